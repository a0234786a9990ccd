/*
 * Finds the product tied to one of three fixed ids and takes it through ordering and payment. Each
 * button starts a worker thread that asks the SDK for its product and posts the reply to the
 * handler as message 1, and findProduct opens OrderActivity with the first array element.
 * orderByProduct handles an order reply (message 1300): it keeps orderCode and launches the pay
 * activity with request code 0. On a back value of 1, onActivityResult saves the trade against
 * orderId, and the reply returns as message 2 for saveOrderResult.
 */
package com.priritro.tv.all.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.pojo.ProductVo;
import com.priritro.tv.all.common.utils.ConfigUtils;
import com.priritro.tv.all.common.utils.DialogUtil;
import com.priritro.tv.all.common.utils.JsonUtils;
import com.priritro.tv.all.common.utils.ToolUtils;

import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品选择列表
 */
public class ProductActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(id=R.id.product_primary_btn)
	private Button mPrimaryBtn;
	@ViewInject(id=R.id.product_junior_btn)
	private Button mJuniorBtn;
	@ViewInject(id=R.id.product_high_btn)
	private Button mHighBtn;
	
	/**
	 * Set by findProduct; the loginError retry in orderByProduct reads its entity id and discount.
	 */
	private ProductVo vo;
	/**
	 * Set by orderByProduct and read by onActivityResult's save call, so a pay result is only
	 * paired with an order once an order reply has arrived.
	 */
	private String orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product);
		mPrimaryBtn.setOnClickListener(this);
		mJuniorBtn.setOnClickListener(this);
		mHighBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// A click on any other view leaves result null; it is still posted, and findProduct
		// ignores an empty reply.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				if (v.getId() == R.id.product_primary_btn) {
					result = SanSDKManager.findProduct("84500042-a0a3-498a-a523-e8a9d010cc2c");
				}else if (v.getId() == R.id.product_junior_btn) {
					result = SanSDKManager.findProduct("9700469b-cd66-4c0f-b820-e1b1a145286b");
				} else if (v.getId() == R.id.product_high_btn) {
					result = SanSDKManager.findProduct("b0173ab0-1e42-4709-8ff6-c24efc1bd4d3");
				}
				handler.sendMessage(handler.obtainMessage(1, result));
			}
		}).start();
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				findProduct(result);
				break;
			case 2:
				String saveResult = (String) msg.obj;
				saveOrderResult(saveResult);
				break;
			case 1300:
				String DangBeiresult = (String) msg.obj;
				orderByProduct(DangBeiresult);
				break;
			}
		}
	};
	
	/**
	 * 根据年级后去报名产品信息
	 * */
	public void findProduct(String result) {
		cancelDialog();
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray array = new JSONArray(result);
				// An empty array cancels the dialog and opens nothing.
				if (array != null && array.length()>0) {
					vo = JsonUtils.changeToObject(array.getString(0), ProductVo.class);
					Intent intent = new Intent(getApplication(), OrderActivity.class);
					intent.putExtra("vo", vo);
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 购买课程
	 * */
	public void buyProduct(ProductVo vo) {
		// toString() is called on both map entries, so isFree must be present and, for "pay",
		// payType as well.
		Map<String, Object> result = ConfigUtils.findIsFree(getApplication(), 0);
		// Only a "wap" pay type acts here. Any isFree value other than "pay" opens
		// CopyOfProductBuyActivity.
		if ("pay".equals(result.get("isFree").toString())) {
			if ("all".equals(result.get("payType").toString())) {
			}else if ("alipay".equals(result.get("payType").toString())) {
			}else if ("wap".equals(result.get("payType").toString())) {
				ToolUtils tools = new ToolUtils();
				tools.showBuyDialog(this, vo);
			}
		} else {
			Intent intent = new Intent(this, CopyOfProductBuyActivity.class);
			intent.putExtra("vo", vo);
			startActivity(intent);
		}
	}
	
	/**
	 * 根据产品去订单
	 * */
	public void orderByProduct(String result) {
		if(!TextUtils.isEmpty(result))
		{
			try {
				JSONObject objectr=new JSONObject(result);
				// A loginError re-authorises and repeats the order request, whose reply comes back
				// as message 1300.
				if(objectr.has("loginError"))
				{
					taskUtils.authorityThread();
					new Thread(new Runnable() {
						@Override
						public void run() {
							String r = SanSDKManager.xiaoMiOrderByProduct(vo
								.getEntityid(), vo.getDiscount(), null, null,
								preferencesManager.getAuthority());
							handler.sendMessage(handler.obtainMessage(1300, r));
						}
					}).start();
				}else
				{
					// optString falls back to null, so a reply without orderCode only prints a
					// message and stops before payment.
					orderId=new JSONObject(result).optString("orderCode", null);
					if (orderId == null) {
						System.out.println("error!订单生成失败");
						return;
					}		
					
					Intent intent = new Intent();
					intent.setClass(this, DangBeiPayActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtra("PID", "298");
					intent.putExtras(bundle);
					// Request code 0 is the one onActivityResult checks before reading the pay
					// result.
					startActivityForResult(intent, 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 购买完成保存订单信息
	 * */
	public void saveOrderResult(String saveResult) {
		if (!TextUtils.isEmpty(saveResult)) {
			try {
				JSONObject object = new JSONObject(saveResult);
				if (!object.has("loginError")) {
					if (object.has("result")) {
						// Only "error" and "00000" show a toast; loginError replies and other
						// values pass silently.
						if (object.get("result").equals("error")) {
							DialogUtil.toast(getApplication(), "订购信息错误，订购失败");
						} else if (object.get("result").equals("00000")) {
							DialogUtil.toast(getApplication(), "订购成功");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// The extras carry back (1 success, 2 failure, 0 return) and the trade number.
				Bundle bundle = data.getExtras();
				int back = bundle.getInt("back");				
				final String tradeNo = bundle.getString("Out_trade_no");
				if (back == 1) {// 支付成功进行回调
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Concatenating with "" turns a null trade number into the text
							// "null".
							String r = SanSDKManager.saveDangBeitrade(tradeNo
									+ "", orderId, preferencesManager
									.getAuthority());
							handler.sendMessage(handler.obtainMessage(2, r));
						}
					}).start();
					System.out.println("支付成功");
				} else if (back == 2) {
					// 支付失败
					System.out.println("支付失败");
				} else if (back == 0) {
					System.out.println("return");
				}

			}
		}
	}
}
