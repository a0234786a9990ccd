/*
 * Wraps a list of MeOttSystemMessage in result, returned as set and null until assigned.
 */
package com.priritro.tv.all.common.pojo;

import java.util.List;

/**
 * 系统消息
 *
 */
public class SystemMessageRes {
    private List<MeOttSystemMessage> result;

    public List<MeOttSystemMessage> getResult() {
        return result;
    }

    public void setResult(List<MeOttSystemMessage> result) {
        this.result = result;
    }
}
