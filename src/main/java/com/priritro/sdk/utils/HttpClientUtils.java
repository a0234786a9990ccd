package com.priritro.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClientUtils {
    /**
     * The fixed server address the code names.
     */
    private static final String HOST = "203.0.113.10";

    /**
     * Points the url at the server given by the system property course.server (host or host:port),
     * by default the fixed address itself.
     */
    public static String url(String url) {
        return url.replace(HOST, System.getProperty("course.server", HOST));
    }

    /**
     * Form POST (x-www-form-urlencoded in charset). Entries with a null value are left out; the
     * entry "Cookie" is sent as the header Cookie: JSESSIONID=value. Returns the reply body, or
     * null on any failure.
     */
    public static String post(String url, String charset, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            String cookie = null;
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }
                    if ("Cookie".equals(entry.getKey())) {
                        cookie = entry.getValue();
                        continue;
                    }
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                            .append(URLEncoder.encode(entry.getValue(), charset));
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url(url)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            if (cookie != null) {
                conn.setRequestProperty("Cookie", "JSESSIONID=" + cookie);
            }
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes(charset));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            conn.disconnect();
            return body.toString(charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
