package com.priritro.tv.all.common.pojo;

import java.util.List;

/**
 * 主题课程分类. result is null, not empty, until set.
 */
public class TopicCourseKindRes {
    private List<TopicCourseKindVo> result;

    public List<TopicCourseKindVo> getResult() {
        return result;
    }
}
