/*
 * Sends a POST with no parameters to the fixed service base address through HttpClientUtils and
 * returns true only when a non-empty reply arrives; an empty reply or any exception yields false.
 */
package com.priritro.sdk.manager;

import android.text.TextUtils;

import com.priritro.sdk.utils.HttpClientUtils;

public class SDKManager {
    public static boolean httpResult(){
        boolean success = false;
        String result;
        try {
            result = HttpClientUtils.post("http://203.0.113.10/3jidi_ott", "UTF-8", null);
            if (!TextUtils.isEmpty(result)) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
}
