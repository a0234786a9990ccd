/*
 * Base callback for image loads. It holds the placeholder view for the whole load.
 */
package com.yunos.tv.appincrementsdk.imageload;

import android.view.View;

import com.yunos.tv.appincrementsdk.imageload.entity.ImageResult;

/**
 * 图片加载回调（主线程）。强引用占位视图，直到回调结束。
 */
public abstract class ImageLoadListener {

    /**
     * The final field keeps a strong reference, so the view cannot be garbage collected while the
     * load is pending.
     */
    private final View placeholder;

    public ImageLoadListener(View placeholder) {
        this.placeholder = placeholder;
    }

    public View getPlaceholder() {
        return placeholder;
    }

    public abstract void onLoadSuccess(View placeholder, ImageResult imageResult, ImageRequest request);

    /**
     * Does nothing by default. Only success must be handled.
     */
    public void onLoadFailed(View placeholder, ImageRequest request) {
    }
}
