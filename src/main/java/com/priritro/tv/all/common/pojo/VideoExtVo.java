/*
 * Bean with a video id and name plus a nested Subject and GradeVo, used as the video part of
 * PlayRecordVo. Fields are stored as given and read as null until set, so code walking from a play
 * record to its grade must check each level for null.
 */
package com.priritro.tv.all.common.pojo;

public class VideoExtVo {
    private String videoId;
    private String videoName;
    private Subject subject;
    private GradeVo grade;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public GradeVo getGrade() {
        return grade;
    }

    public void setGrade(GradeVo grade) {
        this.grade = grade;
    }
}
