/*
 * Holds one user message: an id, a title, the send time, a read flag and the content. Only the
 * read flag can be changed.
 */
package com.priritro.tv.all.common.pojo;

/**
 * 用户消息: readflag 0 unread, 1 read.
 */
public class MeOttUserMessage {
    private String id;
    private String title;
    private String sendtime;
    /**
     * readflag is a primitive int, so it is 0 (unread) until set.
     */
    private int readflag;
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSendtime() {
        return sendtime;
    }

    public int getReadflag() {
        return readflag;
    }

    /**
     * Changes only this object's flag, for example to show a message as read. Nothing else is
     * updated here.
     */
    public void setReadflag(int readflag) {
        this.readflag = readflag;
    }

    public String getContent() {
        return content;
    }
}
