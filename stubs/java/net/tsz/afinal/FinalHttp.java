// Stand-in for the afinal library's FinalHttp (not served by any registry): download(url, target, isResume,
// callBack) fetches the url into the target file on a background thread (continuing a partial file when
// isResume and the server answers 206) and reports start, progress and success or failure on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

    public void download(final String url, final String target, final boolean isResume,
            final AjaxCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStart);
        new Thread(() -> {
            File file = new File(target);
            int code = 0;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                long done = isResume && file.exists() ? file.length() : 0;
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                code = conn.getResponseCode();
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    done = 0;
                }
                long length = conn.getContentLengthLong();
                final long total = length < 0 ? -1 : done + length;
                int lastPercent = -1;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        // Post progress only when the whole percent changes.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            final long current = done;
                            main.post(() -> callBack.onLoading(total, current));
                        }
                    }
                } finally {
                    conn.disconnect();
                }
                main.post(() -> callBack.onSuccess(file));
            } catch (IOException e) {
                final int errorNo = code;
                main.post(() -> callBack.onFailure(e, errorNo, e.getMessage()));
            }
        }).start();
    }
}
