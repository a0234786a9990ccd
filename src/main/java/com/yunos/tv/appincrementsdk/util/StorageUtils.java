/*
 * Small storage helpers that all use the SDK's context: an external storage check, the internal
 * files directory with a trailing separator, and an install check.
 */
package com.yunos.tv.appincrementsdk.util;

import android.content.Context;
import android.os.Environment;

import com.yunos.tv.appincrementsdk.business.AppIncrementSDK;

import java.io.File;

/**
 * 存储工具，目录都以分隔符结尾
 */
public class StorageUtils {

    public static boolean isSdcardAvailable() {
        // Both the media state and the app's external directory must be available. The second call
        // is skipped by && when the storage is not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && AppIncrementSDK.getInstance().getContext().getExternalFilesDir(null) != null;
    }

    /**
     * 内部存储目录
     */
    public static String getInternalDir() {
        return AppIncrementSDK.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * Forwards to PackageUtils.isInstalled.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        return PackageUtils.isInstalled(context, packageName);
    }
}
