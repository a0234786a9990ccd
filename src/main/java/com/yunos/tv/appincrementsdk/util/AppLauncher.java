/*
 * Starts an installed app from an Activity and reports failures to the listener and the UT log. It
 * also opens the system package installer for a downloaded apk after marking the app's status as
 * INSTALLING.
 */
package com.yunos.tv.appincrementsdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yunos.tv.appincrementsdk.business.AppIncrementSDK;
import com.yunos.tv.appincrementsdk.business.bean.BusinessError;
import com.yunos.tv.appincrementsdk.business.listener.DispatchAppListener;
import com.yunos.tv.appincrementsdk.net.download.AppStatusEnum;
import com.yunos.tv.appincrementsdk.net.download.DownloadHelper;
import com.yunos.tv.appincrementsdk.ut.UTErrorCode;
import com.yunos.tv.appincrementsdk.ut.UTTracker;

import java.io.File;

/**
 * 启动已安装的应用；打开系统安装器安装apk
 */
public class AppLauncher {

    private static final String Tag = "app_increment_sdk";

    /**
     * 从当前页面启动应用，失败时回调 dispatchAppFailed
     */
    public static void launch(Activity activity, String packageName, String appName, DispatchAppListener listener) {
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // entry. That case is logged, counted as a UT error and reported as START_APP_FAILED.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            SdkLog.error(Tag, "no launch intent for " + packageName);
            UTTracker.commitError(UTErrorCode.UT_START_URI_ERROR.message, UTErrorCode.UT_START_URI_ERROR.code, packageName);
            listener.dispatchAppFailed(packageName, BusinessError.START_APP_FAILED);
            return;
        }
        try {
            activity.startActivity(intent);
            SdkLog.debug(Tag, "launch app " + appName + " (" + packageName + ")");
        } catch (ActivityNotFoundException e) {
            SdkLog.error(Tag, "launch app fail," + e.getMessage());
            listener.dispatchAppFailed(packageName, BusinessError.START_APP_FAILED);
        }
    }

    /**
     * 状态置为 INSTALLING，打开系统安装器
     */
    public static void installApk(String packageName, String apkPath) {
        Context context = AppIncrementSDK.getInstance().getContext();
        // The status changes before the installer opens, so it already reads INSTALLING while the
        // installer is shown.
        DownloadHelper.updateAppStatus(packageName, AppStatusEnum.INSTALLING);
        Uri uri = Uri.fromFile(new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The SDK context is not an Activity, and starting an activity from such a context
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        SdkLog.info(Tag, "install apk:" + uri);
    }
}
