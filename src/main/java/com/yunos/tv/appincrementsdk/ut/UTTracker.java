/*
 * Writes statistics calls as debug lines through SdkLog under the tag "ut", so nothing is printed
 * while SdkLog's debug switch is off. The track* methods forward to commit*, so both produce the
 * same output.
 */
package com.yunos.tv.appincrementsdk.ut;

import android.app.Application;

import com.yunos.tv.appincrementsdk.util.SdkLog;

import java.util.Properties;

/**
 * UT统计：此处没有统计服务，事件经 SdkLog 输出，从不抛出。
 * track* 与 commit* 为同一操作的两种名字。
 */
public class UTTracker {

    private static final String Tag = "ut";

    public static void init(Application application) {
        SdkLog.debug(Tag, "init " + application.getPackageName());
    }

    public static void prepare() {
        SdkLog.debug(Tag, "prepare");
    }

    public static void commitDispatch(String packageName, String appName) {
        SdkLog.debug(Tag, "dispatch " + packageName + " " + appName);
    }

    public static void commitError(String utMsg, int utCode, String detail) {
        SdkLog.debug(Tag, "error " + utCode + " " + utMsg + ": " + detail);
    }

    public static void commitEvent(String event, Properties properties) {
        // A null Properties adds nothing to the line. Otherwise its key=value text form is
        // appended.
        SdkLog.debug(Tag, "event " + event + (properties == null ? "" : " " + properties));
    }

    public static void trackError(String utMsg, int utCode, String detail) {
        commitError(utMsg, utCode, detail);
    }

    public static void trackEvent(String event) {
        commitEvent(event, null);
    }

    public static void trackFailure(String reason) {
        // The reason becomes the single property of a "fail" event.
        Properties properties = new Properties();
        properties.setProperty("reason", reason);
        commitEvent("fail", properties);
    }
}
