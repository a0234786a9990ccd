// State of the course server stand-in (CourseServer): the seed data it ships in stub/course/seed.json (grades,
// configs, videos, topics, products, activities, messages, apps, the offered update) and what it records
// while it runs (users, sessions, orders, purchases, view records, each user's messages). Tests read and
// change these public fields directly, for example `state.orders.get(id).paid = true` marks an order paid.
// In the seed, "{base}" stands for http://<the request's host>/3jidi_ott; the server fills it in each reply.
package stub.course;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class State {
    // Seed data.
    public String newUserCredits;
    public Update update;
    public List<Grade> grades;
    public List<Video> videos;
    public List<Topic> topics;
    public List<Feature> features;
    public List<Config> configs;
    public List<Product> products;
    public List<Activity> activities;
    public List<SystemMessage> systemMessages;
    /** Every new user gets a copy of these. */
    public List<Message> userMessages;
    public List<App> apps;

    // Recorded while running.
    /** userId -> user, created by authority. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** JSESSIONID -> userId, one session per user. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** order id -> order, in creation order (ids OD000001, OD000002, ...). */
    public final Map<String, Order> orders = new ConcurrentSkipListMap<>();
    /** Purchases settled by paytime. A paid order counts as a purchase too. */
    public final List<Purchase> purchases = new CopyOnWriteArrayList<>();
    public final List<ViewRecord> views = new CopyOnWriteArrayList<>();
    /** userId -> that user's messages. */
    public final Map<String, List<Message>> messages = new ConcurrentHashMap<>();

    public static class Update { public String channel; public int version; public String name; public String optional; }
    public static class Grade { public String gradeid, gradename; public List<Subject> subjects; }
    public static class Subject { public String subjectid, subjectname; }
    public static class Name { public String name; }
    public static class Tag { public String tagName; }
    public static class Id { public String id; }
    public static class Video {
        public String videoId, videoName, smallUrl, videoLength, remark;
        public boolean free;
        public Name teacher, subject;
        public Tag video;
        public Id grade;
    }
    public static class Topic { public String ztid, headline, zhztinfoid; public List<Kind> kinds; }
    public static class Kind { public String ztcoursekindid, kindname; public List<String> videos; }
    public static class Feature { public String id, title, picture, grade; public List<FeatureItem> list; }
    public static class FeatureItem { public String title, sourceid; }
    public static class BaseInfo { public String ztid, headline, zhztinfoid; }
    public static class Config {
        public String categorykind, gradeid, subjectid;
        public String title, picture, kind, entityId, entitygradeId, linkrule;
        public BaseInfo baseinfo;
    }
    public static class Product { public String entityid, entityname, coin, discount, privilege, deadline; }
    public static class Gift { public String title; public Integer showType, giftType; public String giftId, giftNum, giftNote; }
    public static class Activity {
        public String id, title, url, bg_picture, starttime, endtime, appCode;
        public boolean published;
        public List<Gift> gifts;
    }
    public static class SystemMessage { public String title; }
    public static class Message { public String id, title, sendtime, content; public volatile int readflag; }
    public static class App { public String id, appShortName, appIcon, state, wapurl, wapImgurl; }

    public static class User { public String userId, type; public volatile String credits; }
    public static class Order {
        public String id, userId, entityid, gradeid, videoid, coin, channel, createdtime, tradeNo;
        public long created;
        /** Set only by paytime (credits) or by a test. */
        public volatile boolean paid;
    }
    public static class Purchase {
        public String orderId, userId, gradeid, entityid, entityname, coin;
        public long start, end;
    }
    public static class ViewRecord { public String userId, videoId; public long time; }

    /** Reads the seed and fills what it leaves out: the grade of video entries and the baseinfo of topic entries. */
    static State load() {
        State s = new Gson().fromJson(new InputStreamReader(
                State.class.getResourceAsStream("/stub/course/seed.json"), StandardCharsets.UTF_8), State.class);
        for (Config c : s.configs) {
            Video v = s.video(c.entityId);
            if ("videoid".equals(c.kind) && c.entitygradeId == null && v != null) c.entitygradeId = v.grade.id;
            Topic t = s.topic(c.entityId);
            if ("ztid".equals(c.kind) && t != null) {
                c.baseinfo = new BaseInfo();
                c.baseinfo.ztid = t.ztid;
                c.baseinfo.headline = t.headline;
                c.baseinfo.zhztinfoid = t.zhztinfoid;
            }
        }
        return s;
    }

    public Grade grade(String id) { for (Grade g : grades) if (g.gradeid.equals(id)) return g; return null; }
    public Video video(String id) { for (Video v : videos) if (v.videoId.equals(id)) return v; return null; }
    public Topic topic(String id) { for (Topic t : topics) if (t.ztid.equals(id)) return t; return null; }
    public Feature feature(String id) { for (Feature f : features) if (f.id.equals(id)) return f; return null; }
    public Product product(String id) { for (Product p : products) if (p.entityid.equals(id)) return p; return null; }
    public Activity activity(String id) { for (Activity a : activities) if (a.id.equals(id)) return a; return null; }
    public App app(String id) { for (App a : apps) if (a.id.equals(id)) return a; return null; }

    /** The user of a session id, or null. */
    public User userOfSession(String sessionId) {
        String userId = sessionId == null ? null : sessions.get(sessionId);
        return userId == null ? null : users.get(userId);
    }

    /** What a user has bought: the purchases paytime recorded and the orders marked paid, newest first. */
    public List<Purchase> bought(String userId) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : purchases) if (p.userId != null && p.userId.equals(userId)) list.add(p);
        for (Order o : orders.values()) {
            if (!o.paid || o.userId == null || !o.userId.equals(userId)) continue;
            boolean recorded = false;
            for (Purchase p : list) recorded |= o.id.equals(p.orderId);
            if (!recorded) list.add(purchase(o, o.created));
        }
        list.sort((a, b) -> Long.compare(b.start, a.start));
        return list;
    }

    /** The purchase an order gives from start on: its product for the product's deadline in days. */
    public Purchase purchase(Order o, long start) {
        Product p = product(o.entityid);
        Purchase pu = new Purchase();
        pu.orderId = o.id;
        pu.userId = o.userId;
        pu.gradeid = o.gradeid;
        pu.entityid = o.entityid;
        pu.entityname = p.entityname;
        pu.coin = p.coin;
        pu.start = start;
        pu.end = start + Long.parseLong(p.deadline) * 86400000L;
        return pu;
    }
}
