/*
 * Wraps the loaded Bitmap in a public field.
 */
package com.yunos.tv.appincrementsdk.imageload.entity;

import android.graphics.Bitmap;

/**
 * 图片加载结果
 */
public class ImageResult {

    public Bitmap bitmap;

    public ImageResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
