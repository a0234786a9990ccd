/*
 * Payment screen for a product. It finds the product's grade in the local FinalDb by the discount
 * field, requests a WAP payment QR code for that grade on a worker thread, and shows the link and
 * the code image. The response passes through the handler to findQrCode, which either re-runs
 * authorization, reports a missing ID, or fills in the views. The success button opens the grade
 * page for a primary, junior or high grade; cancel closes the screen.
 */
package com.priritro.tv.all.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.pojo.GradeVo;
import com.priritro.tv.all.common.pojo.ProductVo;
import com.priritro.tv.all.common.pojo.QrCodeVo;
import com.priritro.tv.all.common.utils.DialogUtil;
import com.priritro.tv.all.common.utils.JsonUtils;
import com.priritro.tv.all.common.utils.ToolUtils;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfProductBuyActivity extends BaseActivity{

	private @ViewInject(id = R.id.product_buy_product_name_tv) TextView mProductNameTv;
	private @ViewInject(id = R.id.product_buy_url_tv) TextView mUrlTv;
	private @ViewInject(id = R.id.product_buy_wap_image_iv) ImageView mImageIv;
	private @ViewInject(id = R.id.product_buy_wap_image_refresh_btn) Button mRefreshBtn;
	private @ViewInject(id = R.id.product_buy_success) Button mSuccessBtn;
	private @ViewInject(id = R.id.product_buy_cancel) Button mCancelBtn;

	private ProductVo vo;
	private GradeVo grade;
	private String gradeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉Activity上面的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		this.setContentView(R.layout.product_buy);  
		vo = (ProductVo) getIntent().getSerializableExtra("vo");
		if(vo!=null){
			FinalDb db = FinalDb.create(this);
			// vo.getDiscount() serves as the primary key of the GradeVo table; if there is no
			// match, no request is made and the name field stays blank.
			grade = db.findById(vo.getDiscount(), GradeVo.class);
			if(grade!=null){
				gradeId = grade.getGradeid();
				new Thread(runnable).start();
				mProductNameTv.setText(vo.getEntityname());
			}
		}
		mSuccessBtn.setOnClickListener(new btnClick());
		mCancelBtn.setOnClickListener(new btnClick());
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				findQrCode(result);
				break;

			default:
				break;
			}
		}

	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs off the main thread; the device UUID and the grade id go with the payment
			// request, and the raw response reaches the handler as message 1.
			String result = SanSDKManager.payForWap(ToolUtils.getUUID(getApplication()), gradeId);
			handler.sendMessage(handler.obtainMessage(1,result));
		}
	};

	public void findQrCode(String result) {
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject object = new JSONObject(result);
				// Keys are checked in order: "loginError" triggers taskUtils.authorityThread,
				// "error" 10001 shows a missing user or grade ID toast, and "result" 0 parses a
				// QrCodeVo. Other error codes and nonzero results change nothing.
				if(object.has("loginError")){
					taskUtils.authorityThread();
				}else if(object.has("error")){
					int error = object.getInt("error");
					if(error==10001){
						DialogUtil.toast(this, getString(R.string.user_id_or_grade_id_is_null));
					}
				}else if(object.has("result")){
					int flag = object.getInt("result");
					if(flag==0){
						cancelDialog();
						final QrCodeVo vo = JsonUtils.changeToObject(result, QrCodeVo.class);
						mUrlTv.setText(vo.getWapurl());
						initImage(mImageIv,vo.getWapImgurl());
						// Refresh reloads the same stored image URL instead of sending a new
						// request, then shows a toast.
						mRefreshBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								initImage(mImageIv,vo.getWapImgurl());
								Toast.makeText(getApplicationContext(), getString(R.string.product_buy_refresh_wap_message), Toast.LENGTH_SHORT).show();
							}
						});
					}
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

	public class btnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The grade name is compared with the localized primary, junior and high strings to
			// pick a fixed grade id; any other name, or a missing grade, makes the click do
			// nothing.
			if(R.id.product_buy_success==v.getId()){
				String name = grade == null ? null : grade.getGradename();
				Intent intent = new Intent(CopyOfProductBuyActivity.this,GradeActivity.class);
				if(TextUtils.equals(name, getString(R.string.primary))){
					intent.putExtra("gradeid", "84500042-a0a3-498a-a523-e8a9d010cc2c");
					startActivity(intent);
				}else if(TextUtils.equals(name, getString(R.string.junior))){
					intent.putExtra("gradeid", "9700469b-cd66-4c0f-b820-e1b1a145286b");
					startActivity(intent);
				}else if(TextUtils.equals(name, getString(R.string.high))){
					intent.putExtra("gradeid", "b0173ab0-1e42-4709-8ff6-c24efc1bd4d3");
					startActivity(intent);
				}
			}
			if(R.id.product_buy_cancel==v.getId()){
				finish();
			}
		}
	}

}
