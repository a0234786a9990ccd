/*
 * Holds a system message's title through a read-only getter.
 */
package com.priritro.tv.all.common.pojo;

/**
 * 系统消息
 */
public class MeOttSystemMessage {
    private String title;

    public String getTitle() {
        return title;
    }
}
