/*
 * Forwards screen on and off broadcasts to one listener. requestScreenStateUpdate stores the
 * listener and registers a receiver for both actions on the given context. stopScreenStateUpdate
 * unregisters the same receiver object. The receiver calls onScreenOn or onScreenOff to match each
 * broadcast's action, and ignores any other action.
 */
package com.priritro.tv.all.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕亮灭: passes ACTION_SCREEN_ON/OFF broadcasts to the listener until stopped.
 */
public class ScreenObServer {
    private Context mContext;
    private ScreenStateListener mScreenStateListener;

    /**
     * There is one receiver per observer. The stop method must pass this same instance to
     * unregister it.
     */
    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // The listener is read when the broadcast arrives, not when the receiver is
                // registered. It is set just before registerReceiver, so it is never null when
                // this runs.
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenStateListener.onScreenOff();
            }
        }
    };

    public ScreenObServer(Context context) {
        mContext = context;
    }

    public void requestScreenStateUpdate(ScreenStateListener listener) {
        mScreenStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // A receiver registered without a Handler gets its callbacks on the main thread, so the
        // listener runs there too.
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    public void stopScreenStateUpdate() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered. Call this only after requestScreenStateUpdate, and only once per
        // registration.
        mContext.unregisterReceiver(mScreenReceiver);
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }
}
