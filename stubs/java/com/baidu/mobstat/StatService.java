// Stand-in for Baidu's mobile statistics StatService (analytics SDK, not served by any registry): the calls
// the app makes only log what they would have reported.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void setAppKey(String appKey) {
        Log.d(TAG, "app key " + appKey);
    }

    public static void setAppChannel(Context context, String channel, boolean withPreference) {
        Log.d(TAG, "channel " + channel);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
