/*
 * Fans download events out to listeners on the main thread, and keeps the latest status for each
 * package. enqueueEvent can be called from any thread. It records the status right away, then
 * posts delivery to one main-looper Handler. Events are therefore delivered in the order they were
 * enqueued. Listeners are held through weak references, and references whose target has been
 * collected are dropped during delivery. getAppStatus reads the shared status map from any thread.
 */
package com.yunos.tv.appincrementsdk.net.download;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载事件队列：任意线程入队，按入队顺序在主线程分发给监听者（弱引用）。
 * 每个包的最新状态在入队时记录。
 */
public class DownloadManager {

    public interface DownloadListener {
        void onDownloadEvent(DownloadEvent downloadEvent);
    }

    private static final DownloadManager instance = new DownloadManager();
    /**
     * The map is static and concurrent, so it is shared by every caller and safe to read from any
     * thread. ConcurrentHashMap rejects null keys, so an event with a null package name throws in
     * enqueueEvent.
     */
    private static final Map<String, AppStatusEnum> statusMap = new ConcurrentHashMap<String, AppStatusEnum>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write iteration works on a snapshot, so remove can be called inside the loops below
     * without a ConcurrentModificationException.
     */
    private final List<WeakReference<DownloadListener>> listeners = new CopyOnWriteArrayList<WeakReference<DownloadListener>>();

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * 包的最新状态，未知包返回 UNKNOWN
     */
    public static AppStatusEnum getAppStatus(String packageName) {
        AppStatusEnum status = statusMap.get(packageName);
        // A package that has never been enqueued reports UNKNOWN, never null.
        return status == null ? AppStatusEnum.UNKNOWN : status;
    }

    public void addListener(DownloadListener listener) {
        // Nothing checks for duplicates. Adding the same listener twice delivers each event to it
        // twice, until removeListener clears both entries.
        listeners.add(new WeakReference<DownloadListener>(listener));
    }

    public void removeListener(DownloadListener listener) {
        // Matching is by identity, and every reference to the listener is removed, including
        // duplicates.
        for (WeakReference<DownloadListener> ref : listeners) {
            if (ref.get() == listener) {
                listeners.remove(ref);
            }
        }
    }

    public void enqueueEvent(final DownloadEvent event) {
        // The status is stored before delivery is posted, so getAppStatus already shows the new
        // status while listeners are still waiting to run.
        statusMap.put(event.getPackageName(), event.getStatus());
        // One Handler on the main looper runs the posted tasks in order. Listeners therefore see
        // events on the main thread, in the order they were enqueued.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<DownloadListener> ref : listeners) {
                    DownloadListener listener = ref.get();
                    // A cleared reference means the listener was garbage collected without being
                    // removed. It is pruned here, the first time a delivery finds it.
                    if (listener == null) {
                        listeners.remove(ref);
                    } else {
                        listener.onDownloadEvent(event);
                    }
                }
            }
        });
    }
}
