/*
 * Holds a requested image width and height in pixels.
 */
package com.yunos.tv.appincrementsdk.imageload.entity;

/**
 * 请求的图片尺寸（像素）
 */
public class ImageSize {

    public int width;
    public int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
