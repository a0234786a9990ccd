/*
 * Holds a video's tag name through a read-only getter.
 */
package com.priritro.tv.all.common.pojo;

public class VideoVo {
    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
