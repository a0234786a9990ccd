package com.yunos.tvtaobao.uuid;

import android.content.Context;

/**
 * Stand-in for the outside device-UUID library that AppIncrementSDK.init initialises.
 * The SDK never reads the UUID, so init does nothing here.
 */
public class CloudUUID {

    public static void init(Context context, boolean debug) {
    }
}
