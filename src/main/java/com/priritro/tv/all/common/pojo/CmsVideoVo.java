/*
 * Bean describing one video. It holds string fields for id, name, a small url, length, teacher
 * text and remark, plus nested teacher, video and grade objects. Every value, the length included,
 * is kept exactly as set as a string, with no parsing or checks, and unset fields read as null.
 * CourseVo wraps one of these, so each entry in a course list reaches its video through
 * getCmsVideoExt.
 */
package com.priritro.tv.all.common.pojo;

public class CmsVideoVo {
    private String videoId;
    private String videoName;
    private String smallUrl;
    private String videoLength;
    /**
     * courseteacher is a plain string kept apart from the nested teacher object; nothing here
     * keeps the two in agreement.
     */
    private String courseteacher;
    private String remark;
    private TeacherVo teacher;
    private VideoVo video;
    private GradeVo grade;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getCourseteacher() {
        return courseteacher;
    }

    public void setCourseteacher(String courseteacher) {
        this.courseteacher = courseteacher;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
