package com.yunos.tv.appincrementsdk.imageload.entity;

import android.view.View;
import android.widget.ImageView;

/**
 * Defines scale types for ImageView which image will fit into.<br /> Results depend on ImageView's scale
 * type.
 *
 */
public enum ViewScaleType {

    /**
     * Image is fully visible (FIT_CENTER, FIT_XY, FIT_START, FIT_END or CENTER_INSIDE is set in ImageView,
     * or the view is not an ImageView)
     */
    FIT_INSIDE,
    /**
     * Image may be cropped (CENTER, CENTER_CROP or MATRIX is set in ImageView)
     */
    CROP;

    /**
     * Returns specified scale type for {@link ImageView}
     */
    public static ViewScaleType fromView(View view) {
        // A null view or any view that is not an ImageView fails instanceof and gets FIT_INSIDE.
        if (view instanceof ImageView) {
            ImageView.ScaleType scaleType = ((ImageView) view).getScaleType();
            // Only CENTER, CENTER_CROP and MATRIX map to CROP; every other scale type falls
            // through to FIT_INSIDE.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case MATRIX:
                    return CROP;
            }
        }
        return FIT_INSIDE;
    }

}
