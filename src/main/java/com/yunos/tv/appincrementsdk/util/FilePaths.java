/*
 * Returns the app's own files directory on external storage, or the internal one when external
 * storage is unusable, always ending with a separator.
 */
package com.yunos.tv.appincrementsdk.util;

import android.content.Context;

import com.yunos.tv.appincrementsdk.business.AppIncrementSDK;

import java.io.File;

/**
 * 文件路径
 */
public class FilePaths {

    /**
     * 外部存储上本应用的目录（无需存储权限），外部存储不可用时为内部目录；以分隔符结尾
     */
    public static String getSdcardDir() {
        Context context = AppIncrementSDK.getInstance().getContext();
        // isSdcardAvailable also requires getExternalFilesDir to be non-null, so that branch has a
        // directory to use.
        File dir = StorageUtils.isSdcardAvailable() ? context.getExternalFilesDir(null) : context.getFilesDir();
        return dir.getAbsolutePath() + File.separator;
    }
}
