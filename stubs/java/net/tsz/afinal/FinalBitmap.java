// Stand-in for the afinal library's FinalBitmap (not served by any registry): display(view, url) shows the
// loading image at once, downloads and decodes the url's image on a background thread (within the max size
// if set) and puts it on the view on the main thread, or the fail image when that goes wrong.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {
    // The latest request of each view (main thread only), so an older download never overwrites a newer one.
    private static final Map<View, Object> LATEST = new WeakHashMap<View, Object>();

    private final Context context;
    private int loadingImage;
    private int loadfailImage;
    private int maxWidth;
    private int maxHeight;

    private FinalBitmap(Context context) {
        this.context = context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public void configLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configLoadfailImage(int resId) {
        loadfailImage = resId;
    }

    public void configBitmapMaxWidth(int width) {
        maxWidth = width;
    }

    public void configBitmapMaxHeight(int height) {
        maxHeight = height;
    }

    public void display(final View view, final String url) {
        final Object request = new Object();
        LATEST.put(view, request);
        show(view, null, loadingImage);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(download(url));
            } catch (IOException | RuntimeException e) {
                Log.w("FinalBitmap", "cannot load " + url, e);
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (LATEST.get(view) == request) {
                    show(view, result, loadfailImage);
                }
            });
        }).start();
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        // Halve while the next halving would still be above the maximum, then scale the rest down exactly.
        int sample = 1;
        while (tooBig(opts.outWidth / (sample * 2), opts.outHeight / (sample * 2))) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bitmap == null || !tooBig(bitmap.getWidth(), bitmap.getHeight())) {
            return bitmap;
        }
        float scale = Math.min(maxWidth > 0 ? (float) maxWidth / bitmap.getWidth() : 1f,
                maxHeight > 0 ? (float) maxHeight / bitmap.getHeight() : 1f);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    private boolean tooBig(int width, int height) {
        return (maxWidth > 0 && width > maxWidth) || (maxHeight > 0 && height > maxHeight);
    }

    private void show(View view, Bitmap bitmap, int resId) {
        if (view instanceof ImageView) {
            if (bitmap != null) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else if (resId != 0) {
                ((ImageView) view).setImageResource(resId);
            }
        } else if (bitmap != null) {
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        } else if (resId != 0) {
            view.setBackgroundResource(resId);
        }
    }
}
