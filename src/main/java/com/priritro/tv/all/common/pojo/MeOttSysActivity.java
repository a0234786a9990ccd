/*
 * Holds an activity's URL and background picture through read-only getters.
 */
package com.priritro.tv.all.common.pojo;

/**
 * 活动
 */
public class MeOttSysActivity {
    private String url;
    private String bg_picture;

    public String getUrl() {
        return url;
    }

    public String getBg_picture() {
        return bg_picture;
    }
}
