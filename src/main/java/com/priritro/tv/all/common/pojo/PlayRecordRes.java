/*
 * Wraps a list of PlayRecordVo in result, returned as set and null until assigned.
 */
package com.priritro.tv.all.common.pojo;

import java.util.List;

/**
 * 播放历史
 *
 */
public class PlayRecordRes {
    private List<PlayRecordVo> result;

    public List<PlayRecordVo> getResult() {
        return result;
    }

    public void setResult(List<PlayRecordVo> result) {
        this.result = result;
    }
}
