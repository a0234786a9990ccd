/*
 * Wraps a list of ConsumeLogVo entries in result; the list is returned as set and is null until
 * then.
 */
package com.priritro.tv.all.common.pojo;

import java.util.List;

/**
 * 我的消费记录
 *
 */
public class ConsumeLogRes {
    private List<ConsumeLogVo> result;

    public List<ConsumeLogVo> getResult() {
        return result;
    }

    public void setResult(List<ConsumeLogVo> result) {
        this.result = result;
    }
}
