/*
 * Bean for one entry holding a creation time string, a nested VideoExtVo and a Subject. VideoExtVo
 * carries its own Subject as well, and nothing here keeps the two in agreement.
 */
package com.priritro.tv.all.common.pojo;

public class PlayRecordVo {
    private String createdtime;
    private VideoExtVo videoExt;
    private Subject subject;

    public String getCreatedtime() {
        return createdtime;
    }

    public void setCreatedtime(String createdtime) {
        this.createdtime = createdtime;
    }

    public VideoExtVo getVideoExt() {
        return videoExt;
    }

    public void setVideoExt(VideoExtVo videoExt) {
        this.videoExt = videoExt;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }
}
