/*
 * A public static debug-log switch, off by default, that any code can read or set.
 */
package com.yunos.tv.sdk.lib.log;

/**
 * 调试日志开关
 */
public class DebugLog {

    public static boolean enabled = false;
}
