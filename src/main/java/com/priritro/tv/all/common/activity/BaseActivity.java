/*
 * Base class for the app's screens that supplies shared setup and helpers. onCreate creates the
 * TaskUtils and SharedPreferencesManager and falls back to the stored activity ID. isValidActivity
 * runs baseRunnable on a worker thread that checks that ID with SanSDKManager and then shows an
 * error toast or opens a URL or ActivityActivity. onActivityResult reads a cash-payment result and
 * posts it to the handler, which opens the player or the grade screen. onResume and onPause report
 * page statistics through StatService.
 */
package com.priritro.tv.all.common.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.manager.ui.sharedPreferences.SharedPreferencesManager;
import com.priritro.tv.all.common.pojo.MeOttSysActivity;
import com.priritro.tv.all.common.pojo.RecordVo;
import com.priritro.tv.all.common.utils.DialogUtil;
import com.priritro.tv.all.common.utils.JsonUtils;
import com.priritro.tv.all.common.utils.TaskUtils;
import com.priritro.tv.all.common.utils.ToolUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity基类
 */
public class BaseActivity extends FinalActivity{

    /**
     * The request code that onActivityResult expects for a cash payment; a result counts only when
     * it also comes back with result code 6.
     */
    public final static Integer REQUEST_PAY_CASH_CODE = 10000;
    /**
     * Static, so every screen sees the same value; Activity02Activity uses it as its background.
     */
    public static String adPicture;		//广告图
    public static Integer showType;		//页面打开方式
    public RecordVo recordvo;
    public String fromType;
    protected String activityId;
    protected int threadFlag;
    private Dialog dialog;
    /**
     * These are filled from the appendAttr of a successful payment result; the handler uses
     * gradeid and videoid to choose the next screen.
     */
    private String ordercode;
    private String gradeid,videoid;
    public SharedPreferencesManager preferencesManager;
    public TaskUtils taskUtils = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskUtils = new TaskUtils(this);
        preferencesManager = new SharedPreferencesManager(this);
        // Only an empty ID is replaced, so a value that is already set takes priority over the one
        // saved in preferences.
        if(TextUtils.isEmpty(activityId)){
            activityId = preferencesManager.getActivityID();
        }
    }

    /**
     * Loads pic_url asynchronously into the view, using the same placeholder for loading and for
     * failure, then asks the view to redraw.
     */
    public void initImage(View view,String pic_url){
        FinalBitmap fb = FinalBitmap.create(this);
        fb.configLoadingImage(R.drawable.loading07);
        fb.configLoadfailImage(R.drawable.loading07);
        fb.display(view, pic_url);
        view.invalidate();
        view.refreshDrawableState();
    }

    /**
     * Binds the button so that a click passes url and apk_optional to ToolUtils.showNoticeDialog
     * with the "setting" tag.
     */
    public void updateNewApk(Button button, final String url, final String apk_optional){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ToolUtils().showNoticeDialog(BaseActivity.this, url, apk_optional, "setting");
            }
        });
    }

    /**
     * Each call creates a new dialog and overwrites the field, so cancelDialog and onDestroy
     * dismiss only the latest one.
     */
    public void showDialog(){
        dialog = DialogUtil.showProgressDialog(this, getString(R.string.request_data), true);
        dialog.show();
    }

    public void cancelDialog(){
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void taskLogin(String t){
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Worker job started by isValidActivity; it branches on threadFlag and handles only 10. A
     * "result" key in the response means an error code; otherwise the body is the activity record.
     */
    protected Runnable baseRunnable = new Runnable(){
        String result = null;
        @Override
        public void run() {
            switch (threadFlag) {
                case 10:
                    result = SanSDKManager.isValidActivity(activityId);
                    if(!TextUtils.isEmpty(result)){
                        try {
                            JSONObject object = new JSONObject(result);
                            if(object.has("result")){
                                int flag = object.getInt("result");
                                String msg = null;
                                // Codes 10001 to 10005 map to messages for a missing ID, or an
                                // activity that is unknown, not started, finished or unpublished.
                                // For example, 10003 shows activity_not_start; any other code
                                // leaves msg null.
                                switch (flag) {
                                    case 10001:
                                        msg = getString(R.string.id_is_empty);
                                        break;
                                    case 10002:
                                        msg = getString(R.string.activity_not_found);
                                        break;
                                    case 10003:
                                        msg = getString(R.string.activity_not_start);
                                        break;
                                    case 10004:
                                        msg = getString(R.string.activity_already_finish);
                                        break;
                                    case 10005:
                                        msg = getString(R.string.activity_not_publish);
                                        break;
                                    default:
                                        break;
                                }
                                // Copied into a final local so that the anonymous runnable can
                                // capture it; the toast is posted to the UI thread because this
                                // code runs on the worker.
                                final String text = msg;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtil.toast(getApplication(), text);
                                    }
                                });
                            }else{
                                MeOttSysActivity activity = JsonUtils.changeToObject(result, MeOttSysActivity.class);
                                if(activity!=null){
                                    String url = activity.getUrl();
                                    // A record with a URL opens it in whatever app handles
                                    // ACTION_VIEW. Without a URL, ActivityActivity shows the
                                    // record's picture, looked up again by the same ID passed as
                                    // "picid".
                                    if(!TextUtils.isEmpty(url)){
                                        Uri uri = Uri.parse(url);
                                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                        startActivity(intent);
                                    }else{
                                        Intent it = new Intent(getApplication(),ActivityActivity.class);
                                        it.putExtra("picid", activityId);
                                        startActivity(it);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sets the flag before starting the thread so that baseRunnable takes the validation branch.
     */
    protected void isValidActivity(){
        threadFlag = 10;
        new Thread(baseRunnable).start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String)msg.obj;
                    if("-1".equals(result)){
                        if(!TextUtils.isEmpty(videoid)){
                            Intent it = new Intent(getApplication(),PlayerActivity.class);
                            it.putExtra("videoId", videoid);
                            it.putExtra("gradeId", gradeid);
                            startActivity(it);
                            finish();
                        }else {
                            Intent intent = new Intent(getApplication(),GradeActivity.class);
                            intent.putExtra("gradeid", gradeid);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below so that page statistics are recorded for each
        // subclass.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cash-payment result (request code 10000, result code 6) is handled; any other
        // result is passed over.
        if(resultCode==6 && requestCode==REQUEST_PAY_CASH_CODE){
            String json = data.getStringExtra("payCashResult");
            if(!TextUtils.isEmpty(json)){
                try {
                    JSONObject object = new JSONObject(json);
                    if(object.has("code")){
                        String code = object.getString("code");
                        // "N000000" means success: the order, grade and optional video IDs come
                        // from the nested appendAttr JSON string, and message 1 then drives the
                        // navigation. A missing videoid gives "" through optString, which leads to
                        // GradeActivity. A missing ordercode or gradeid throws and is caught
                        // below, which skips navigation.
                        if(code.equals("N000000")){
                            if(object.has("appendAttr")){
                                String appendAttr = object.getString("appendAttr");
                                JSONObject aObject = new JSONObject(appendAttr);
                                ordercode = aObject.getString("ordercode");
                                gradeid = aObject.getString("gradeid");
                                videoid = aObject.optString("videoid");
                            }
                            handler.sendMessage(handler.obtainMessage(1,"-1"));
                        }else{
                            String message = object.getString("message");
                            DialogUtil.toast(getApplication(), message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
