/*
 * Loads a bitmap from a URL on a TaskExecutor thread and delivers success or failure to the
 * listener on the main thread through mainHandler. init must run before the first load, because
 * load posts through the Handler that init creates.
 */
package com.yunos.tv.appincrementsdk.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.yunos.tv.appincrementsdk.imageload.ImageLoadListener;
import com.yunos.tv.appincrementsdk.imageload.ImageRequest;
import com.yunos.tv.appincrementsdk.imageload.entity.ImageResult;
import com.yunos.tv.appincrementsdk.util.SdkLog;
import com.yunos.tv.appincrementsdk.util.TaskExecutor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步图片加载：后台线程下载解码，主线程回调
 */
public class ImageLoader {

    private static Handler mainHandler;

    public static void init(Context context) {
        // Binding the Handler to the main Looper makes every listener call run on the UI thread,
        // whichever thread calls init.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void load(final ImageRequest request, final ImageLoadListener listener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The network fetch and decoding run on the background thread, off the UI thread.
                final Bitmap bitmap = decode(request.getUrl());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap covers both a failed request and data that BitmapFactory
                        // could not decode.
                        if (bitmap != null) {
                            listener.onLoadSuccess(listener.getPlaceholder(), new ImageResult(bitmap), request);
                        } else {
                            listener.onLoadFailed(listener.getPlaceholder(), request);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getInputStream throws for HTTP error responses, so those end in the catch below and
            // produce null.
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null rather than throwing when the data is not an image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure is logged with its URL and turned into null, so load reports it as
            // onLoadFailed.
            SdkLog.error("ImageLoader", "load " + url + " fail," + e);
            return null;
        } finally {
            // The connection is disconnected whether decoding succeeded or failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
