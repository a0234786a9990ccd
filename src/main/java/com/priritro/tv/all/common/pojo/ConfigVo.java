/*
 * Holds one configuration slot: a title, a picture, a kind string, an entity id, a grade id, a
 * nested BaseInfoVo and a link rule. All access is read-only through getters.
 */
package com.priritro.tv.all.common.pojo;

/**
 * 配置位: kind is one of videoid, picid, ztid, productid, linkid, apkid.
 */
public class ConfigVo {
    private String title;
    private String picture;
    private String kind;
    /**
     * Which kind of thing entityId points to depends on the value of kind.
     */
    private String entityId;
    private String entitygradeId;
    private BaseInfoVo baseinfo;
    private String linkrule;

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getKind() {
        return kind;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEntitygradeId() {
        return entitygradeId;
    }

    public BaseInfoVo getBaseinfo() {
        return baseinfo;
    }

    public String getLinkrule() {
        return linkrule;
    }
}
