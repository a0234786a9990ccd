package com.priritro.tv.all.common.activity;

import android.annotation.SuppressLint;

/**
 * 课程购买支付界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class ProductBuyActivity extends BaseActivity {
}
