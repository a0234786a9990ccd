/*
 * Formats a millisecond duration as a player time string.
 */
package com.priritro.tv.all.common.utils;

public class DateUtils {
    /**
     * 毫秒转为播放时间: 02:03, or 01:02:03 from one hour on.
     */
    public static String showTime(int ms) {
        // Integer division drops the leftover milliseconds. For example, 3723999 ms gives 3723 s:
        // hour 1, minute 2, second 3, so "01:02:03". 123000 ms gives "02:03".
        int total = ms / 1000;
        int hour = total / 3600;
        int minute = total % 3600 / 60;
        int second = total % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return String.format("%02d:%02d", minute, second);
    }
}
