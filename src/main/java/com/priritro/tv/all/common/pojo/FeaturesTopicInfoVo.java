/*
 * Holds a topic's picture and grade as read-only strings.
 */
package com.priritro.tv.all.common.pojo;

public class FeaturesTopicInfoVo {
    private String picture;
    private String grade;

    public String getPicture() {
        return picture;
    }

    public String getGrade() {
        return grade;
    }
}
