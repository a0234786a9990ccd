// Stand-in for the outside device-UUID library that AppIncrementSDK.init initialises (not served by any
// registry). The SDK never reads the UUID, so init does nothing here.
package com.yunos.tvtaobao.uuid;

import android.content.Context;

public class CloudUUID {

    public static void init(Context context, boolean debug) {
    }
}
