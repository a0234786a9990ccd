/*
 * Pairs a list of FeaturesTopicVo items with one FeaturesTopicInfoVo. Both fields are
 * package-private, start null and are returned as set.
 */
package com.priritro.tv.all.common.pojo;

import java.util.List;

/**
 * 主题课程点击课程类型，获取内容的总类
 */
public class FeaturesTopicRes {
    List<FeaturesTopicVo> list;
    FeaturesTopicInfoVo info;

    public List<FeaturesTopicVo> getList() {
        return list;
    }

    public void setList(List<FeaturesTopicVo> list) {
        this.list = list;
    }

    public FeaturesTopicInfoVo getInfo() {
        return info;
    }

    public void setInfo(FeaturesTopicInfoVo info) {
        this.info = info;
    }
}
