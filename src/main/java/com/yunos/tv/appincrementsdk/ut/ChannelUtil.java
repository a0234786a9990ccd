/*
 * Returns the host app's channel from its manifest meta-data, or a fixed default when the channel
 * is absent.
 */
package com.yunos.tv.appincrementsdk.ut;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号：宿主应用清单 meta-data "channel"，没有时为 "app_store"
 */
public class ChannelUtil {

    public static String getChannel(Application application) {
        try {
            // GET_META_DATA is needed for metaData to be filled in; without it the default would
            // be returned.
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("channel") != null) {
                return info.metaData.getString("channel");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only printed, and the method then returns the default as well.
            e.printStackTrace();
        }
        return "app_store";
    }
}
