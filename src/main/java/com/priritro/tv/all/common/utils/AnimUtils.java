package com.priritro.tv.all.common.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;
import android.widget.ListView;

import com.priritro.tv.all.common.R;

public class AnimUtils {
    private static LayoutAnimationController setAmin(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.list_grid_anim);
        LayoutAnimationController localLayoutAnimationController = new LayoutAnimationController(animation);
        localLayoutAnimationController.setDelay(0.4f);
        localLayoutAnimationController.setOrder(0);
        return localLayoutAnimationController;
    }
    public static void setGridViewAmin(Context context, GridView slowHorGri) {
        slowHorGri.setLayoutAnimation(setAmin(context));
    }
    public static void setListViewAmin(Context context, ListView leftC) {
        leftC.setLayoutAnimation(setAmin(context));
    }
}
