/*
 * Base activity that sends a page event each time a subclass comes to the foreground.
 */
package com.yunos.tv.appincrementsdk.activity;

import android.app.Activity;

import com.yunos.tv.appincrementsdk.ut.UTTracker;

import java.util.Properties;

/**
 * SDK页面基类：进入页面时提交页面事件
 */
public abstract class BaseActivity2 extends Activity {

    public abstract String getTag();

    public abstract Properties getUtProperties();

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every onResume, including returns from other screens. The event is named
        // "page_" plus the subclass tag, and the subclass supplies its properties.
        UTTracker.commitEvent("page_" + getTag(), getUtProperties());
    }
}
