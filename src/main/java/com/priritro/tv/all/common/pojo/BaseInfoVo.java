/*
 * Bean holding an id string and a headline with plain getters and setters; nothing is validated,
 * so an unset field reads as null.
 */
package com.priritro.tv.all.common.pojo;

public class BaseInfoVo {
    private String zhztinfoid;
    private String headline;

    public String getZhztinfoid() {
        return zhztinfoid;
    }

    public void setZhztinfoid(String zhztinfoid) {
        this.zhztinfoid = zhztinfoid;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }
}
