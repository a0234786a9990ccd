/*
 * Sends gateway calls as form POSTs on a background thread and reports every outcome through a
 * ResponseCallback. request picks the gateway address: the system property sdk.gateway if it is
 * set, otherwise the given url. It then hands the work to TaskExecutor. There, post sends "method"
 * plus the parameters and returns the body, or null for a non-200 status. The body is then parsed
 * with Gson. A JSON "error_response" becomes responseFailure. Anything else is parsed into the
 * callback's type argument T. All callbacks run on the executor thread.
 */
package com.yunos.tv.appincrementsdk.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.yunos.tv.appincrementsdk.net.error.LocalError;
import com.yunos.tv.appincrementsdk.net.response.ErrorMessage;
import com.yunos.tv.appincrementsdk.net.response.ErrorResponse;
import com.yunos.tv.appincrementsdk.util.ErrorCodeParser;
import com.yunos.tv.appincrementsdk.util.SdkLog;
import com.yunos.tv.appincrementsdk.util.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网关请求：后台线程以表单 POST（method + 参数），Gson 解析回复。
 * 网关地址可由系统属性 sdk.gateway 指定，默认为调用方给出的地址。
 */
public class HttpClient {

    private static final String Tag = "app_increment_sdk";

    /**
     * Returns at once, and the result arrives only through the callback. An IOException goes to
     * requestFailure. Other send failures, a non-200 status and parse failures go to
     * responseFailure with a local error code.
     */
    public static <T> void request(final String url, final String apiMethod, final Map<String, String> params,
                                   final ResponseCallback<T> callback) {
        // The property is read once per call, before queuing, so changing it later does not affect
        // a request already queued.
        final String gateway = System.getProperty("sdk.gateway", url);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = post(gateway, apiMethod, params);
                } catch (IOException e) {
                    callback.requestFailure(e);
                    return;
                } catch (RuntimeException e) {
                    callback.responseFailure(LocalError.UNKNOWN_NET_ERROR.message, LocalError.UNKNOWN_NET_ERROR.code);
                    return;
                }
                // post returns null only for a non-200 HTTP status, and that status has already
                // been logged.
                if (body == null) {
                    callback.responseFailure(LocalError.UNKNOWN_NET_ERROR.message, LocalError.UNKNOWN_NET_ERROR.code);
                    return;
                }
                T result;
                try {
                    Gson gson = new Gson();
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    // A gateway error arrives as a JSON object with an "error_response" member.
                    // Its code is turned into an int by ErrorCodeParser, and the success path is
                    // skipped.
                    if (json.has("error_response")) {
                        ErrorMessage error = gson.fromJson(json, ErrorResponse.class).getError_response();
                        callback.responseFailure(error.msg, ErrorCodeParser.toInt(error.code));
                        return;
                    }
                    // T is read from the callback's own generic superclass, so the callback must
                    // be a direct subclass with a concrete type argument, for example new
                    // ResponseCallback<Foo>() {}.
                    Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    result = gson.fromJson(json, type);
                } catch (JsonParseException | IllegalStateException e) {
                    SdkLog.error(Tag, "parse response fail," + e.getMessage());
                    callback.responseFailure(LocalError.JSON_PARSE_ERROR.message, LocalError.JSON_PARSE_ERROR.code);
                    return;
                }
                // responseSuccess is called outside the parse try block, so an exception thrown by
                // the caller's handler is not reported as a parse error.
                callback.responseSuccess(result);
            }
        });
    }

    /**
     * 返回 HTTP 200 的回复正文，其他状态返回 null
     */
    private static String post(String gateway, String apiMethod, Map<String, String> params) throws IOException {
        // The method name always comes first, and each parameter adds "&key=value" with UTF-8 URL
        // encoding. For example, method "a.b" with {x: "1 2"} gives "method=a.b&x=1+2".
        StringBuilder form = new StringBuilder("method=").append(URLEncoder.encode(apiMethod, "UTF-8"));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(gateway).openConnection();
        try {
            // The timeouts are 10 s to connect and 15 s per read. When either runs out, an
            // IOException reaches requestFailure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 returns null instead of reading the body, because
            // getInputStream throws for error statuses.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                SdkLog.error(Tag, "gateway http status " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8, matching the charset declared in the request.
            return bytes.toString("UTF-8");
        } finally {
            // The connection is disconnected on every path, including when an exception is on its
            // way out to request.
            connection.disconnect();
        }
    }
}
