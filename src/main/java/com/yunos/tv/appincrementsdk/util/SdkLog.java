/*
 * Wraps android.util.Log: debug, info and verbose print only while the private switch is on (it
 * starts on), while error always prints. d and e forward to debug and error.
 */
package com.yunos.tv.appincrementsdk.util;

import android.util.Log;

/**
 * SDK日志：debug/info/verbose 受调试开关控制，错误日志总是输出。
 * 短名 d/e 与长名 debug/error 相同。
 */
public class SdkLog {

    /// 调试开关
    private static boolean debug = true;

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (debug) {
            Log.v(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        // Errors skip the switch so they still appear when debug output is off.
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
