// Stand-in for the xmxgame pay SDK's TVPayment (billing, not served by any registry): there is no pay
// channel here, so create(...) answers "not paid" through the callback on the main thread.
package com.xmxgame.pay;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TVPayment {
    /** The status reported for every payment: not paid (the app treats only 11 as paid). */
    public static final int STATUS_NOT_PAID = -1;

    public interface Callback {
        void onStatusChanged(int status, PayInfo info);
    }

    public static void create(final PayInfo info, final Callback callback) {
        Log.d("TVPayment", "not paid: " + info);
        new Handler(Looper.getMainLooper()).post(() -> callback.onStatusChanged(STATUS_NOT_PAID, info));
    }
}
