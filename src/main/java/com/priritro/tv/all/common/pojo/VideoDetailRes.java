/*
 * Bean for a video's detail. It has the same string fields and nested video, teacher and grade
 * objects as CmsVideoVo, adds a shortVideoId and lacks the courseteacher text. The fields are
 * package-private, so classes in this package can bypass the setters. Every value, the length
 * included, is stored as a string as given and reads as null until set.
 */
package com.priritro.tv.all.common.pojo;

public class VideoDetailRes {
    String videoId;
    /**
     * shortVideoId is a separate string from videoId; nothing here derives one from the other.
     */
    String shortVideoId;
    String videoLength;
    String smallUrl;
    String videoName;
    String remark;
    VideoVo video;
    TeacherVo teacher;
    GradeVo grade;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getShortVideoId() {
        return shortVideoId;
    }

    public void setShortVideoId(String shortVideoId) {
        this.shortVideoId = shortVideoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public TeacherVo getTeacher() {
        return teacher;
    }

    public void setTeacher(TeacherVo teacher) {
        this.teacher = teacher;
    }

    public VideoVo getVideo() {
        return video;
    }

    public void setVideo(VideoVo video) {
        this.video = video;
    }

    public GradeVo getGrade() {
        return grade;
    }

    public void setGrade(GradeVo grade) {
        this.grade = grade;
    }
}
