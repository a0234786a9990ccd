/*
 * Holds one activity claim record's id.
 */
package com.priritro.tv.all.common.pojo;

/**
 * 活动领取记录
 */
public class RecordVo {
    private String id;

    public String getId() {
        return id;
    }
}
