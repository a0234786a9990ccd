// Stand-in for the app-center dispatch gateway the app increment SDK asks (its HttpClient posts
// the form fields method, system and params; the system property sdk.gateway points it here).
// It answers the dispatch detail method from its own data in stub/gateway/apps.json: for a known
// package the app's details, apk url, sha1 of the apk bytes it serves and screenshot urls; for an
// unknown one the business error msg_code 1; entries may instead carry another msg_code or a
// gateway error_response. It serves the files under stub/gateway/files/ at /files/NAME, with
// Range requests; an apk goes out in 1 KB steps 200 ms apart, like a slow link, so a client sees
// its progress. holdApk() stops an apk after its first 1 KB until releaseApk() (a test shows the
// screenshot page meanwhile).
package stub.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class GatewayServer {

    private static final String DATA = "/stub/gateway/";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, JsonObject> apps = new HashMap<>();
    private final AtomicInteger requestId = new AtomicInteger();
    private volatile CountDownLatch apkHold = new CountDownLatch(0);

    private GatewayServer() throws IOException {
        try (InputStream in = GatewayServer.class.getResourceAsStream(DATA + "apps.json")) {
            for (JsonElement app : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                apps.put(app.getAsJsonObject().get("packageName").getAsString(), app.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            try {
                if (exchange.getRequestURI().getPath().startsWith("/files/")) {
                    serveFile(exchange, exchange.getRequestURI().getPath().substring("/files/".length()));
                } else {
                    byte[] body = dispatch(readForm(exchange)).toString().getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public static GatewayServer start() {
        try {
            return new GatewayServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** http://127.0.0.1:PORT; the dispatch is answered on any path but /files/. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void holdApk() {
        apkHold = new CountDownLatch(1);
    }

    public void releaseApk() {
        apkHold.countDown();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private JsonObject dispatch(Map<String, String> form) throws IOException {
        String method = form.getOrDefault("method", "");
        if (!method.endsWith(".appcenter.dispatch.detail")) {
            return error("1002", "未知错误原因", "isv.invalid-method", "Invalid method: " + method);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("request_id", String.valueOf(requestId.incrementAndGet()));
        String packageName = null;
        try {
            packageName = JsonParser.parseString(form.getOrDefault("params", "{}")).getAsJsonObject().get("packageName").getAsString();
        } catch (RuntimeException e) {
            // no packageName: answered below as an illegal parameter
        }
        JsonObject app = packageName == null ? null : apps.get(packageName);
        if (packageName == null) {
            business(reply, "2", "COMMON_ILLEGAL_PARAMETER");
        } else if (app == null) {
            business(reply, "1", "COMMON_UNKNOW_ERROR: app not exist");
        } else if (app.has("error_response")) {
            JsonObject error = new JsonObject();
            error.add("error_response", app.get("error_response"));
            return error;
        } else if (app.has("msg_code")) {
            business(reply, app.get("msg_code").getAsString(), app.get("msg_info").getAsString());
        } else {
            business(reply, "0", "COMMON_SUCCESS");
            reply.add("data", detail(app));
        }
        JsonObject envelope = new JsonObject();
        envelope.add(method.replace('.', '_') + "_response", reply);
        return envelope;
    }

    private JsonObject detail(JsonObject app) throws IOException {
        String apk = app.get("apk").getAsString();
        byte[] bytes = read(apk);
        JsonObject data = new JsonObject();
        for (String key : new String[] {"app_id", "app_name", "app_desc", "app_version", "app_version_number"}) {
            data.add(key, app.get(key));
        }
        data.addProperty("app_size", String.valueOf(bytes == null ? 0 : bytes.length));
        data.addProperty("app_icon", address() + "/files/shot1_thumb.png");
        data.addProperty("apk_url", address() + "/files/" + apk);
        data.addProperty("sha1", app.has("sha1") ? app.get("sha1").getAsString() : bytes == null ? "" : sha1(bytes));
        JsonArray shots = new JsonArray();
        for (JsonElement shot : app.getAsJsonArray("screenshots")) {
            JsonObject item = new JsonObject();
            item.addProperty("preview", address() + "/files/" + shot.getAsString() + ".png");
            item.addProperty("thumb_preview", address() + "/files/" + shot.getAsString() + "_thumb.png");
            item.addProperty("app_id", app.get("app_id").getAsInt());
            shots.add(item);
        }
        JsonObject shotList = new JsonObject();
        shotList.add("screenshotlist", shots);
        data.add("screen_shot_list", shotList);
        return data;
    }

    private static void business(JsonObject reply, String code, String info) {
        reply.addProperty("msg_code", code);
        reply.addProperty("msg_info", info);
        reply.addProperty("code", code);
        reply.addProperty("success", String.valueOf("0".equals(code)));
    }

    private static JsonObject error(String code, String msg, String subCode, String subMsg) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("msg", msg);
        error.addProperty("sub_code", subCode);
        error.addProperty("sub_msg", subMsg);
        JsonObject envelope = new JsonObject();
        envelope.add("error_response", error);
        return envelope;
    }

    /** Form fields of the body and the query string. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = name.contains("/") ? null : read(name);
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            // Only the start of the Range header is read. A request such as bytes=0-99 still gets
            // every byte from 0 to the end of the file, and Content-Range reports that span. A
            // standard HTTP server would send just bytes 0 to 99.
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from >= bytes.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(range != null ? 206 : 200, bytes.length - from);
        OutputStream out = exchange.getResponseBody();
        boolean slow = name.endsWith(".apk");
        for (int at = from; at < bytes.length; at += 1024) {
            out.write(bytes, at, Math.min(1024, bytes.length - at));
            out.flush();
            if (slow && at + 1024 < bytes.length) {
                try {
                    apkHold.await();
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = GatewayServer.class.getResourceAsStream(DATA + "files/" + name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toByteArray();
        }
    }

    private static String sha1(byte[] bytes) {
        try {
            return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
