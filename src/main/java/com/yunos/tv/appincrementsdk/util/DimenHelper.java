/*
 * Reads dimension and color resources through the SDK's context, and caches the screen size once.
 */
package com.yunos.tv.appincrementsdk.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.yunos.tv.appincrementsdk.business.AppIncrementSDK;

/**
 * 尺寸与颜色资源（取自SDK的上下文），以及屏幕尺寸
 */
public class DimenHelper {

    public static int screenWidth;
    public static int screenHeight;

    static {
        // This runs once, on the first use of the class, so the SDK context must be ready by then.
        // Later display changes are not reflected in these fields.
        DisplayMetrics metrics = resources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    private static Resources resources() {
        return AppIncrementSDK.getInstance().getContext().getResources();
    }

    /**
     * 尺寸资源的像素值
     */
    public static int getDimension(int dimenResId) {
        // getDimensionPixelSize converts the dimension to whole pixels, rounding it and never
        // returning zero for a non-zero size.
        return resources().getDimensionPixelSize(dimenResId);
    }

    public static int getColor(int colorResId) {
        return resources().getColor(colorResId);
    }
}
