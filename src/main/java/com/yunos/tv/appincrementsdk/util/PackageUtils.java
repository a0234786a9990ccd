/*
 * Checks through PackageManager whether a package is installed.
 */
package com.yunos.tv.appincrementsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包工具
 */
public class PackageUtils {

    /**
     * 应用是否已安装
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra data. Only whether the lookup throws matters here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
