/*
 * Wraps a list of MeOttUserMessage in result, returned as set and null until assigned.
 */
package com.priritro.tv.all.common.pojo;

import java.util.List;

/**
 * 消息记录
 *
 */
public class MessageRes {
    private List<MeOttUserMessage> result;

    public List<MeOttUserMessage> getResult() {
        return result;
    }

    public void setResult(List<MeOttUserMessage> result) {
        this.result = result;
    }
}
