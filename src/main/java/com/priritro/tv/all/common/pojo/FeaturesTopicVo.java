/*
 * Holds a feature topic's title, source id and URL as read-only strings.
 */
package com.priritro.tv.all.common.pojo;

public class FeaturesTopicVo {
    private String title;
    private String sourceid;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSourceid() {
        return sourceid;
    }

    public String getUrl() {
        return url;
    }
}
