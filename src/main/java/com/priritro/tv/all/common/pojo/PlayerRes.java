/*
 * Holds a play lookup's result code and the pay URL.
 */
package com.priritro.tv.all.common.pojo;

/**
 * 播放地址: result "00000" means OK.
 */
public class PlayerRes {
    private String result;
    private String payurl;

    public String getResult() {
        return result;
    }

    public String getPayurl() {
        return payurl;
    }
}
