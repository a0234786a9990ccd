/*
 * Runs the purchase screen for a course product on a TV box. It takes the product from the
 * launching intent, or fetches a default one, then prices the chosen period (30, 150 or 280) after
 * any activity gift and the user's stored credits. It then either places a credits-only order or
 * starts the payment flow for the box platform in APPTtype, or shows a QR page in a WebView and
 * polls the order state. Each server call runs on a new thread and posts its raw string to
 * handler, which routes it by message code on the main thread. The shared price fields (entityid,
 * entityCoin, coin, credits, jiBiCredits, activityAndGiftVo) link these steps.
 */
package com.priritro.tv.all.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.sdk.utils.HttpClientUtils;
import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.adapter.ActivityTitleAdapter;
import com.priritro.tv.all.common.pojo.ActivityAndGiftVo;
import com.priritro.tv.all.common.pojo.CartProductVo;
import com.priritro.tv.all.common.pojo.DoMyTokenVo;
import com.priritro.tv.all.common.pojo.ProductVo;
import com.priritro.tv.all.common.utils.DialogUtil;
import com.priritro.tv.all.common.utils.JsonUtils;
import com.priritro.tv.all.common.utils.ToolUtils;
import com.xmxgame.pay.PayInfo;
import com.xmxgame.pay.TVPayment;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买页面
 */
public class OrderActivity extends BaseActivity {
	/**
	 * Kept so the ShaFa payment callback, an anonymous class, can finish this screen.
	 */
	private Activity activity;
	@ViewInject(id = R.id.order_produce_name_tv_id)
	private TextView mNameTV;
	@ViewInject(id = R.id.order_scope_tv_id)
	private TextView mScopeTV;
	@ViewInject(id = R.id.order_deadline_tv_id)
	private TextView mDeadLineTv;
	@ViewInject(id = R.id.order_deadline_ll_id)
	private LinearLayout mDeadLineLl;
	@ViewInject(id = R.id.order_surplus_coin_tv_id)
	private TextView mSurplusTv;
	@ViewInject(id = R.id.order_alipay_wv_id)
	private WebView mAlypayWv;
	@ViewInject(id = R.id.order_alipay_wv_ll_id)
	private LinearLayout mAlipayLl;
	@ViewInject(id = R.id.order_alipay_iv_id)
	private ImageView mAlipayDXIv;
	@ViewInject(id = R.id.order_deadline_month_btn_iv_id)
	private ImageView mMonthBtnIV;
	@ViewInject(id = R.id.order_deadline_half_year_btn_iv_id)
	private ImageView mHalfYearBtnIV;
	@ViewInject(id = R.id.order_deadline_year_btn_iv_id)
	private ImageView mYearBtnIV;
	@ViewInject(id = R.id.order_other_pay_btn_iv_id)
	private ImageView mOtherPayBtnIv;
	@ViewInject(id = R.id.order_jibi_coin_et_id)
	private EditText mJiBiET;
	@ViewInject(id = R.id.order_coin_tv_id)
	private TextView mCoinTV;
	@ViewInject(id = R.id.order_activity_ll_id)
	private LinearLayout mActivityLl;
	@ViewInject(id = R.id.order_activity_title_lv_id)
	private ListView mActivityTitleLv;
	/**
	 * Product being bought; its discount field holds the grade id that getEntityId and setMessage
	 * branch on.
	 */
	private ProductVo vo;
	/**
	 * Order returned by the QR request; onTimer polls the state of its order id.
	 */
	private CartProductVo pvo;
	/**
	 * Product code sent with every order call; set from vo, then replaced by getEntityId when a
	 * period button is pressed.
	 */
	private String entityid;
	/**
	 * List price as a decimal string, the starting point for both changeCoin overloads.
	 */
	private String entityCoin;
	/**
	 * Price after the gift in activityAndGiftVo or the selected list entry is applied; set only by
	 * changeCoin(boolean, Integer, String).
	 */
	private String discountCoin;
	/**
	 * Cash still owed after credits. It is the literal "0" when credits cover the price, and
	 * otherPayBtn checks for exactly that string to choose the credits-only order.
	 */
	private String coin = "0";
	/**
	 * Platform type from preferences; payType and otherPayBtn compare it to fixed names to pick a
	 * payment route.
	 */
	private String APPTtype;
	public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
	public String DANGBEI_APP_ID = "YOUR_DANGBEI_APP_ID";
	public static final Integer DOMY_REQUEST_PAY_CASH_CODE = 10000;
	public static final Integer DANDBEI_REQUEST_PAY_CASH_CODE = 10001;
	/**
	 * User's credit balance as a string, read once in onCreate.
	 */
	private String credits = "0";
	/**
	 * Credits spent on this order, shown in mJiBiET.
	 */
	private String usedJiBiCoin = "0";
	/**
	 * Credits left after this order, shown with the 元 suffix.
	 */
	private String surplusCoin = "0";
	/**
	 * Net change to the credit balance once the purchase succeeds: gift credits minus credits
	 * spent. Example: 10 gift credits and 25 spent give "-15.00". orderPaytime and checkOrderState
	 * add it to the stored balance.
	 */
	private String jiBiCredits = "0";
	/**
	 * "activity" selects the single-activity gift lookup. For gift type 2, getActivity also needs
	 * it to be non-empty before it shows the gift.
	 */
	private String fromType;
	private ActivityTitleAdapter adapter;
	/**
	 * Gift currently applied to the price; changeCoin falls back to it when called with giftType
	 * -1 and no gift amount.
	 */
	private ActivityAndGiftVo activityAndGiftVo;
	/**
	 * Set to true once getAllActivity has priced a list entry; nothing in this class resets it, so
	 * later list results skip the plain repricing at its end.
	 */
	private boolean temp = false;
	/**
	 * Polling timer for the QR order; cancelled and nulled on success, pause, destroy and back.
	 */
	private Timer timer;

	/**
	 * Created on the main thread, so every result below is handled there and may touch views.
	 * Codes: 1 product, 2 QR order, 1100/1200/1300/1400/1500 platform orders, 10000 order poll,
	 * -800 DangBei product id, -700/-600 gift lists, -500 pay confirmation, -400 credits-only
	 * order.
	 */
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
				String rwUrl = (String) msg.obj;
				findQRUrl(rwUrl);
				break;
			case 1100:
				String domy_result = (String) msg.obj;
				doMyPay(domy_result);
				break;
			case 1200:
				String dangbei_result = (String) msg.obj;
				dangBeiPay(dangbei_result);
				break;
			case 1300:
				String xiaomi_result = (String) msg.obj;
				xiaoMiPay(xiaomi_result);
				break;
			case 1400:
				String yunos_result = (String) msg.obj;
				yunOSPay(yunos_result);
				break;
			case 1500:
				String shafa_result = (String) msg.obj;
				shaFaPay(shafa_result);
				break;
			case 10000:
				String checkOrderSate = (String) msg.obj;
				checkOrderState(checkOrderSate);
				break;
			case -800:
				Bundle bundle = msg.getData();
				String result08=bundle.getString("r");
				String orderId = bundle.getString("orderId");
				findProductId(result08,orderId);
				break;
			case -700:
				String result07 = (String) msg.obj;
				getAllActivity(result07);
				break;
			case -600:
				String result06 = (String) msg.obj;
				getActivity(result06);
				break;
			case -500:
				String result05 = (String) msg.obj;
				orderPaytime(result05);
				break;
			case -400:
				String result04 = (String) msg.obj;
				orderBuyProduct(result04);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Requests the QR order for the current product, activity and cash amount; findQRUrl handles
	 * the reply under code 2.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			String result = SanSDKManager.alipayQRPay(entityid, "first", activityId,String.valueOf(coin), preferencesManager.getAuthority());
			handler.sendMessage(handler.obtainMessage(2, result));
		}
	};
	
	/**
	 * First step of the credits-only purchase: reads the reply of addOrder, then asks paytime to
	 * settle the order; orderPaytime handles that reply under -500.
	 */
	public void orderBuyProduct(String result) {
		JSONObject jsonObject;
		try {
			if(TextUtils.isEmpty(result)) return;
			jsonObject = new JSONObject(result);
			// A login error refreshes the authority, then repeats the same addOrder, so the reply
			// comes back here again under -400.
			if (jsonObject.has("loginError")) {
				taskUtils.authorityThread();
				new Thread(new Runnable() {
					public void run() {
						String r = SanSDKManager.addOrder(entityid,vo.getDiscount(), null, 77, activityId,String.valueOf(coin),preferencesManager.getAuthority());
						handler.sendMessage(handler.obtainMessage(-400, r));
					}
				}).start();
			} else {
				// With no orderCode and no login error, the flow stops silently.
				if (jsonObject.has("orderCode")) {
					final String orderId = jsonObject.getString("orderCode");
					new Thread(new Runnable() {
						public void run() {
							String r = SanSDKManager.paytime(orderId, 77,String.valueOf(coin));
							handler.sendMessage(handler.obtainMessage(-500, r));
						}
					}).start();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Last step of the credits-only purchase; only the exact success text triggers the updates
	 * below, and any other reply leaves the screen open.
	 */
	public void orderPaytime(String result) {
		if(TextUtils.isEmpty(result)) return;
		// Marks the activity record as used, applies jiBiCredits both locally and on the server,
		// then returns to HomeActivity. Example: balance 40 and jiBiCredits "-25.00" store 15.
		if("处理成功...".equals(result)){
			if(recordvo != null){
				new Thread(new Runnable() {
					public void run() {
						SanSDKManager.updateIsUsed(recordvo.getId());
					}
				}).start();
			}
			preferencesManager.setCredits(new BigDecimal(preferencesManager.getCredits())
					.add(new BigDecimal(jiBiCredits)).toPlainString());
			new Thread(new Runnable() {
				public void run() {
					SanSDKManager.updateCredits(jiBiCredits,preferencesManager.getAuthority());
				}
			}).start();
			DialogUtil.toast(this, "购买成功...");
			// Clears the activity-start flag so the activity does not restart after this purchase.
			preferencesManager.setActivityIsStart(false);
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("adPicture", adPicture);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Receives the DangBei product id from dangBeiPay through -800 and opens DangBeiPayActivity
	 * with the order code as "extra"; onActivityResult reads the outcome under
	 * DANDBEI_REQUEST_PAY_CASH_CODE.
	 */
	public void findProductId(String result,String orderId) {
		if(TextUtils.isEmpty(result)) return;
		Intent intent = new Intent();
		intent.setClass(getApplication(), DangBeiPayActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("PID", result);
		intent.putExtra("extra", orderId);
		intent.putExtras(bundle);
		startActivityForResult(intent, DANDBEI_REQUEST_PAY_CASH_CODE);
	}
	/**
	 * Loads the product and wires the three period buttons. When no product comes in the intent,
	 * it fetches one for a fixed grade id. credits is read before this method returns, and results
	 * posted to handler cannot run earlier because both run on the main thread, so every later
	 * pricing step sees it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		fromType = getIntent().getStringExtra("fromType");
		APPTtype = preferencesManager.getVersionType();
		vo = (ProductVo) getIntent().getSerializableExtra("vo");
		// Without an intent product, findProduct (code 1) later runs setMessage and the gift
		// lookup.
		if (vo == null) {
			new Thread(new Runnable() {
				public void run() {
					String result = SanSDKManager.findProduct("84500042-a0a3-498a-a523-e8a9d010cc2c");
					handler.sendMessage(handler.obtainMessage(1, result));
				}
			}).start();
		} else {
			setMessage();
			findActivityByFromType();
		}
		credits = preferencesManager.getCredits();
		// Each period button highlights itself, sets the list price, maps grade and day count to a
		// product code, then refetches gifts, which reprices the order through changeCoin.
		mMonthBtnIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mMonthBtnIV.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.order_month_btn_focus));
				mHalfYearBtnIV.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.order_half_year_btn));
				mYearBtnIV.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.order_year_btn));
				// Month: price 30 with a 31-day code; half year 150 with 183; year 280 with 365.
				entityCoin = "30";
				getEntityId(vo.getDiscount(), 31);
				findActivityByFromType();
			}
		});
		// Enlarges the focused button to 1.1 scale so the remote-control focus is visible.
		mMonthBtnIV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ToolUtils.startScaleTo(mMonthBtnIV, 1f, 1.1f);
				} else {
					ToolUtils.startScaleTo(mMonthBtnIV, 1f, 1.0f);
				}
			}
		});
		mHalfYearBtnIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mMonthBtnIV.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.order_month_btn));
				mHalfYearBtnIV.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.order_half_year_btn_focus));
				mYearBtnIV.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.order_year_btn));
				entityCoin = "150";
				getEntityId(vo.getDiscount(), 183);
				findActivityByFromType();
			}
		});
		mHalfYearBtnIV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ToolUtils.startScaleTo(mHalfYearBtnIV, 1f, 1.1f);
				} else {
					ToolUtils.startScaleTo(mHalfYearBtnIV, 1f, 1.0f);
				}

			}
		});
		mYearBtnIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mMonthBtnIV.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.order_month_btn));
				mHalfYearBtnIV.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.order_half_year_btn));
				mYearBtnIV.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.order_year_btn_focus));
				entityCoin = "280";
				getEntityId(vo.getDiscount(), 365);
				findActivityByFromType();
			}
		});
		mYearBtnIV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ToolUtils.startScaleTo(mYearBtnIV, 1f, 1.1f);
				} else {
					ToolUtils.startScaleTo(mYearBtnIV, 1f, 1.0f);
				}

			}
		});
		activity = this;
	}

	/**
	 * Copies product code and price from vo into the shared fields and fills in the name and scope
	 * text.
	 */
	public void setMessage() {
		entityid = vo.getEntityid();
		entityCoin = vo.getCoin();
		mNameTV.setText(vo.getEntityname());
		String scope = "学习范围：";
		// Deadline "99999" shows only the deadline text with an in-app scope. Otherwise the period
		// buttons appear and the scope follows the grade id.
		if (TextUtils.equals("99999", vo.getDeadline())) {
			mDeadLineTv.setVisibility(View.VISIBLE);
			scope += "APP内";
		} else {
			mDeadLineLl.setVisibility(View.VISIBLE);
			// The two fixed grade ids select the first two stage labels; any other id gets the
			// third.
			if (vo.getDiscount().equals("84500042-a0a3-498a-a523-e8a9d010cc2c")) {
				scope += "小学阶段";
			} else if (vo.getDiscount().equals(
					"9700469b-cd66-4c0f-b820-e1b1a145286b")) {
				scope += "初中阶段";
			} else {
				scope += "高中阶段";
			}
		}
		mScopeTV.setText(scope + "所有课程");
	}

	/**
	 * Handles code 1: takes only the first element of the returned array as the product; an empty
	 * or unparsable array leaves vo null and the screen blank.
	 */
	public void findProduct(String result) {
		if (TextUtils.isEmpty(result))
			return;
		try {
			JSONArray array = new JSONArray(result);
			if (array != null && array.length() > 0) {
				// Same setup as the intent path in onCreate, delayed until the product arrives.
				vo = JsonUtils.changeToObject(array.getString(0),ProductVo.class);
				setMessage();
				findActivityByFromType();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按学段和天数（31/183/365）选择商品编号
	 */
	public void getEntityId(String gradeId, Integer deadline) {
		// Any other day count leaves entityid unchanged.
		if (gradeId.equals("84500042-a0a3-498a-a523-e8a9d010cc2c")) {
			if (deadline == 31) {
				entityid = "PD2012082300000GM1";
			}
			if (deadline == 183) {
				entityid = "PD2012082300000GH1";
			}
			if (deadline == 365) {
				entityid = "PD2012082300000GY1";
			}
		} else if (gradeId.equals("9700469b-cd66-4c0f-b820-e1b1a145286b")) {
			if (deadline == 31) {
				entityid = "PD2012082300000GM2";
			}
			if (deadline == 183) {
				entityid = "PD2012082300000GH2";
			}
			if (deadline == 365) {
				entityid = "PD2012082300000GY2";
			}
		} else {
			if (deadline == 31) {
				entityid = "PD2012082300000GM3";
			}
			if (deadline == 183) {
				entityid = "PD2012082300000GH3";
			}
			if (deadline == 365) {
				entityid = "PD2012082300000GY3";
			}
		}
	}

	/**
	 * Handles code 2: parses the order, loads the payment page for its order id and cash amount
	 * into the WebView, then starts polling the order state.
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi", "SetJavaScriptEnabled" })
	public void findQRUrl(String result) {
		if (TextUtils.isEmpty(result))
			return;
		CartProductVo vo = (CartProductVo) JsonUtils.changeToObject(result, CartProductVo.class);
		// Saved in the field because the polling task reads the order id from pvo.
		pvo = vo;
		String url = HttpClientUtils.url("http://203.0.113.10/ott/user/user!send.do?orderid="+ pvo.getOrderid()+ "&coin=" + coin + "&appKey=");
		System.out.println(url);
		mAlypayWv.loadUrl(HttpClientUtils.url("http://203.0.113.10/ott/user/user!send.do?orderid="+ pvo.getOrderid() + "&coin=" + coin + "&appKey="));
		// JavaScript is on for the loaded page. The view is made non-focusable and non-clickable,
		// so remote focus stays on the native controls.
		WebSettings webSettings = mAlypayWv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		mAlypayWv.setFocusable(false);
		mAlypayWv.setClickable(false);
		mAlypayWv.setInitialScale(80);
		mAlypayWv.setBackgroundColor(0);
		mAlypayWv.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mAlypayWv.getSettings().setLoadWithOverviewMode(true);
		mAlypayWv.setWebViewClient(new WebViewClient());
		onTimer();

	}
	/**
	 * Reuses or creates the timer and checks the order now and then every 2000 ms; each reply is
	 * handled by checkOrderState under code 10000.
	 */
	public void onTimer() {
		// Every cancel path sets timer to null, because a cancelled Timer cannot take new tasks.
		if (timer == null) {
			timer = new java.util.Timer();
		}
		// 每2秒查询一次订单状态
		timer.schedule(new TimerTask() {
			public void run() {
				String result = SanSDKManager.checkOrderState(pvo.getOrderid());
				handler.sendMessage(handler.obtainMessage(10000,result));
			}

		}, 0, 2000);
	}
	
	/**
	 * Looks up gifts either for the current activityId (reply -600 to getActivity) or for every
	 * activity of the platform type (reply -700 to getAllActivity); both handlers then reprice the
	 * order.
	 */
	public void findActivityByFromType() {
		if (TextUtils.equals("activity", fromType)) {
			new Thread(new Runnable() {
				public void run() {
					String r = SanSDKManager.findGiftByActivityId(activityId);
					handler.sendMessage(handler.obtainMessage(-600, r));
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				public void run() {
					String r = SanSDKManager.findAllActivityGiftByAppCode(APPTtype);
					handler.sendMessage(handler.obtainMessage(-700, r));
				}
			}).start();
		}
	}

	/**
	 * Handles each poll reply. Only a "result" of -1 counts as paid; any other reply or a parse
	 * error leaves the timer running.
	 */
	public void checkOrderState(String result) {
		if(TextUtils.isEmpty(result)) return;
		try{
			JSONObject jsonObject = new JSONObject(result);
			// The timer is stopped first so no further poll reaches this success path.
			if (jsonObject.has("result") && jsonObject.getInt("result") == -1) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// Same credit update as orderPaytime, then the screen closes and HomeActivity
				// opens.
				preferencesManager.setCredits(new BigDecimal(preferencesManager.getCredits()).add(new BigDecimal(jiBiCredits)).toPlainString());
				new Thread(new Runnable() {
					public void run() {
						SanSDKManager.updateCredits(jiBiCredits,preferencesManager.getAuthority());
					}
				}).start();
				DialogUtil.toast(getApplication(), "订购成功！");
				finish();
				Intent intent = new Intent(getApplication(), HomeActivity.class);
				startActivity(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Handles the doMyBox order reply under code 1100 and starts the box's cash-pay screen with
	 * the token fields.
	 */
	public void doMyPay(String result) {
		JSONObject jsonObject;
		if(TextUtils.isEmpty(result)) return;
		try {
			jsonObject = new JSONObject(result);
			// A login error refreshes the authority and repeats an order request, whose reply
			// comes back here under 1100.
			if (jsonObject.has("loginError")) {
				taskUtils.authorityThread();
				new Thread(new Runnable() {
					public void run() {
						String r = SanSDKManager.xiaoMiOrderByProduct(vo.getEntityid(),vo.getEntityid(), null, String.valueOf(coin),preferencesManager.getAuthority());
						handler.sendMessage(handler.obtainMessage(1100, r));
					}
				}).start();
			} else {
				// A reply that does not map to a token object starts nothing.
				DoMyTokenVo tokenVo = (DoMyTokenVo) JsonUtils.changeToObject(result, DoMyTokenVo.class);
				if (tokenVo != null) {
					Intent p = new Intent();
					p.setAction("com.hiveview.pay.cashpay");
					p.addCategory(Intent.CATEGORY_DEFAULT);
					p.putExtra("cashAmt", tokenVo.getCashAmt());
					p.putExtra("productName", tokenVo.getProductName());
					p.putExtra("chargingName", tokenVo.getChargingName());
					p.putExtra("chargingDuration",tokenVo.getChargingDuration());
					p.putExtra("partnerId", tokenVo.getPartnerId());
					p.putExtra("token", tokenVo.getToken());
					p.putExtra("packageName", tokenVo.getPackageName());
					p.putExtra("appendAttr", tokenVo.getAppendAttr());
					// The outcome arrives in onActivityResult with DOMY_REQUEST_PAY_CASH_CODE.
					startActivityForResult(p, DOMY_REQUEST_PAY_CASH_CODE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the DangBei order reply under code 1200, then fetches the platform product id for
	 * the cash amount and product code.
	 */
	public void dangBeiPay(String result){
		if(TextUtils.isEmpty(result)) return;
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("loginError")) {
				taskUtils.authorityThread();
				new Thread(new Runnable() {
					public void run() {
						String r = SanSDKManager.xiaoMiOrderByProduct(vo.getEntityid(),vo.getEntityid(), null, String.valueOf(coin),preferencesManager.getAuthority());
						handler.sendMessage(handler.obtainMessage(1200, r));
					}
				}).start();
			} else {
				// A missing orderCode throws JSONException here and ends the flow in the catch.
				String  str = new JSONObject(result).get("orderCode").toString();
				
				if(str==null){
					System.out.println("error!订单生成失败");
				}else{
					final String orderId=str;
					new Thread(new Runnable() {
						public void run() {
							String r = SanSDKManager.findProductId(String.valueOf(coin),entityid);
							// Both the reply and the order code are needed, so they travel in the
							// message Bundle instead of obj; the -800 case unpacks them for
							// findProductId.
							Bundle bundle = new Bundle();
							bundle.putString("orderId", orderId);
							bundle.putString("r", r);
							Message message = new Message();
							message.what=-800;
							message.setData(bundle);
							handler.sendMessage(message);
						}
					}).start();
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void xiaoMiPay(String result) {
		if(TextUtils.isEmpty(result)) return;
	}

	public void yunOSPay(String result) {
		if(TextUtils.isEmpty(result)) return;
	}

	/**
	 * Handles the ShaFa order reply under code 1500: sends the order code as custom data with the
	 * product name, quantity 1 and coin as the price to TVPayment.
	 */
	public void shaFaPay(String result) {
		JSONObject o;
		if(TextUtils.isEmpty(result)) return;
		try {
			o = new JSONObject(result);
			PayInfo info = new PayInfo();
			JSONObject obj = new JSONObject();
			obj.put("orderCode", o.get("orderCode"));
			info.setCustomData(obj);
			info.setName(vo.getEntityname());
			info.setQuantity(1);
			info.setPrice(Double.valueOf(coin));
			info.setExtras("");
			// Status 11 is the only one acted on; it reports success and closes the screen through
			// the saved activity field.
			TVPayment.create(info, new TVPayment.Callback() {
				@Override
				public void onStatusChanged(int status, PayInfo info) {
					switch (status) {
					case 11:
						DialogUtil.toast(getApplication(), "订购成功");
						activity.finish();
						break;
					default:
						break;
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles the outcomes of the DangBei and doMyBox payment screens.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DANDBEI_REQUEST_PAY_CASH_CODE
				&& resultCode == RESULT_OK) {
			// "back" 1 means paid and 2 means failed; other values do nothing.
			Bundle bundle = data.getExtras();
			int back = bundle.getInt("back");
			if (back == 1) {
				Toast.makeText(getApplication(), "订购成功", Toast.LENGTH_LONG)
						.show();
				finish();
				// Saves the gift record only when an activity id is set and both showType values
				// are 1.
				if(!TextUtils.isEmpty(activityId) && showType == 1){
					new Thread(new Runnable() {
						public void run() {
							if(activityAndGiftVo != null && activityAndGiftVo.getShowType() == 1){
								SanSDKManager.saveRecord(activityId,activityAndGiftVo.getGiftId(),activityAndGiftVo.getGiftNum(),preferencesManager.getAuthority());
							}
						}
					}).start();
				}
			} else if (back == 2) {
				Toast.makeText(getApplication(), "订购失败", Toast.LENGTH_LONG).show();
			}
		}
		// doMyBox reports through result code 6; the screen closes only when the payload's "code"
		// equals "N000000".
		if (resultCode == 6
				&& requestCode == DOMY_REQUEST_PAY_CASH_CODE) {
			String payCashResult = data.getStringExtra("payCashResult");
			if (!TextUtils.isEmpty(payCashResult)) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(payCashResult);
					if (jsonObject.has("code")
							&& jsonObject.getString("code").equals("N000000")) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Handles code -600 for one activity. A "result" of -1 builds the gift from the keys present;
	 * any other reply hides the gift area.
	 */
	public void getActivity(String result) {
		if (!TextUtils.isEmpty(result)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.has("result")) {
					if (jsonObject.getInt("result") == -1) {
						activityAndGiftVo = new ActivityAndGiftVo();
						if (jsonObject.has("title")) {
							activityAndGiftVo.setTitle(jsonObject
									.getString("title"));
						}
						if (jsonObject.has("showType")) {
							activityAndGiftVo.setShowType(jsonObject
									.getInt("showType"));
						}
						if (jsonObject.has("giftType")) {
							activityAndGiftVo.setGiftType(jsonObject
									.getInt("giftType"));
						}
						if (jsonObject.has("giftId")) {
							activityAndGiftVo.setGiftId(jsonObject
									.getString("giftId"));
						}
						if (jsonObject.has("giftNum")) {
							activityAndGiftVo.setGiftNum(jsonObject
									.getString("giftNum"));
						}
						if (jsonObject.has("giftNote")) {
							activityAndGiftVo.setGiftNote(jsonObject
									.getString("giftNote"));
						}
						// showType 0 hides the gift, 1 shows it as a one-row list, and 2 shows it
						// only when fromType is set.
						if (activityAndGiftVo.getShowType().intValue() == 0) {
							mActivityLl.setVisibility(View.GONE);
						}
						if (activityAndGiftVo.getShowType().intValue() == 1) {
							mActivityLl.setVisibility(View.VISIBLE);
							List<ActivityAndGiftVo> data = new ArrayList<ActivityAndGiftVo>();
							data.add(activityAndGiftVo);
							adapter = new ActivityTitleAdapter(this,data);
							mActivityTitleLv.setAdapter(adapter);
						}
						if(activityAndGiftVo.getShowType().intValue() == 2){
							if(!TextUtils.isEmpty(fromType)){
								mActivityLl.setVisibility(View.VISIBLE);
								List<ActivityAndGiftVo> data = new ArrayList<ActivityAndGiftVo>();
								data.add(activityAndGiftVo);
								adapter = new ActivityTitleAdapter(this,data);
								mActivityTitleLv.setAdapter(adapter);
							}else{
								mActivityLl.setVisibility(View.GONE);
							}
						}
					} else {
						mActivityLl.setVisibility(View.GONE);
					}
				} else {
					mActivityLl.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mActivityLl.setVisibility(View.GONE);
		}
		// Reprices with the stored gift when one was built, or at list price otherwise, then sets
		// up the pay button.
		changeCoin(activityAndGiftVo != null, -1, null);
		otherPayBtn();

	}

	/**
	 * Handles code -700: shows every platform gift in a list, prices the first entry at once and
	 * reprices when the user picks another.
	 */
	public void getAllActivity(String result) {
		JSONArray array;
		if (!TextUtils.isEmpty(result)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.has("result")) {
					if (jsonObject.getInt("result") == -1) {
						array = new JSONArray(jsonObject.getString("voList"));
						if (array != null && array.length() > 0) {
							mActivityLl.setVisibility(View.VISIBLE);
							List<ActivityAndGiftVo> data = new ArrayList<ActivityAndGiftVo>();
							ActivityAndGiftVo vo = null;
							int len = array.length();
							for (int i = 0; i < len; i++) {
								vo = (ActivityAndGiftVo) JsonUtils.changeToObject(array.getString(i),ActivityAndGiftVo.class);
								data.add(vo);
								// The first entry becomes the applied gift and sets temp, so the
								// fallback repricing below is skipped.
								if(i == 0){
									temp = true;
									changeCoin(temp, vo.getGiftType(),vo.getGiftNum());
									activityAndGiftVo = vo;
								}
							}
							adapter = new ActivityTitleAdapter(this, data);
							// The click parses the entry again from the array at the same
							// position, reprices with its gift and moves the adapter highlight; it
							// leaves activityAndGiftVo unchanged.
							mActivityTitleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
									try {
										ActivityAndGiftVo vo = (ActivityAndGiftVo) JsonUtils.changeToObject(array.getString(position),ActivityAndGiftVo.class);
										temp = true;
										changeCoin(temp, vo.getGiftType(),vo.getGiftNum());
										adapter.setOnPosition(position);
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
							mActivityTitleLv.setAdapter(adapter);
						} else {
							mActivityLl.setVisibility(View.GONE);
						}
					} else {
						mActivityLl.setVisibility(View.GONE);
					}
				} else {
					mActivityLl.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mActivityLl.setVisibility(View.GONE);
		}
		// No entry was priced, so the list price applies.
		if (!temp) {
			changeCoin(temp, -1, null);
		}
		otherPayBtn();
	}

	/**
	 * Prices the order after a gift, then splits the result between credits and cash and updates
	 * the three display fields.
	 */
	public void changeCoin(boolean temp, Integer giftType, String gittNum) {
		if (!temp) {
			changeCoin();
		} else {
			// giftType -1 with no gift amount means use the gift stored in activityAndGiftVo.
			if(giftType == -1 && TextUtils.isEmpty(gittNum)){
				giftType = activityAndGiftVo.getGiftType();
				gittNum = activityAndGiftVo.getGiftNum();
			}
			// Type 1 subtracts a fixed amount: 30 with gift 5 gives "25.00".
			if (giftType == 1) {
				discountCoin = new DecimalFormat("0.00").format(Float
						.valueOf(entityCoin)
						- Float.valueOf(gittNum));
				jiBiCredits = "0";
			}
			// Type 2 multiplies by a factor: 150 with gift 0.8 gives "120.00".
			if (giftType == 2) {
				discountCoin = new DecimalFormat("0.00").format(Float
						.valueOf(entityCoin)
						* Float.valueOf(gittNum));
				jiBiCredits = "0";
			}
			// Type 3 keeps the price and grants the gift amount as credits, counted into
			// jiBiCredits.
			if (giftType == 3) {
				discountCoin = entityCoin;
				jiBiCredits = gittNum;
			}
			if (giftType == 4) {
				
			}
			// Credits strictly greater than the price cover it fully. Example: credits 40 and
			// price 25.00 give used "25.00", left "15.00", coin "0", jiBiCredits "-25.00".
			if (new BigDecimal(Float.valueOf(credits)).compareTo(new BigDecimal(
					discountCoin)) > 0) {
				mOtherPayBtnIv.setVisibility(View.VISIBLE);
				usedJiBiCoin = discountCoin;
				surplusCoin = new DecimalFormat("0.00").format(Float
						.valueOf(credits)
						- Float.valueOf(usedJiBiCoin));
				// Only this branch writes the literal "0"; equal credits fall through to the else
				// branch.
				coin = "0";
				jiBiCredits = new DecimalFormat("0.00").format(Float
						.valueOf(jiBiCredits)
						- Float.valueOf(usedJiBiCoin));

			} else {
				usedJiBiCoin = credits;
				surplusCoin = "0";
				coin = new DecimalFormat("0.00").format(Float
						.valueOf(discountCoin)
						- Float.valueOf(credits));
				// Else branch example: credits 10 and price 25.00 give used "10", left "0", coin
				// "15.00", jiBiCredits "-10.00"; payType then picks a cash route.
				jiBiCredits = new DecimalFormat("0.00").format(Float
						.valueOf(jiBiCredits)
						- Float.valueOf(usedJiBiCoin));
				payType();
			}
			mCoinTV.setText(coin);
			mJiBiET.setText(usedJiBiCoin);
			mSurplusTv.setText(surplusCoin + " 元");
		}
	}

	/**
	 * Same credits-versus-cash split as the gift overload, but from the list price and with no
	 * gift credits.
	 */
	public void changeCoin() {
		jiBiCredits = "0";
		// Example: credits 20 and price 30 give used "20", coin "10.00", jiBiCredits "-20.00",
		// then payType.
		if (new BigDecimal(credits).compareTo(new BigDecimal(entityCoin)) > 0) {
			mOtherPayBtnIv.setVisibility(View.VISIBLE);
			usedJiBiCoin = entityCoin;
			surplusCoin = new DecimalFormat("0.00").format(Float.valueOf(credits)- Float.valueOf(usedJiBiCoin));
			coin = "0";
			jiBiCredits = new DecimalFormat("0.00").format(Float.valueOf(jiBiCredits)- Float.valueOf(usedJiBiCoin));
		} else {
			usedJiBiCoin = credits;
			surplusCoin = "0";
			coin = new DecimalFormat("0.00").format(Float.valueOf(entityCoin)- Float.valueOf(credits));
			jiBiCredits = new DecimalFormat("0.00").format(Float.valueOf(jiBiCredits)- Float.valueOf(usedJiBiCoin));
			payType();
		}
		mCoinTV.setText(coin + "");
		mJiBiET.setText(usedJiBiCoin + "");
		mSurplusTv.setText(surplusCoin + " 元");
	}

	/**
	 * Picks how cash is paid: the listed box platforms use the "other pay" button, and any other
	 * type shows the QR area and starts the QR order request.
	 */
	public void payType() {
		if (TextUtils.equals("doMyBox", APPTtype)
				|| TextUtils.equals("DangBei", APPTtype)
				|| TextUtils.equals("XiaoMi", APPTtype)
				|| TextUtils.equals("ShaFa", APPTtype)
				|| TextUtils.equals("YunOS", APPTtype)) {
			mOtherPayBtnIv.setVisibility(View.VISIBLE);
		} else {
			mAlipayLl.setVisibility(View.VISIBLE);
			mAlypayWv.setVisibility(View.VISIBLE);
			new Thread(runnable).start();
		}
	}

	/**
	 * Runs after each repricing. When the pay button is visible it takes remote focus and, on
	 * click, either places a credits-only order or routes the cash order to the platform named in
	 * APPTtype.
	 */
	public void otherPayBtn() {
		if (mOtherPayBtnIv.getVisibility() == View.VISIBLE) {
			mOtherPayBtnIv.setFocusable(true);
			mOtherPayBtnIv.setFocusableInTouchMode(true);
			mOtherPayBtnIv.requestFocus();
			mOtherPayBtnIv.requestFocusFromTouch();
			mOtherPayBtnIv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The credits-only path uses the same addOrder call and -400 handling as the
					// login retry in orderBuyProduct.
					if (String.valueOf(coin).equals("0")) {
						new Thread(new Runnable() {
							public void run() {
								String r = SanSDKManager.addOrder(entityid,vo.getDiscount(), null, 77, activityId,String.valueOf(coin),preferencesManager.getAuthority());
								handler.sendMessage(handler.obtainMessage(-400, r));
							}
						}).start();
					} else {
						if (TextUtils.equals("doMyBox", APPTtype)) {
							new Thread(new Runnable() {
								public void run() {
									String result = SanSDKManager.orderByProduct(entityid,vo.getDiscount(), null, String.valueOf(coin),preferencesManager.getAuthority());
									handler.sendMessage(handler.obtainMessage(1100, result));
								}
							}).start();
						}
						if (TextUtils.equals("DangBei", APPTtype)) {
							new Thread(new Runnable() {
								public void run() {
									String result = SanSDKManager.dangBeiOrderByProduct(entityid,vo.getDiscount(), null, null, String.valueOf(coin),preferencesManager.getAuthority());
									handler.sendMessage(handler.obtainMessage(1200, result));
								}
							}).start();
						}
						if (TextUtils.equals("XiaoMi", APPTtype)) {
							new Thread(new Runnable() {
								public void run() {
									String result = SanSDKManager.xiaoMiOrderByProduct(entityid,vo.getDiscount(), null, String.valueOf(coin),preferencesManager.getAuthority());
									handler.sendMessage(handler.obtainMessage(1300, result));
								}
							}).start();
						}
						if (TextUtils.equals("YunOS", APPTtype)) {

						}
						if (TextUtils.equals("ShaFa", APPTtype)) {
							new Thread(new Runnable() {
								public void run() {
									// The ShaFa route calls addOrder with type value 7 and no cash
									// amount, unlike the credits-only path above.
									String result = SanSDKManager.addOrder(entityid,vo.getDiscount(), null, 7, activityId,null,preferencesManager.getAuthority());
									handler.sendMessage(handler.obtainMessage(1500, result));
								}
							}).start();
						}
					}
				}
			});
		}
	}
	/**
	 * Stops order polling when the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Same cancel as onPause, kept in case the timer was started again.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	/**
	 * Cancels polling after the screen is closed by the back key.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
