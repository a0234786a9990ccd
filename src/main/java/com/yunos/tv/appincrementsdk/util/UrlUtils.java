/*
 * String helpers for download URLs and file names.
 */
package com.yunos.tv.appincrementsdk.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 地址工具
 */
public class UrlUtils {

    /**
     * 服务端返回的apk地址即下载地址，去掉首尾空白
     */
    public static String toDownloadUrl(String apkUrl) {
        // A null URL passes through as null instead of throwing.
        return apkUrl == null ? null : apkUrl.trim();
    }

    /**
     * 用md5作文件名
     */
    public static String toFileName(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // %032x pads the MD5 to 32 hex digits and keeps the leading zeros that BigInteger
            // drops.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // If hashing fails, the decimal String hashCode is used as the name, which may start
            // with a minus sign.
            return String.valueOf(text.hashCode());
        }
    }
}
