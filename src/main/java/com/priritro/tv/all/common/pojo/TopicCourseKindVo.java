/*
 * Bean pairing a kind id string with a kind name string; both are stored as given and read as null
 * until set.
 */
package com.priritro.tv.all.common.pojo;

/**
 * 主题课程分类
 */
public class TopicCourseKindVo {
    private String ztcoursekindid;
    private String kindname;

    public String getZtcoursekindid() {
        return ztcoursekindid;
    }

    public void setZtcoursekindid(String ztcoursekindid) {
        this.ztcoursekindid = ztcoursekindid;
    }

    public String getKindname() {
        return kindname;
    }

    public void setKindname(String kindname) {
        this.kindname = kindname;
    }
}
