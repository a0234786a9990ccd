/*
 * Requests the download details for the appId passed in the intent and shows its QR image.
 * onCreate starts a worker thread whose runnable, with threadFlag 0, queries the SDK and posts the
 * reply to the handler as FIND_APP_WAP_URL. showAppWapUrl then reads the numeric result on the
 * main thread: -1 loads the image and 10001 to 10004 show a matching message. The OK button
 * finishes the activity.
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
import com.priritro.tv.all.common.pojo.QrCodeVo;
import com.priritro.tv.all.common.utils.DialogUtil;
import com.priritro.tv.all.common.utils.JsonUtils;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码扫一扫下载安装包
 */

public class QrCodeActivity extends BaseActivity {
	@ViewInject(id=R.id.qrcode_image_iv)
	ImageView mQrcodeImgIv;
	@ViewInject(id=R.id.qrcode_ok_btn)
	Button mOkBtn;
	
	private static final int FIND_APP_WAP_URL = 1;
	private String appId;
	/**
	 * Selects the runnable's branch; only 0 is ever assigned, which runs the URL query.
	 */
	private int threadFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.qr_code);
		appId = getIntent().getStringExtra("appId");
		threadFlag = 0;
		new Thread(runnable).start();
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	//handler
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case FIND_APP_WAP_URL:
				showAppWapUrl((String) msg.obj);
				break;

			default:
				break;
			}
        }
    };
    
    //Runnable
    private Runnable runnable = new Runnable() {
		public void run() {
			switch (threadFlag) {
			case 0:
				String result = SanSDKManager.findAppWapUrl(appId);
				handler.sendMessage(handler.obtainMessage(FIND_APP_WAP_URL, result));
				break;

			default:
				break;
			}
		}
	};
	
	private void showAppWapUrl(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				// A missing or non-numeric result throws JSONException, which is caught below, so
				// nothing is shown.
				int code = new JSONObject(result).getInt("result");
				String appResult = null;
				switch (code) {
				case -1:
					QrCodeVo vo = JsonUtils.changeToObject(result, QrCodeVo.class);
					// The dialog is cancelled only on this branch; codes not listed leave it open
					// and show no toast.
					cancelDialog();
					if (vo != null) {
						initImage(mQrcodeImgIv, vo.getWapImgurl());
					}
					break;
				case 10001:
					appResult = getString(R.string.id_is_empty);
					break;
				case 10002:
					appResult = getString(R.string.app_not_found);
					break;
				case 10003:
					appResult = getString(R.string.app_not_publish);
					break;
				case 10004:
					appResult = getString(R.string.app_was_delete);
					break;
				}
				// appResult stays null for -1 and for unlisted codes, so only codes 10001 to 10004
				// produce a toast.
				if (appResult != null) {
					DialogUtil.toast(getApplication(), appResult);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
