// Stand-in for the app's course server (http://203.0.113.10/3jidi_ott/..., which can't be had here): a small
// working server on the JDK's com.sun.net.httpserver with Gson, started in-process on a free port of 127.0.0.1
// by the tests and the start command (the app's server setting, the system property course.server, is set to
// address()). It serves the endpoints the app calls, the order QR page (also under /ott/...), version.xml,
// pictures, a stand-in video and apk, from the seed data it ships (State), and computes every reply from the
// request and its State: sessions, orders, purchases, view records, read flags. URLs in replies are built from
// the request's Host, so the client fetches them here. It never marks an order paid by itself, except paytime,
// which settles an order from the user's credits; a test marks an order paid by setting State.Order.paid.
package stub.course;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stub.course.State.*;

public class CourseServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<String, Object> LOGIN_ERROR = obj("loginError", "请重新登录");

    public final State state = State.load();
    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int orderSeq;

    private CourseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static CourseServer start() {
        try {
            return new CourseServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:port", the value for the app's server setting. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** A reply; "{base}" in a text body becomes http://host/3jidi_ott. */
    private static class Reply {
        int status = 200;
        final String type, text;
        final byte[] bytes;
        String cookie;

        Reply(String type, String text, byte[] bytes) {
            this.type = type;
            this.text = text;
            this.bytes = bytes;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Map<String, String> p = params(ex);
            synchronized (state) {
                r = route(ex.getRequestURI().getPath(), "GET".equals(ex.getRequestMethod()), p,
                        ex.getRequestHeaders().getFirst("Cookie"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = text("error: " + e);
            r.status = 500;
        }
        byte[] body = r.bytes;
        if (r.text != null) {
            String host = ex.getRequestHeaders().getFirst("Host");
            body = r.text.replace("{base}", "http://" + (host == null ? address() : host) + "/3jidi_ott").getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.cookie + "; Path=/");
        }
        ex.sendResponseHeaders(r.status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Query and form fields; a value that is empty or the text "null" counts as absent. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String s : new String[]{ex.getRequestURI().getRawQuery(), body}) {
            if (s == null) continue;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i <= 0) continue;
                String v = URLDecoder.decode(pair.substring(i + 1), UTF_8).trim();
                if (!v.isEmpty() && !v.equals("null")) p.put(URLDecoder.decode(pair.substring(0, i), UTF_8), v);
            }
        }
        return p;
    }

    private Reply route(String path, boolean get, Map<String, String> p, String cookie) {
        if (path.startsWith("/ott/")) path = "/3jidi_ott/" + path.substring(5);
        if (path.equals("/3jidi_ott") || path.equals("/3jidi_ott/")) return json(obj("result", "00000", "name", "course server stand-in"));
        if (!path.startsWith("/3jidi_ott/")) return notFound();
        String op = path.substring("/3jidi_ott/".length());
        String name = op.substring(op.indexOf('/') + 1);
        if (op.startsWith("pic/")) return name.matches("[\\w-]+\\.png") ? file("pic/" + name, "image/png") : notFound();
        if (op.startsWith("video/")) return state.video(name.replace(".mp4", "")) != null ? file("video.mp4", "video/mp4") : notFound();
        if (op.startsWith("apk/")) return name.equals(state.update.name) ? file("tv.apk", "application/vnd.android.package-archive") : notFound();
        if (op.startsWith("page/")) return html("<h3>" + name + "</h3><p>课程服务器替身页面</p>");
        User u = user(p, cookie);
        switch (op) {
            case "xml/version.xml": {
                Update up = state.update;
                return new Reply("text/xml;charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<versions><" + up.channel
                        + "><version>" + up.version + "</version><name>" + up.name + "</name><url>{base}/apk/" + up.name
                        + "</url><optional>" + up.optional + "</optional></" + up.channel + "></versions>", null);
            }
            case "authority/authority!authority.do":
                return authority(p);
            case "common!findConfig.do": {
                List<Config> l = configs(p);
                return json(obj("result", l.subList(0, Math.max(0, Math.min(num(p.get("pagenum"), l.size()), l.size())))));
            }
            case "common!findConfigPaging.do": {
                List<Config> l = configs(p);
                int size = Math.max(1, num(p.get("pageSize"), 9)), page = Math.max(1, num(p.get("pageNO"), 1));
                int total = (l.size() + size - 1) / size;
                boolean pre = page > 1, next = page < total;
                return json(obj("result", l.subList(Math.min((page - 1) * size, l.size()), Math.min(page * size, l.size())),
                        "totalCount", l.size(), "totalPages", total, "pageNO", page, "pageSize", size, "hasPre", pre, "hasNext", next,
                        "prePage", pre ? Math.min(page - 1, Math.max(total, 1)) : 1, "nextPage", next ? page + 1 : page));
            }
            case "common!findGradeAndSubject.do": {
                List<Object> l = new ArrayList<>();
                Grade g = state.grade(p.get("gradeid"));
                if ("grade".equals(p.get("type"))) {
                    for (Grade x : state.grades) l.add(obj("gradeid", x.gradeid, "gradename", x.gradename));
                } else if ("subject".equals(p.get("type")) && g != null) {
                    for (Subject s : g.subjects) l.add(obj("subjectid", s.subjectid, "subjectname", s.subjectname, "gradeid", g.gradeid));
                }
                return json(obj("result", l));
            }
            case "common!findSystemMessage.do": {
                List<SystemMessage> l = state.systemMessages;
                return json(obj("result", l.subList(0, Math.max(0, Math.min(num(p.get("systemMessageCount"), l.size()), l.size())))));
            }
            case "common!findWapUrl.do": {
                String userId = p.get("userId"), gradeid = p.get("gradeid");
                if (userId == null || gradeid == null) return json(obj("error", 10001));
                if (!state.users.containsKey(userId)) return json(LOGIN_ERROR);
                if (state.grade(gradeid) == null) return json(obj("error", 10002));
                return json(obj("result", 0, "wapurl", "{base}/page/pay?userId=" + userId + "&gradeid=" + gradeid, "wapImgurl", "{base}/pic/qr.png"));
            }
            case "activity/activity!isValidActivity.do": {
                int code = validity(p.get("id"));
                return json(code == 0 ? state.activity(p.get("id")) : obj("result", code));
            }
            case "activity/activity!findActivityById.do": {
                Activity a = state.activity(p.get("id"));
                return json(a != null ? a : obj("result", p.get("id") == null ? 10001 : 10002));
            }
            case "activity/activity!findAllActivityGiftByAppCode.do": {
                List<Gift> l = new ArrayList<>();
                for (Activity a : state.activities) {
                    if (a.gifts != null && a.appCode != null && a.appCode.equals(p.get("appCode")) && validity(a.id) == 0) l.addAll(a.gifts);
                }
                return json(l.isEmpty() ? obj("result", 10002) : obj("result", -1, "voList", l));
            }
            case "activity/activity!findGiftByActivityId.do": {
                int code = validity(p.get("id"));
                Activity a = state.activity(p.get("id"));
                if (code != 0 || a.gifts == null || a.gifts.isEmpty()) return json(obj("result", code == 0 ? 10002 : code));
                Gift g = a.gifts.get(0);
                return json(obj("result", -1, "title", g.title, "showType", g.showType, "giftType", g.giftType,
                        "giftId", g.giftId, "giftNum", g.giftNum, "giftNote", g.giftNote));
            }
            case "course/course!findBaseinfo.do": {
                Topic t = state.topic(p.get("ztid"));
                return json(t == null ? obj("result", 10001) : obj("ztid", t.ztid, "headline", t.headline, "zhztinfoid", t.zhztinfoid));
            }
            case "course/course!findZtCourseKind.do": {
                Topic t = state.topic(p.get("ztid"));
                List<Object> l = new ArrayList<>();
                if (t != null) for (Kind k : t.kinds) l.add(obj("ztcoursekindid", k.ztcoursekindid, "kindname", k.kindname));
                return json(obj("result", l, "pageNO", 1));
            }
            case "course/course!findZtCourse.do": {
                // Without a kindid (the client's first load) the first kind's courses.
                Topic t = state.topic(p.get("ztid"));
                List<Object> l = new ArrayList<>();
                if (t != null && !t.kinds.isEmpty()) {
                    Kind k = t.kinds.get(0);
                    for (Kind x : t.kinds) if (x.ztcoursekindid.equals(p.get("kindid"))) k = x;
                    for (String id : k.videos) l.add(obj("cmsVideoExt", state.video(id)));
                }
                return json(obj("result", l, "pageNO", 1));
            }
            case "course/course!videoDetail.do":
                return json(state.video(p.get("videoid")));
            case "course/course!isPlayVideo.do": {
                Video v = state.video(p.get("videoid"));
                return json(obj("result", p.get("videoid") == null ? 10000 : v == null ? 10001 : playCode(p.get("userId"), v)));
            }
            case "course/course!playVideo.do": {
                if (u == null) return json(LOGIN_ERROR);
                Video v = state.video(p.get("videoid"));
                if (v == null) return json(obj("result", p.get("videoid") == null ? 10000 : 10001));
                int code = playCode(u.userId, v);
                if (code != 10002 && code != 10004) return json(obj("result", 10002));
                return json(obj("result", "00000", "videoId", v.videoId, "payurl", "{base}/video/" + v.videoId + ".mp4"));
            }
            case "course/course!saveViewRecord.do": {
                if (u == null) return json(LOGIN_ERROR);
                Video v = state.video(p.get("videoid"));
                if (v == null) return json(obj("result", 10001));
                ViewRecord r = new ViewRecord();
                r.userId = u.userId;
                r.videoId = v.videoId;
                r.time = System.currentTimeMillis();
                state.views.add(r);
                return json(obj("result", "00000"));
            }
            case "zhzt/zhzt!findZhZtinfo.do": {
                Feature f = state.feature(p.get("id"));
                return json(f == null ? obj() : obj("info", obj("title", f.title, "picture", f.picture, "grade", f.grade), "list", f.list));
            }
            case "product/product!findProduct.do": {
                List<Product> l = new ArrayList<>();
                for (Product pr : state.products) if (pr.discount.equals(p.get("gradeid"))) l.add(pr);
                return json(l);
            }
            case "product/product!findProductId.do": {
                // The pay product id of a plan at a price.
                Product pr = state.product(p.get("entityId"));
                BigDecimal price = decimal(p.get("price"));
                return text(pr == null || price == null || price.signum() <= 0 ? "" : pr.entityid + "-" + price.setScale(2, RoundingMode.HALF_UP));
            }
            case "user/user!send.do": {
                if (get) return qrPage(p);
                // Sent before the first authority, so the session may be unknown: the order then has no user.
                Product pr = state.product(p.get("entityid"));
                if (pr == null) return json(obj("result", "10002"));
                return json(obj("result", "00000", "orderid", order(u, pr, p, "alipayQR").id));
            }
            case "user/user!checkOrderState.do": {
                Order o = order(p.get("orderid"));
                return json(obj("result", o == null ? 10001 : o.paid ? -1 : 0));
            }
            case "user/user!addOrder.do":
            case "user/user!dangBeiOrderByProduct.do":
            case "user/user!xiaoMiOrderByProduct.do":
            case "user/user!orderByProduct.do": {
                if (u == null) return json(LOGIN_ERROR);
                // The grade comes from the product (its discount), whatever gradeid was sent.
                Product pr = state.product(p.get("entityid"));
                if (pr == null) return json(obj("result", 10002));
                Order o = order(u, pr, p, op.substring(op.indexOf('!') + 1, op.length() - 3));
                if (!op.endsWith("!orderByProduct.do")) return json(obj("result", "00000", "orderCode", o.id));
                return json(obj("result", "00000", "orderCode", o.id, "cashAmt", o.coin, "productName", pr.entityname,
                        "chargingName", pr.entityname, "chargingDuration", pr.deadline, "partnerId", "stand-in",
                        "token", UUID.randomUUID().toString(), "packageName", "com.priritro.tv.all.common",
                        "appendAttr", gson.toJson(obj("ordercode", o.id, "gradeid", o.gradeid, "videoid", o.videoid == null ? "" : o.videoid))));
            }
            case "user/user!paytime.do": {
                // Settles an order the user's credits cover and records the purchase. The client sends the
                // credits it used through updateCredits, so they are not taken here.
                Order o = order(p.get("orderid"));
                if (o == null) return text("订单不存在");
                if (o.paid) return text("订单已支付");
                User owner = o.userId == null ? null : state.users.get(o.userId);
                BigDecimal credits = owner == null ? null : decimal(owner.credits);
                if (credits == null || credits.compareTo(lowestPrice(state.product(o.entityid))) < 0) return text("积分不足");
                o.paid = true;
                state.purchases.add(state.purchase(o, System.currentTimeMillis()));
                return text("处理成功...");
            }
            case "user/user!updateCredits.do": {
                if (u == null) return json(LOGIN_ERROR);
                BigDecimal credits = decimal(u.credits), delta = decimal(p.get("coin"));
                if (credits == null || delta == null) return json(obj("result", 10001));
                u.credits = credits.add(delta).setScale(2, RoundingMode.HALF_UP).toPlainString();
                return json(obj("result", "00000", "credits", u.credits));
            }
            case "user/user!saveDangBeiTrade.do": {
                if (u == null) return json(LOGIN_ERROR);
                Order o = order(p.get("orderid"));
                if (o == null || p.get("tradeNo") == null || !u.userId.equals(o.userId)) return json(obj("result", "error"));
                o.tradeNo = p.get("tradeNo");
                return json(obj("result", "00000"));
            }
            case "user/user!findUserBuyProduct.do": {
                if (u == null) return json(LOGIN_ERROR);
                List<Object> l = new ArrayList<>();
                for (Purchase pu : state.bought(u.userId)) {
                    if (pu.end > System.currentTimeMillis()) {
                        l.add(obj("consumelog", obj("entityname", pu.entityname, "entityid", pu.entityid, "gradeid", pu.gradeid, "coin", pu.coin),
                                "endtime", time(pu.end)));
                    }
                }
                return l.isEmpty() ? text("null") : json(obj("result", l));
            }
            case "user/user!queryConsumelog.do": {
                if (u == null) return json(LOGIN_ERROR);
                List<Object> l = new ArrayList<>();
                for (Purchase pu : state.bought(u.userId)) {
                    l.add(obj("entityname", pu.entityname, "entityid", pu.entityid, "coin", pu.coin, "createdtime", time(pu.start),
                            "openflg", pu.end > System.currentTimeMillis() ? 0 : 1, "gradeid", pu.gradeid));
                }
                return json(obj("result", l));
            }
            case "user/user!queryViewRecord.do": {
                if (u == null) return json(LOGIN_ERROR);
                List<Object> l = new ArrayList<>();
                for (int i = state.views.size() - 1; i >= 0; i--) {
                    ViewRecord r = state.views.get(i);
                    Video v = state.video(r.videoId);
                    if (u.userId.equals(r.userId) && v != null) l.add(obj("createdtime", time(r.time), "videoExt", v, "subject", v.subject));
                }
                return json(obj("result", l));
            }
            case "user/user!findUserMessage.do":
                return json(u == null ? LOGIN_ERROR : obj("result", state.messages.getOrDefault(u.userId, List.of())));
            case "user/user!changeMessageState.do": {
                if (u == null) return json(LOGIN_ERROR);
                for (Message m : state.messages.getOrDefault(u.userId, List.of())) {
                    if (m.id.equals(p.get("messageId"))) {
                        m.readflag = 1;
                        return json(obj("result", "00000"));
                    }
                }
                return json(obj("result", 10001));
            }
            case "market/market!findAppWapUrl.do": {
                App a = state.app(p.get("id"));
                if (a == null) return json(obj("result", p.get("id") == null ? 10001 : 10002));
                if (!a.state.equals("published")) return json(obj("result", a.state.equals("deleted") ? 10004 : 10003));
                return json(obj("result", -1, "appShortName", a.appShortName, "wapurl", a.wapurl, "wapImgurl", a.wapImgurl));
            }
            default:
                return notFound();
        }
    }

    /** A session for userId (one per user, the user made on first sight with the seed credits and messages). */
    private Reply authority(Map<String, String> p) {
        String userId = p.get("userId");
        if (userId == null) return json(obj("result", 10001));
        User u = state.users.get(userId);
        if (u == null) {
            u = new User();
            u.userId = userId;
            u.credits = state.newUserCredits;
            List<Message> messages = new CopyOnWriteArrayList<>();
            for (Message m : state.userMessages) messages.add(gson.fromJson(gson.toJson(m), Message.class));
            state.messages.put(userId, messages);
            state.users.put(userId, u);
        }
        u.type = p.get("type");
        String session = null;
        for (Map.Entry<String, String> e : state.sessions.entrySet()) if (e.getValue().equals(userId)) session = e.getKey();
        if (session == null) {
            session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            state.sessions.put(session, userId);
        }
        Reply r = json(obj("result", "00000", "credits", u.credits));
        r.cookie = session;
        return r;
    }

    /** The user of the session in the form field Cookie or else the Cookie header. */
    private User user(Map<String, String> p, String header) {
        User u = state.userOfSession(sessionId(p.get("Cookie")));
        return u != null ? u : state.userOfSession(sessionId(header));
    }

    /** The id in "JSESSIONID=x", "JSESSIONID =x" (TaskUtils) or a bare "x". */
    private static String sessionId(String cookie) {
        if (cookie == null) return null;
        int i = cookie.indexOf("JSESSIONID");
        if (i >= 0) cookie = cookie.substring(cookie.indexOf('=', i) + 1);
        int j = cookie.indexOf(';');
        return (j >= 0 ? cookie.substring(0, j) : cookie).trim();
    }

    /** Entries of the categorykind; a gradeid or subjectid asked for narrows to entries of it or of any. */
    private List<Config> configs(Map<String, String> p) {
        List<Config> l = new ArrayList<>();
        for (Config c : state.configs) {
            if (c.categorykind.equals(p.get("categorykind")) && fits(c.gradeid, p.get("gradeid")) && fits(c.subjectid, p.get("subjectid"))) l.add(c);
        }
        return l;
    }

    private static boolean fits(String own, String asked) {
        return own == null || asked == null || own.equals(asked);
    }

    /** 0 for a valid activity, else isValidActivity's code. */
    private int validity(String id) {
        Activity a = state.activity(id);
        if (a == null) return id == null ? 10001 : 10002;
        if (!a.published) return 10005;
        LocalDateTime now = LocalDateTime.now();
        if (now.isBefore(LocalDateTime.parse(a.starttime, TIME))) return 10003;
        if (now.isAfter(LocalDateTime.parse(a.endtime, TIME))) return 10004;
        return 0;
    }

    /** isPlayVideo's code: 10002 free, 10004 its grade bought, 10005 bought but ended, 10003 not bought. */
    private int playCode(String userId, Video v) {
        if (v.free) return 10002;
        int code = 10003;
        for (Purchase pu : state.bought(userId)) {
            if (v.grade.id.equals(pu.gradeid)) {
                if (pu.end > System.currentTimeMillis()) return 10004;
                code = 10005;
            }
        }
        return code;
    }

    /** The product's price after the best gift on offer (the client may apply any of them). */
    private BigDecimal lowestPrice(Product pr) {
        BigDecimal coin = new BigDecimal(pr.coin), low = coin;
        for (Activity a : state.activities) {
            if (a.gifts == null || validity(a.id) != 0) continue;
            for (Gift g : a.gifts) {
                BigDecimal n = new BigDecimal(g.giftNum);
                low = low.min(g.giftType == 1 ? coin.subtract(n) : g.giftType == 2 ? coin.multiply(n) : coin);
            }
        }
        return low.max(BigDecimal.ZERO);
    }

    private Order order(User u, Product pr, Map<String, String> p, String channel) {
        Order o = new Order();
        o.id = String.format("OD%06d", ++orderSeq);
        o.userId = u == null ? null : u.userId;
        o.entityid = pr.entityid;
        o.gradeid = pr.discount;
        o.videoid = p.get("videoid");
        o.coin = p.get("coin");
        o.channel = channel;
        o.created = System.currentTimeMillis();
        o.createdtime = time(o.created);
        state.orders.put(o.id, o);
        return o;
    }

    private Order order(String id) {
        return id == null ? null : state.orders.get(id);
    }

    /** The page the order screen's web view shows: the QR picture to pay an order. */
    private Reply qrPage(Map<String, String> p) {
        Order o = order(p.get("orderid"));
        return html(o == null ? "<p>订单不存在</p>" : o.paid ? "<p>订单 " + o.id + " 已支付</p>"
                : "<img src=\"{base}/pic/qr.png\" width=\"240\" height=\"240\"><p>订单 " + o.id + "　应付 " + o.coin
                + " 元</p><p>请用手机扫描二维码支付</p>");
    }

    private Reply json(Object o) {
        return new Reply("application/json;charset=UTF-8", gson.toJson(o), null);
    }

    private static Reply text(String s) {
        return new Reply("text/plain;charset=UTF-8", s, null);
    }

    private static Reply html(String body) {
        return new Reply("text/html;charset=UTF-8", "<html><head><meta charset=\"utf-8\"></head><body style=\"text-align:center\">"
                + body + "</body></html>", null);
    }

    private static Reply file(String resource, String type) {
        try (InputStream in = CourseServer.class.getResourceAsStream("/stub/course/" + resource)) {
            return in == null ? notFound() : new Reply(type, null, in.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Reply notFound() {
        Reply r = text("not found");
        r.status = 404;
        return r;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String time(long ms) {
        return TIME.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()));
    }
}
