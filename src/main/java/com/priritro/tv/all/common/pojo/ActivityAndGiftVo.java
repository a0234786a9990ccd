/*
 * Holds one activity entry and its gift: a title, display and gift types, the gift id, a gift
 * amount and a note. It exposes bean getters and setters.
 */
package com.priritro.tv.all.common.pojo;

/**
 * 活动及礼品
 */
public class ActivityAndGiftVo {
    private String title;
    /**
     * showType and giftType are boxed Integers, so they can be null when no value was set.
     * Unboxing a null would throw.
     */
    private Integer showType;
    private Integer giftType;
    private String giftId;
    /**
     * The gift amount is kept as a String, not a number.
     */
    private String giftNum;
    private String giftNote;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getShowType() {
        return showType;
    }

    public void setShowType(Integer showType) {
        this.showType = showType;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public void setGiftNote(String giftNote) {
        this.giftNote = giftNote;
    }
}
