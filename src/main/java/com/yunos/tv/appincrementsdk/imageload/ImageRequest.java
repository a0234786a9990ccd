/*
 * Describes an image request, an address and a requested size. Both are set once in the
 * constructor.
 */
package com.yunos.tv.appincrementsdk.imageload;

import com.yunos.tv.appincrementsdk.imageload.entity.ImageSize;

/**
 * 图片加载请求：地址和请求尺寸
 */
public class ImageRequest {

    private final String url;
    private final ImageSize imageSize;

    public ImageRequest(String url, ImageSize imageSize) {
        this.url = url;
        this.imageSize = imageSize;
    }

    public String getUrl() {
        return url;
    }

    public ImageSize getImageSize() {
        return imageSize;
    }
}
