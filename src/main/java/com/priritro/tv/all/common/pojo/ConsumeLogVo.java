/*
 * Bean for one record with coin amount, entity name and id, creation time and grade id, all kept
 * as strings with no parsing, plus an Integer flag.
 */
package com.priritro.tv.all.common.pojo;

public class ConsumeLogVo {
    private String coin;
    private String entityname;
    private String entityid;
    /**
     * openflg is a boxed Integer, so it reads as null when unset. Unboxing it to int in that state
     * throws a NullPointerException.
     */
    private Integer openflg;
    private String createdtime;
    private String gradeid;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getCreatedtime() {
        return createdtime;
    }

    public void setCreatedtime(String createdtime) {
        this.createdtime = createdtime;
    }

    public String getEntityname() {
        return entityname;
    }

    public void setEntityname(String entityname) {
        this.entityname = entityname;
    }

    public Integer getOpenflg() {
        return openflg;
    }

    public void setOpenflg(Integer openflg) {
        this.openflg = openflg;
    }

    public String getEntityid() {
        return entityid;
    }

    public void setEntityid(String entityid) {
        this.entityid = entityid;
    }

    public String getGradeid() {
        return gradeid;
    }

    public void setGradeid(String gradeid) {
        this.gradeid = gradeid;
    }
}
