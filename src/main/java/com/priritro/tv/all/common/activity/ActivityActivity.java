/*
 * Loads one server-side activity record by the "picid" extra and shows its background picture full
 * screen. onCreate starts a worker thread that calls SanSDKManager.findActivityById. The result is
 * posted to the main-thread handler, and showActivityInfo parses it and loads the image. The back
 * button only closes the screen.
 */
package com.priritro.tv.all.common.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.pojo.MeOttSysActivity;
import com.priritro.tv.all.common.utils.JsonUtils;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityActivity extends BaseActivity{

    private static final int FIND_ACTIVITY_BY_ID = 1;
    private String picid;
    /**
     * Selects the job the runnable performs; only 0 is handled.
     */
    private int threadFlag;

    private @ViewInject(id = R.id.activity_bgpic_iv) ImageView mBgPicIv;
    private @ViewInject(id = R.id.activity_back_btn) Button mBackBtn;

    /**
     * Receives results from the worker thread so that view updates run on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FIND_ACTIVITY_BY_ID:
                    showActivityInfo((String)msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    private final Runnable runnable = new Runnable(){
        String result = null;
        @Override
        public void run() {
            switch (threadFlag) {
                case 0:
                    result = SanSDKManager.findActivityById(picid);
                    // The raw response string, which may be null or empty, travels as msg.obj;
                    // showActivityInfo ignores it in that case.
                    handler.sendMessage(handler.obtainMessage(FIND_ACTIVITY_BY_ID,result));
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_ott_activity);
        picid = getIntent().getStringExtra("picid");
        // Set before start() so that the worker reads 0 and fetches the record.
        threadFlag = 0;
        new Thread(runnable).start();
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    /**
     * Ignores an empty response; otherwise it converts the JSON into a MeOttSysActivity and, if
     * that works, loads getBg_picture() into the background view with a loading placeholder while
     * it downloads. Malformed JSON is caught and only logged.
     */
    private void showActivityInfo(String result) {
        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject object = new JSONObject(result);
                MeOttSysActivity activity = JsonUtils.changeToObject(result, MeOttSysActivity.class);
                if(activity!=null){
                    FinalBitmap fb = FinalBitmap.create(this);
                    fb.configLoadingImage(R.drawable.loading4);
                    fb.configBitmapMaxHeight(1920);
                    fb.configBitmapMaxWidth(1080);
                    fb.display(mBgPicIv, activity.getBg_picture());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
