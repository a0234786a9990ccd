/*
 * Pairs a purchased product's consume log with its end time.
 */
package com.priritro.tv.all.common.pojo;

/**
 * 已购产品及到期时间
 */
public class MePayMytime {
    private ConsumeLogVo consumelog;
    private String endtime;

    public ConsumeLogVo getConsumelog() {
        return consumelog;
    }

    public String getEndtime() {
        return endtime;
    }
}
