/*
 * A process-wide singleton that remembers the last Activity passed to setCurrentActivity, holding
 * it only weakly. It can report whether that page is an instance of a given class and still alive,
 * or finish it on its UI thread.
 */
package com.yunos.tv.appincrementsdk.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录最近一次 onResume 的页面（弱引用）。
 */
public class ActivityTracker {

    private static final ActivityTracker instance = new ActivityTracker();

    /**
     * Held weakly so a page that has closed can be garbage-collected. get() then returns null,
     * which every check below treats as no page.
     */
    private WeakReference<Activity> current = new WeakReference<Activity>(null);

    public static ActivityTracker getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }

    /**
     * 当前页面是该类的实例，且未结束、未销毁
     */
    public boolean isShowing(Class<?> activityClass) {
        Activity activity = current.get();
        return activity != null && activityClass.isInstance(activity) && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 当前页面是该类的实例时，在主线程结束它（调用方在下载线程）
     */
    public void finish(Class<?> activityClass) {
        // The reference is read once, so the Activity that is checked is the same one that is
        // finished.
        final Activity activity = current.get();
        if (activity != null && activityClass.isInstance(activity)) {
            // finish is posted to the page's UI thread instead of being called on the caller's
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
