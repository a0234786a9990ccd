package com.yunos.tv.appincrementsdk.constant;

/**
 * 应用程序常量，init 时写入
 */
public class AppConstants {

    /// 宿主渠道号
    public static String channel;
    /// 宿主包名
    public static String packageName;
}
