/*
 * Builds an ImageRequest from a URL and a target width and height.
 */
package com.yunos.tv.appincrementsdk.util.image;

import com.yunos.tv.appincrementsdk.imageload.ImageRequest;
import com.yunos.tv.appincrementsdk.imageload.entity.ImageSize;

/**
 * 构建图片请求
 */
public class ImageRequestFactory {

    /**
     * 调用方的第4个参数（均为false）在此不起作用
     */
    public static ImageRequest create(String url, int width, int height, boolean flag) {
        return new ImageRequest(url, new ImageSize(width, height));
    }
}
