/*
 * Wraps a list of CourseVo in result; each entry reaches its video through getCmsVideoExt.
 */
package com.priritro.tv.all.common.pojo;

import java.util.List;

public class TopicCourseRes {
    private List<CourseVo> result;

    public List<CourseVo> getResult() {
        return result;
    }

    public void setResult(List<CourseVo> result) {
        this.result = result;
    }
}
