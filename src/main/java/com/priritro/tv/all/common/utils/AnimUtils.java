/*
 * Builds a layout animation from the list_grid_anim resource and attaches it to a GridView or
 * ListView, so that their children animate in when laid out. Both public setters share one private
 * builder, and each call creates a fresh controller.
 */
package com.priritro.tv.all.common.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;
import android.widget.ListView;

import com.priritro.tv.all.common.R;

public class AnimUtils {
    private static LayoutAnimationController layoutAnimation(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.list_grid_anim);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        // Each child starts 0.4 of the animation's duration after the one before it.
        controller.setDelay(0.4f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }
    public static void setGridViewAnim(Context context, GridView gridView) {
        gridView.setLayoutAnimation(layoutAnimation(context));
    }
    public static void setListViewAnim(Context context, ListView listView) {
        listView.setLayoutAnimation(layoutAnimation(context));
    }
}
