/*
 * Shows a promotional screen whose background is the shared adPicture URL, with a blinking image
 * that opens the order screen for the static product. Pressing back leads to the home screen
 * rather than to the previous screen.
 */
package com.priritro.tv.all.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.pojo.ProductVo;

import net.tsz.afinal.annotation.view.ViewInject;

public class Activity02Activity extends BaseActivity{

    private @ViewInject(id = R.id.activity02_bg_ll_id) LinearLayout mBgLl;
    private @ViewInject(id = R.id.activity02_iv_id) ImageView mIV;

    public static Activity02Activity instance = null;
    public static ProductVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity02);
        initImage(mBgLl,adPicture);
        // The alpha goes from 1 to 0 over 500 ms and then reverses, repeating forever, so the
        // image fades out and back in once every second.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        mIV.setAnimation(animation);
        mIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The order screen receives whatever product the static vo holds when the click
                // happens, and the fromType value "activity" tells it where the order came from.
                Intent it = new Intent(getApplication(),OrderActivity.class);
                it.putExtra("vo", vo);
                it.putExtra("fromType", "activity");
                startActivity(it);
            }

        });
    }


    // 按返回键返回首页
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent it = new Intent(this,HomeActivity.class);
        startActivity(it);
        finish();
    }

}
