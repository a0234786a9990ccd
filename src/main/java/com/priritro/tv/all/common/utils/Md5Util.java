package com.priritro.tv.all.common.utils;

import java.security.MessageDigest;

public class Md5Util {
    /**
     * 32位小写MD5. A null text (no device id on the host) counts as the empty string.
     */
    public static String md5(String str) {
        if (str == null) {
            str = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
