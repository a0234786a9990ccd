/*
 * Drives a settings screen with four sections (help, platform, update and about us), each a button
 * paired with a panel. onCreate inflates the layout and routes every button's clicks into onClick.
 * After any section press, exactly one of the four panels is visible. Help sub-buttons rewrite one
 * shared text view with a string resource. The update section also runs an update check through
 * ToolUtils, handing it the version button and the update text view.
 */
package com.priritro.tv.all.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.utils.ToolUtils;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each section is a button plus the LinearLayout panel it reveals; the same pairing repeats
     * for platform, update and about us below.
     */
    @ViewInject(id = R.id.setting_help_btn)                             private Button mHelpBtn;
    @ViewInject(id = R.id.setting_help_llayout)                         private LinearLayout mHelpLlayout;

    @ViewInject(id = R.id.help_productDescription_btn)                  private Button mProductDescriptionBtn;      //产品说明
    @ViewInject(id = R.id.help_chargeDescription_btn)                   private Button mChargeDescriptionBtn;       //收费说明
    @ViewInject(id = R.id.help_buyUnsubscribe_btn)                      private Button mBuyUnsubscribeBtn;          //购买退订
    @ViewInject(id = R.id.help_addValueService_btn)                     private Button mAddValueServiceBtn;         //增值服务
    @ViewInject(id = R.id.help_operateIntroduction_btn)                 private Button mOperateIntroductionBtn;     //操作说明
    @ViewInject(id = R.id.help_hotLine_btn)                             private Button mHotLineBtn;                 //热线电话

    /**
     * Shared by all six help sub-buttons, so it only ever shows the text of the last one pressed.
     */
    @ViewInject(id = R.id.help_bodyText_tv)                             private TextView mBodyTextTv;

    @ViewInject(id = R.id.setting_platform_btn)                         private Button mPlatformBtn;
    @ViewInject(id = R.id.setting_platform_llayout)                     private LinearLayout mPlatformLlayout;

    @ViewInject(id = R.id.setting_update_btn)                           private Button mUpdateBtn;
    @ViewInject(id = R.id.setting_update_llayout)                       private LinearLayout mUpdateLlayout;
    @ViewInject(id = R.id.setting_version_update_btn)                   private Button mVersionUpdateBtn;           //版本更新
    /**
     * Passed together with mVersionUpdateBtn into ToolUtils.checkUpdate each time the update
     * section is opened.
     */
    @ViewInject(id = R.id.update_bodyText_tv)                           private TextView mUpdateTextTv;

    @ViewInject(id = R.id.setting_aboutus_btn)                          private Button mAboutUsBtn;
    @ViewInject(id = R.id.setting_aboutus_llayout)                      private LinearLayout mAboutUsLlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The annotated fields are dereferenced right after setContentView, so they must already
        // be filled by the time it returns, or the listener calls below throw.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        // All buttons share this activity as their listener, so onClick tells them apart only by
        // view id.
        mHelpBtn.setOnClickListener(this);
        mPlatformBtn.setOnClickListener(this);
        mUpdateBtn.setOnClickListener(this);
        mAboutUsBtn.setOnClickListener(this);
        mProductDescriptionBtn.setOnClickListener(this);
        mChargeDescriptionBtn.setOnClickListener(this);
        mBuyUnsubscribeBtn.setOnClickListener(this);
        mAddValueServiceBtn.setOnClickListener(this);
        mOperateIntroductionBtn.setOnClickListener(this);
        mHotLineBtn.setOnClickListener(this);
        mVersionUpdateBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through and change nothing.
        switch (v.getId()) {
            case R.id.setting_help_btn:
                // Every section case sets all four panels, one VISIBLE and three GONE, so no
                // earlier state survives. GONE also frees their layout space. For example,
                // pressing help after platform hides the platform panel and shows only help.
                mHelpLlayout.setVisibility(View.VISIBLE);
                mPlatformLlayout.setVisibility(View.GONE);
                mUpdateLlayout.setVisibility(View.GONE);
                mAboutUsLlayout.setVisibility(View.GONE);
                break;
            case R.id.setting_platform_btn:
                mHelpLlayout.setVisibility(View.GONE);
                mPlatformLlayout.setVisibility(View.VISIBLE);
                mUpdateLlayout.setVisibility(View.GONE);
                mAboutUsLlayout.setVisibility(View.GONE);
                break;
            case R.id.setting_update_btn:
                // The check runs again on every press of the update button, each time with a fresh
                // ToolUtils, before the panel is made visible.
                new ToolUtils().checkUpdate(this, mVersionUpdateBtn, mUpdateTextTv);
                mHelpLlayout.setVisibility(View.GONE);
                mPlatformLlayout.setVisibility(View.GONE);
                mUpdateLlayout.setVisibility(View.VISIBLE);
                mAboutUsLlayout.setVisibility(View.GONE);
                break;
            case R.id.setting_aboutus_btn:
                mHelpLlayout.setVisibility(View.GONE);
                mPlatformLlayout.setVisibility(View.GONE);
                mUpdateLlayout.setVisibility(View.GONE);
                mAboutUsLlayout.setVisibility(View.VISIBLE);
                break;
            case R.id.help_productDescription_btn:
                // Help sub-buttons only swap the body text. They leave panel visibility alone, so
                // they assume the help panel is already showing.
                mBodyTextTv.setText(getString(R.string.help_product_description_item_text));
                break;
            case R.id.help_chargeDescription_btn:
                mBodyTextTv.setText(getString(R.string.help_price_description_item_text));
                break;
            case R.id.help_buyUnsubscribe_btn:
                mBodyTextTv.setText(getString(R.string.help_buy_description_item_text));
                break;
            case R.id.help_addValueService_btn:
                mBodyTextTv.setText(getString(R.string.help_member_description_item_text));
                break;
            case R.id.help_operateIntroduction_btn:
                mBodyTextTv.setText(getString(R.string.help_operation_description_item_text));
                break;
            case R.id.help_hotLine_btn:
                mBodyTextTv.setText(getString(R.string.help_hotline_description_item_text));
                break;
        }
    }
}
