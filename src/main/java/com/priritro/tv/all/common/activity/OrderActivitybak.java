/*
 * Shows a course order screen. It prices the product from the user's credit balance and any
 * activity gift, then completes payment in one of three ways: with credits alone, through a polled
 * QR web page, or through an external pay screen chosen by the app type. onCreate fills the views
 * and starts the activity lookup; getActivity then sets the credit split and shows either the
 * other-pay button or the QR views, while the period buttons reprice and request a fresh QR order.
 * Every network call runs on a short-lived thread and returns through one Handler whose message
 * codes chain the steps, so coin, giftType, giftNum, entityid and jiBiCredits are the shared state
 * each step reads. The credits-order and QR paths update the stored and server balance on success
 * and return home, and the QR poll timer is stopped on success, pause, destroy and back.
 */
package com.priritro.tv.all.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.pojo.ActivityAndGiftVo;
import com.priritro.tv.all.common.pojo.CartProductVo;
import com.priritro.tv.all.common.pojo.DoMyTokenVo;
import com.priritro.tv.all.common.pojo.ProductVo;
import com.priritro.tv.all.common.utils.DialogUtil;
import com.priritro.tv.all.common.utils.JsonUtils;
import com.priritro.tv.all.common.utils.ToolUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单页面。
 */
public class OrderActivitybak extends BaseActivity {

    /**
     * Sent as the "PID" extra when dangBeiPay starts the imported pay activity.
     */
    public static final String DANGBEI_APP_ID = "YOUR_DANGBEI_APP_ID";
    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    /**
     * Request code for the cash-pay intent started in doMyPay. onActivityResult matches it only
     * when the result code is 6. It shares the number 10000 with a handler message code, but one
     * travels through startActivityForResult and the other through the Handler, so they never
     * meet.
     */
    public static final Integer DOMY_REQUEST_PAY_CASH_CODE = 10000;
    /**
     * Request code for the imported pay activity; onActivityResult reads its answer only together
     * with RESULT_OK.
     */
    public static final Integer DANDBEI_REQUEST_PAY_CASH_CODE = 10001;
    /**
     * Set only by changeCoin from the activity reply. Float.valueOf parses it in every price
     * formula, so it must be numeric whenever giftType is 1 or 2.
     */
    private String giftNum; // 赠送方式数量

    /**
     * Credit change added to the stored balance and sent to the server after a successful
     * purchase. changeCoin sets it to giftNum for gift type 3, and getActivity may replace it with
     * surplus minus credits.
     */
    private String jiBiCredits;
    /**
     * Read once in onCreate as text. The exact value "0.0" disables the credit input, and the
     * BigDecimal comparisons need it to be numeric.
     */
    private String credits; // 学币数量
    private int type = 3;
    private ProductVo vo; // 接收课程数据
    private String APPTtype; // 从preferencesManager获取的appType值
    /**
     * Sent as the amount in the QR request and the payment URL. Its string form "0.0" makes the
     * other-pay button place a credits-only order instead of an external payment.
     */
    private Float coin = 0f; // 课程减去用户使用学币后的价格
    private Float surplusCoin = 0f; // 剩余学币数量
    /**
     * Set from the activity reply by changeCoin; it stays -1 when no activity gift applies.
     */
    private Integer giftType = -1; // 赠送类型:-1无赠送，1减去赠送数量，2按赠送数量相乘，3赠送学币
    /**
     * Starts as the product's id. getEntityId replaces it when a period button is pressed, so the
     * QR request then uses the chosen period's product.
     */
    private String entityid;
    private String fromType;
    /**
     * Holds the order returned for the QR page. The polling task in onTimer reads its order id, so
     * it must be set before polling starts, which findQRUrl does.
     */
    private CartProductVo pvo; // 接收支付宝二维码数据
    /**
     * Shared by onTimer and the three lifecycle cancels; null means no polling timer exists.
     */
    private Timer timer;
    @ViewInject(id = R.id.order_activity_ll_id)
    private LinearLayout mActivityLl;
    @ViewInject(id = R.id.order_activity_tv_id)
    private TextView mActivityTv;
    @ViewInject(id = R.id.order_produce_name_tv_id)
    private TextView mNameTV;
    @ViewInject(id = R.id.order_alipay_wv_id)
    private WebView mAlypayWv;
    @ViewInject(id = R.id.order_alipay_iv_id)
    private ImageView mAlipayDXIv;
    @ViewInject(id = R.id.order_scope_tv_id)
    private TextView mScopeTV; // 课程使用范围
    @ViewInject(id = R.id.order_deadline_tv_id)
    private TextView mDeadLineTv;
    @ViewInject(id = R.id.order_deadline_ll_id)
    private LinearLayout mDeadLineLl;
    @ViewInject(id = R.id.order_jibi_coin_et_id)
    private EditText mJiBiET; // 学币输入框
    @ViewInject(id = R.id.order_coin_tv_id)
    private TextView mCoinTV; // 需支付金额
    @ViewInject(id = R.id.order_surplus_coin_tv_id)
    private TextView mSurplusTv; // 剩余学币
    @ViewInject(id = R.id.order_alipay_wv_ll_id)
    private LinearLayout mAlipayLl;
    @ViewInject(id = R.id.order_deadline_month_btn_iv_id)
    private ImageView mMonthBtnIV;
    @ViewInject(id = R.id.order_deadline_half_year_btn_iv_id)
    private ImageView mHalfYearBtnIV;
    @ViewInject(id = R.id.order_deadline_year_btn_iv_id)
    private ImageView mYearBtnIV;
    @ViewInject(id = R.id.order_other_pay_btn_iv_id)
    private ImageView mOtherPayBtnIv;

    /**
     * Runs on the main thread and routes each background result, by its what code, to the method
     * that parses it and updates the views; no worker thread here touches a view directly. The
     * codes are: -400 and -500 for the credits-order chain, -600 for the activity lookup, 2 for
     * the QR order, 10000 for each poll result, and 1100 to 1500 for the order of each external
     * payment type.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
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
                case 2:
                    String result = (String) msg.obj;
                    findQRUrl(result);
                    break;
                case 10000:
                    String result002 = (String) msg.obj;
                    checkOrderState(result002);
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
            }

        }
    };

    /**
     * Requests a QR payment for the current entityid and coin and posts the reply as what 2 to
     * findQRUrl. getActivity and each period button start it off the main thread, and every start
     * sends a new request.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            String result = SanSDKManager.alipayQRPay(entityid, "first",
                    activityId, String.valueOf(coin),
                    preferencesManager.getAuthority());
            handler.sendMessage(handler.obtainMessage(2, result));
        }
    };


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // vo is dereferenced straight away, so the launching intent must carry a ProductVo under
        // "vo". fromType only matters later, for activities with showType 2.
        fromType = getIntent().getStringExtra("fromType");
        vo = (ProductVo) getIntent().getSerializableExtra("vo");
        APPTtype = preferencesManager.getVersionType();

        entityid = vo.getEntityid();

        // The activity lookup runs before any pricing. Its reply (what -600) drives getActivity,
        // which fills the credit input and decides which payment path is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String r = SanSDKManager.findGiftByActivityId(activityId);
                handler.sendMessage(handler.obtainMessage(-600, r));
            }
        }).start();

        mNameTV.setText(vo.getEntityname());
        String scope = "学习范围：";
        // A deadline of "99999" shows only the deadline text and the in-app scope. Any other value
        // shows the row of period buttons and picks the stage text from the discount id; an id
        // other than the two listed falls to the last stage.
        if (TextUtils.equals("99999", vo.getDeadline())) {
            mDeadLineTv.setVisibility(View.VISIBLE);
            scope += "APP内";
        } else {
            mDeadLineLl.setVisibility(View.VISIBLE);
            if (vo.getDiscount().equals("84500042-a0a3-498a-a523-e8a9d010cc2c")) {
                scope += "小学阶段";
            } else if (vo.getDiscount().equals("9700469b-cd66-4c0f-b820-e1b1a145286b")) {
                scope += "初中阶段";
            } else {
                scope += "高中阶段";
            }
        }
        mScopeTV.setText(scope + "所有课程");

        credits = preferencesManager.getCredits();

        // Only the exact string "0.0" disables the input. No watcher is attached in that case, so
        // the amount and remaining labels are set only by getActivity.
        if (TextUtils.equals("0.0", credits)) {
            mJiBiET.setFocusable(false);
            mJiBiET.setEnabled(false);
        } else {
            // Keeps the typed credit amount valid. Each corrective setText re-enters this watcher
            // with the new text, and afterTextChanged then recomputes the amounts from whatever
            // text stands.
            mJiBiET.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Empty input becomes "0", so the Float parsing in afterTextChanged always has
                    // a number to read.
                    if (s.length() == 0) {
                        mJiBiET.setText("0");
                    } else if (s.length() > 7) {
                        mJiBiET.setText(String.valueOf(s));
                        DialogUtil.toast(getApplication(), "输入长度过长...");
                    } else if (new BigDecimal(String.valueOf(s)).compareTo(new BigDecimal(credits)) > 0) {
                        mJiBiET.setText(credits);
                        DialogUtil.toast(getApplication(), "输入的及币大于自己拥有的...");
                    } else {
                        // Likewise clamped to the product price. This check does not stop the
                        // format fixes below from also running on the original text.
                        if (new BigDecimal(String.valueOf(s)).compareTo(new BigDecimal(vo.getCoin())) > 0) {
                            mJiBiET.setText(String.valueOf(vo.getCoin()));
                            DialogUtil.toast(getApplication(), "输入的及币大于产品价格...");
                        }
                        // Keeps at most two decimals: "12.345" has three digits after the dot, so
                        // it is cut to "12.34" and the cursor moves to the end.
                        if (s.toString().contains(".")) {
                            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                s = String.valueOf(s).subSequence(0,
                                        String.valueOf(s).indexOf(".") + 3);
                                mJiBiET.setText(s);
                                mJiBiET.setSelection(s.length());
                            }
                        }
                        // A lone "." becomes "0." with the cursor placed after it.
                        if (String.valueOf(s).trim().substring(0).equals(".")) {
                            s = "0" + s;
                            mJiBiET.setText(s);
                            mJiBiET.setSelection(2);
                        }

                        // A leading zero followed by anything but a dot is cut back to the zero,
                        // so "05" becomes "0", while "0.5" is kept.
                        if (String.valueOf(s).startsWith("0")
                                && String.valueOf(s).trim().length() > 1) {
                            if (!s.toString().substring(1, 2).equals(".")) {
                                mJiBiET.setText(s.subSequence(0, 1));
                                mJiBiET.setSelection(1);
                            }
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The amount due is price minus typed credits, shown with two decimals, and
                    // the remaining balance is credits minus typed credits. For example, price
                    // "30", credits "20" and input "12.5" give "17.50", "7.5 元" and coin 17.5.
                    mCoinTV.setText(new DecimalFormat("0.00").format(Float
                            .valueOf(vo.getCoin())
                            - Float.valueOf(mJiBiET.getText().toString())) + "");

                    mSurplusTv
                            .setText(Float.valueOf(credits)
                                    - Float.valueOf(mJiBiET.getText()
                                    .toString()) + " 元");

                    coin = Float.valueOf(new DecimalFormat("0.00")
                            .format(Float.valueOf(vo.getCoin())
                                    - Float.valueOf(mJiBiET.getText()
                                    .toString())));
                }
            });
        }

        // Each period button highlights itself, resets the other two, reprices for its period,
        // switches entityid and requests a fresh QR order. The month button uses a base price of
        // 30 and a period of 31.
        mMonthBtnIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMonthBtnIV.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.order_month_btn_focus));
                mHalfYearBtnIV.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.order_half_year_btn));
                mYearBtnIV.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.order_year_btn));
                // Gift type 1 subtracts giftNum from the base price and type 2 multiplies by it,
                // each then minus the typed credits. With giftNum "5" and input "10", type 1 gives
                // 15.00 and type 2 gives 140.00; for types -1 and 3 the label keeps its previous
                // value.
                if (giftType == 1) {
                    mCoinTV.setText(new DecimalFormat("0.00").format(Float
                            .valueOf(30)
                            - Float.valueOf(giftNum)
                            - Float.valueOf(mJiBiET.getText().toString()))
                    );
                }
                if (giftType == 2) {
                    mCoinTV.setText(new DecimalFormat("0.00").format(Float
                            .valueOf(30)
                            * Float.valueOf(giftNum)
                            - Float.valueOf(mJiBiET.getText().toString()))
                    );
                }
                getEntityId(vo.getDiscount(), 31);
                // coin is read back from the label after the reprice, so the QR request below uses
                // the same amount the user sees.
                coin = Float.valueOf(mCoinTV.getText().toString());
                new Thread(runnable).start();
            }

        });

        // Focus grows the button to 1.1 scale and losing focus returns it to 1.0, marking which
        // period button is focused.
        mMonthBtnIV.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ToolUtils.startScaleTo(mMonthBtnIV, 1f, 1.1f);
                } else {
                    ToolUtils.startScaleTo(mMonthBtnIV, 1f, 1.0f);
                }
            }
        });

        // Same flow for the half-year option, with a base price of 150 and a period of 183.
        mHalfYearBtnIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMonthBtnIV.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.order_month_btn));
                mHalfYearBtnIV.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.order_half_year_btn_focus));
                mYearBtnIV.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.order_year_btn));
                if (giftType == 1) {
                    mCoinTV.setText(new DecimalFormat("0.00").format(Float
                            .valueOf(150)
                            - Float.valueOf(giftNum)
                            - Float.valueOf(mJiBiET.getText().toString()))
                    );
                }
                if (giftType == 2) {
                    mCoinTV.setText(new DecimalFormat("0.00").format(Float
                            .valueOf(150)
                            * Float.valueOf(giftNum)
                            - Float.valueOf(mJiBiET.getText().toString()))
                    );
                }
                getEntityId(vo.getDiscount(), 183);
                coin = Float.valueOf(mCoinTV.getText().toString());
                new Thread(runnable).start();
            }

        });

        mHalfYearBtnIV.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ToolUtils.startScaleTo(mHalfYearBtnIV, 1f, 1.1f);
                } else {
                    ToolUtils.startScaleTo(mHalfYearBtnIV, 1f, 1.0f);
                }
            }
        });

        // Same flow for the year option, with a base price of 280 and a period of 365.
        mYearBtnIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMonthBtnIV.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.order_month_btn));
                mHalfYearBtnIV.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.order_half_year_btn));
                mYearBtnIV.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.order_year_btn_focus));
                if (giftType == 1) {
                    mCoinTV.setText(new DecimalFormat("0.00").format(Float
                            .valueOf(280)
                            - Float.valueOf(giftNum)
                            - Float.valueOf(mJiBiET.getText().toString()))
                    );
                }
                if (giftType == 2) {
                    mCoinTV.setText(new DecimalFormat("0.00").format(Float
                            .valueOf(280)
                            * Float.valueOf(giftNum)
                            - Float.valueOf(mJiBiET.getText().toString()))
                    );
                }
                getEntityId(vo.getDiscount(), 365);
                coin = Float.valueOf(mCoinTV.getText().toString());
                new Thread(runnable).start();
            }

        });

        mYearBtnIV.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ToolUtils.startScaleTo(mYearBtnIV, 1f, 1.1f);
                } else {
                    ToolUtils.startScaleTo(mYearBtnIV, 1f, 1.0f);
                }
            }
        });
    }

    /**
     * 及币交易
     */
    public void orderBuyProduct(String result) {
        // Handles the credits-only order placed with type 77. A loginError reply re-runs
        // authorisation and resends the same order, posting back to this method; a reply with
        // orderCode moves on to paytime, whose reply goes to orderPaytime. A reply with neither
        // key, or unparsable JSON, ends the chain with no message to the user.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("loginError")) {
                    taskUtils.authorityThread();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String r = SanSDKManager.addOrder(vo.getEntityid(), vo.getDiscount(), null, 77, activityId, String.valueOf(coin), preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(-400, r));
                        }
                    }).start();
                } else if (object.has("orderCode")) {
                    final String orderId = object.getString("orderCode");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String r = SanSDKManager.paytime(orderId, 77, "0");
                            handler.sendMessage(handler.obtainMessage(-500, r));
                        }
                    }).start();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void orderPaytime(String result) {
        if (!TextUtils.isEmpty(result)) {
            // Only the exact reply "处理成功..." counts as success; any other text leaves the user on
            // this screen with no message.
            if ("处理成功...".equals(result)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the record as used on a background thread; the reply is not read.
                        SanSDKManager.updateIsUsed(recordvo.getId());
                    }
                }).start();
                // Applies jiBiCredits to the stored balance and sends the same value to the
                // server. It then opens the home screen and finishes this one.
                preferencesManager.setCredits(preferencesManager.getCredits()
                        + jiBiCredits);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SanSDKManager
                                .updateCredits(jiBiCredits, preferencesManager.getAuthority());
                    }
                }).start();
                DialogUtil.toast(OrderActivitybak.this, "购买成功...");
                preferencesManager.setActivityIsStart(false);
                Intent intent = new Intent(OrderActivitybak.this, HomeActivity.class);
                intent.putExtra("adPicture", adPicture);
                startActivity(intent);
                finish();
            }
        }
    }

    public void getActivity(String result) {
        // Parses the activity lookup and applies any gift through changeCoin, then splits the
        // price between credits and an external payment. A result of -1 is the only case that
        // shows an activity, and keys missing from the reply leave the gift object's defaults. An
        // empty reply or a parse error hides the activity row but still runs the price split
        // below.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("result")) {
                    if (object.getInt("result") == -1) {
                        ActivityAndGiftVo giftVo = new ActivityAndGiftVo();
                        if (object.has("title")) {
                            giftVo.setTitle(object.getString("title"));
                        }
                        if (object.has("showType")) {
                            giftVo.setShowType(object.getInt("showType"));
                        }
                        if (object.has("giftType")) {
                            giftVo.setGiftType(object.getInt("giftType"));
                        }
                        if (object.has("giftNum")) {
                            giftVo.setGiftNum(object.getString("giftNum"));
                        }
                        if (object.has("giftNote")) {
                            giftVo.setGiftNote(object.getString("giftNote"));
                        }

                        // showType 0 hides the row, 1 always shows it and applies the gift, and 2
                        // does so only when the screen was opened with a fromType extra.
                        if (giftVo.getShowType() == 0) {
                            mActivityLl.setVisibility(View.GONE);
                        }
                        if (giftVo.getShowType() == 1) {
                            mActivityLl.setVisibility(View.VISIBLE);
                            mActivityTv.setText(giftVo.getTitle());
                            mActivityTv.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.rect_gray_focus_xml));
                            changeCoin(giftVo.getGiftType(), giftVo.getGiftNum());
                        }
                        if (giftVo.getShowType() == 2) {
                            if (!TextUtils.isEmpty(fromType)) {
                                mActivityLl.setVisibility(View.VISIBLE);
                                mActivityTv.setText(giftVo.getTitle());
                                mActivityTv.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.rect_gray_focus_xml));
                                changeCoin(giftVo.getGiftType(), giftVo.getGiftNum());
                            } else {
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

        // No gift applied. Writing mJiBiET fires the watcher when one is attached, which rewrites
        // coin and both labels; the fields assigned after each setText and the label writes at the
        // end fix the final values.
        if (giftType == -1) {
            // Credits above the price: the input takes the whole price, and the remaining balance
            // is credits minus price, e.g. credits "50" and price "30" leave 20.0.
            if (new BigDecimal(credits).compareTo(new BigDecimal(vo.getCoin())) > 0) {
                mOtherPayBtnIv.setVisibility(View.VISIBLE);
                mJiBiET.setText(vo.getCoin());
                surplusCoin = Float.valueOf(credits) - Float.valueOf(vo.getCoin());
            } else {
                // Credits at or below the price: all credits are used and coin is the rest, e.g.
                // price "30" and credits "20" give coin 10.0.
                mJiBiET.setText(credits);
                coin = Float.valueOf(vo.getCoin()) - Float.valueOf(credits);
                // For the five listed app types, payment goes through the other-pay button; any
                // other type shows the QR views and requests a QR order at once.
                if (TextUtils.equals("doMyBox", APPTtype)
                        || TextUtils.equals("DangBei", APPTtype)
                        || TextUtils.equals("XiaoMi", APPTtype)
                        || TextUtils.equals("ShaFa", APPTtype)
                        || TextUtils.equals("YunOS", APPTtype)) {

                    mOtherPayBtnIv.setVisibility(View.VISIBLE);
                } else {
                    mAlipayDXIv.setVisibility(View.VISIBLE);
                    mAlipayLl.setVisibility(View.VISIBLE);
                    mAlypayWv.setVisibility(View.VISIBLE);
                    new Thread(runnable).start();
                }
            }
            mJiBiET.setSelection(mJiBiET.getText().length());
            mCoinTV.setText(coin + "");
            mSurplusTv.setText(surplusCoin + " 元");
        } else {
            // With a gift and credits above the price, the input takes the gift-adjusted price
            // (type 1: price minus giftNum; type 2: price times giftNum), and surplus is credits
            // minus that. coin is forced to 0, so the other-pay button places a credits-only
            // order.
            if (new BigDecimal(credits).compareTo(new BigDecimal(vo.getCoin())) > 0) {
                mOtherPayBtnIv.setVisibility(View.VISIBLE);
                if (giftType == 1) {
                    mJiBiET.setText(Float.valueOf(vo.getCoin())
                            - Float.valueOf(giftNum) + "");
                    surplusCoin = Float.valueOf(credits)
                            - (Float.valueOf(vo.getCoin()) - Float
                            .valueOf(giftNum));
                }
                if (giftType == 2) {
                    mJiBiET.setText(Float.valueOf(vo.getCoin())
                            * Float.valueOf(giftNum) + "");
                    surplusCoin = Float.valueOf(credits)
                            - ((Float.valueOf(vo.getCoin()) * Float
                            .valueOf(giftNum)));
                }
                coin = 0f;
            } else {
                // Otherwise all credits are used and the label shows the gift-adjusted remainder.
                // Type 3 leaves the price as it is and records giftNum as the credit bonus, and
                // coin is then read back from the label.
                mJiBiET.setText(credits);
                if (giftType == 1) {
                    mCoinTV.setText(new DecimalFormat("0.00").format(Float
                            .valueOf(vo.getCoin()) - Float.valueOf(giftNum)
                            - Float.valueOf(credits)));
                }
                if (giftType == 2) {
                    mCoinTV.setText(new DecimalFormat("0.00").format(Float
                            .valueOf(vo.getCoin()) * Float.valueOf(giftNum)
                            - Float.valueOf(credits)));
                }
                if (giftType == 3) {
                    jiBiCredits = giftNum;
                    mCoinTV.setText(new DecimalFormat("0.00").format(Float
                            .valueOf(vo.getCoin()) - Float.valueOf(credits)));
                }
                coin = Float.valueOf(mCoinTV.getText().toString());
                if (TextUtils.equals("doMyBox", APPTtype)
                        || TextUtils.equals("DangBei", APPTtype)
                        || TextUtils.equals("XiaoMi", APPTtype)
                        || TextUtils.equals("ShaFa", APPTtype)
                        || TextUtils.equals("YunOS", APPTtype)) {
                    mOtherPayBtnIv.setVisibility(View.VISIBLE);
                } else {
                    mAlipayDXIv.setVisibility(View.VISIBLE);
                    mAlipayLl.setVisibility(View.VISIBLE);
                    mAlypayWv.setVisibility(View.VISIBLE);
                    new Thread(runnable).start();
                }
            }
            mJiBiET.setSelection(mJiBiET.getText().length());
            mCoinTV.setText(coin + "");
            mSurplusTv.setText(surplusCoin + " 元");
            // jiBiCredits becomes surplus minus credits, replacing any value set above. For
            // example, credits "50" with surplus 20.0 give "-30.0"; when surplus was never set it
            // stays 0, and the result is minus the balance.
            jiBiCredits = String.valueOf(Float.valueOf(surplusCoin)
                    - Float.valueOf(credits));
        }

        // The other-pay button takes focus so key presses reach it first. Its click handler is
        // attached only here, once pricing is known.
        if (mOtherPayBtnIv.getVisibility() == View.VISIBLE) {
            mOtherPayBtnIv.setFocusable(true);
            mOtherPayBtnIv.setFocusableInTouchMode(true);
            mOtherPayBtnIv.requestFocus();
            mOtherPayBtnIv.requestFocusFromTouch();
            mOtherPayBtnIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A coin string of "0.0" means credits cover everything, so a type 77 credits
                    // order goes to orderBuyProduct. Otherwise the order request for the current
                    // app type is sent, and its reply is routed by what code to that type's pay
                    // method.
                    if (String.valueOf(coin).equals("0.0")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String r = SanSDKManager.addOrder(vo.getEntityid(), vo.getDiscount(), null, 77, activityId, String.valueOf(coin), preferencesManager.getAuthority());
                                handler.sendMessage(handler.obtainMessage(-400, r));
                            }
                        }).start();
                    } else {
                        if (TextUtils.equals("doMyBox", APPTtype)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String result = SanSDKManager.orderByProduct(vo.getEntityid(), vo.getDiscount(), null, null, preferencesManager.getAuthority());
                                    handler.sendMessage(handler.obtainMessage(1100, result));
                                }
                            }).start();
                        }
                        if (TextUtils.equals("DangBei", APPTtype)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String orderResult = SanSDKManager.dangBeiOrderByProduct(vo.getEntityid(), vo.getDiscount(), null, null, null, preferencesManager.getAuthority());
                                    handler.sendMessage(handler.obtainMessage(1200, orderResult));
                                }
                            }).start();
                        }
                        if (TextUtils.equals("XiaoMi", APPTtype)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String result = SanSDKManager.xiaoMiOrderByProduct(vo.getEntityid(), vo.getDiscount(), null, null, preferencesManager.getAuthority());
                                    handler.sendMessage(handler.obtainMessage(1300, result));
                                }
                            }).start();
                        }
                        if (TextUtils.equals("ShaFa", APPTtype)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String result = SanSDKManager.addOrder(vo.getEntityid(), vo.getDiscount(), null, 7, activityId, null, preferencesManager.getAuthority());
                                    handler.sendMessage(handler.obtainMessage(1500, result));
                                }
                            }).start();
                        }
                    }
                }
            });
        }
    }

    @SuppressLint({"JavascriptInterface", "NewApi", "SetJavaScriptEnabled"})
    public void findQRUrl(String result) {
        // Reads the order from the reply, points the web view at the payment page for that order
        // id and amount, then starts polling the order state. An empty reply does nothing.
        if (!TextUtils.isEmpty(result)) {
            pvo = (CartProductVo) JsonUtils.changeToObject(result,
                    CartProductVo.class);
            mAlypayWv.loadUrl("http://203.0.113.10/3jidi_ott"
                    + "/user/user!send.do?orderid=" + pvo.getOrderid()
                    + "&coin=" + this.coin + "&appKey=");

            WebSettings settings = mAlypayWv.getSettings();
            settings.setJavaScriptEnabled(true);// 设置webview支持javascript脚本
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR); // 设置默认缩放
            settings.setBuiltInZoomControls(true); // 启用内置缩放控件

            mAlypayWv.setInitialScale(80);
            mAlypayWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mAlypayWv.getSettings().setLoadWithOverviewMode(true);
            mAlypayWv.setWebViewClient(new WebViewClient());

            onTimer();
        }
    }

    public void onTimer() {
        // Creates the timer on first use and schedules a poll now and then every 2000 ms. Each
        // further call adds another periodic task to the same timer, and a single cancel stops all
        // of them.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                String result = SanSDKManager.checkOrderState(pvo
                        .getOrderid());
                handler.sendMessage(handler.obtainMessage(10000, result));

            }
        }, 0, 2000);
    }

    public void checkOrderState(String result) {
        // A result of -1 ends the purchase. Polling is stopped first, then the credit change is
        // stored and sent, and this screen is replaced by the home screen. Any other result leaves
        // polling running.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("result")) {
                    if (object.getInt("result") == -1) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        preferencesManager.setCredits(preferencesManager
                                .getCredits() + jiBiCredits);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SanSDKManager
                                        .updateCredits(jiBiCredits, preferencesManager.getAuthority());
                            }
                        }).start();
                        DialogUtil.toast(getApplication(), "订购成功！");
                        finish();
                        Intent intent = new Intent(getApplication(),
                                HomeActivity.class);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void doMyPay(String result) {
        // On loginError it re-runs authorisation and repeats an order request, posting back to
        // this method. Otherwise the reply is mapped to a token object whose fields become extras
        // of an implicit cash-pay intent, started with DOMY_REQUEST_PAY_CASH_CODE; if the mapping
        // returns null, nothing is started.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("loginError")) {
                    taskUtils.authorityThread();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String r = SanSDKManager.xiaoMiOrderByProduct(vo.getEntityid(), vo.getEntityid(), null, null, preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(1100, r));
                        }
                    }).start();
                } else {
                    DoMyTokenVo doMyTokenVo = (DoMyTokenVo) JsonUtils.changeToObject(result, DoMyTokenVo.class);
                    if (doMyTokenVo != null) {
                        Intent intent = new Intent();
                        intent.setAction("com.hiveview.pay.cashpay"); //过滤设置
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.putExtra("cashAmt", doMyTokenVo.getCashAmt()); //支付金额
                        intent.putExtra("productName", doMyTokenVo.getProductName()); //产品名称
                        intent.putExtra("chargingName", doMyTokenVo.getChargingName()); //计费名称
                        intent.putExtra("chargingDuration", doMyTokenVo.getChargingDuration());
                        intent.putExtra("partnerId", doMyTokenVo.getPartnerId());
                        intent.putExtra("token", doMyTokenVo.getToken());//合作方交易凭证
                        intent.putExtra("packageName", doMyTokenVo.getPackageName());
                        intent.putExtra("appendAttr", doMyTokenVo.getAppendAttr());
                        startActivityForResult(intent, DOMY_REQUEST_PAY_CASH_CODE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void dangBeiPay(String result) {
        // Uses the same loginError retry, posting back as what 1200. Otherwise it reads the order
        // code from the reply and starts the imported pay activity with the app id and that code.
        // A reply without orderCode makes get throw JSONException, which is caught and printed, so
        // nothing is started.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("loginError")) {
                    taskUtils.authorityThread();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String r = SanSDKManager.xiaoMiOrderByProduct(vo.getEntityid(), vo.getEntityid(), null, null, preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(1200, r));
                        }
                    }).start();
                } else {
                    JSONObject resultJSON = new JSONObject(result);
                    String orderId = resultJSON.get("orderCode").toString();
                    if (orderId == null) {
                        System.out.println("error!订单生成失败");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getApplication(), DangBeiPayActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtra("PID", DANGBEI_APP_ID);
                        intent.putExtra("extra", orderId);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, DANDBEI_REQUEST_PAY_CASH_CODE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void xiaoMiPay(String result) {
    }

    public void yunOSPay(String result) {
    }

    public void shaFaPay(String result) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pay activity's answer is read only with RESULT_OK: back 1 closes the screen, and
        // back 2 only shows a failure toast. The cash-pay answer arrives with result code 6 and
        // closes the screen only when its JSON code is "N000000". Both paths dereference data, so
        // those screens must return an intent.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DANDBEI_REQUEST_PAY_CASH_CODE && resultCode == RESULT_OK) {
            int back = data.getExtras().getInt("back");
            if (back == 1) {
                Toast.makeText(getApplication(), "订购成功",
                        Toast.LENGTH_LONG).show();
                finish();
            } else if (back == 2) {
                Toast.makeText(getApplication(), "订购失败",
                        Toast.LENGTH_LONG).show();
            }
        }

        if (resultCode == 6) {
            if (requestCode == DOMY_REQUEST_PAY_CASH_CODE) {
                String json = data.getStringExtra("payCashResult");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject object = new JSONObject(json);
                        if (object.has("code")) {
                            if (object.getString("code").equals("N000000")) {
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void changeCoin(Integer giftType, String giftNum) {
        // Stores the gift for later repricing by the period buttons and reprices against the
        // product price. For example, price "30", giftNum "2" and input "10" give 28.00 for type 1
        // and 50.00 for type 2. giftType is unboxed for each comparison, so it must not be null.
        this.giftType = giftType;
        this.giftNum = giftNum;
        if (giftType == 1) {
            mCoinTV.setText(new DecimalFormat("0.00").format(Float.valueOf(vo
                    .getCoin())
                    - Float.valueOf(giftNum)
                    - Float.valueOf(String.valueOf(mJiBiET.getText())))
            );
        }
        if (giftType == 2) {
            mCoinTV.setText(new DecimalFormat("0.00").format(Float.valueOf(vo
                    .getCoin())
                    * Float.valueOf(giftNum)
                    - Float.valueOf(String.valueOf(mJiBiET.getText())))
            );
        }
        // Type 3 changes no price and only sets jiBiCredits. coin is then re-read from the label,
        // so for type 3 it takes the label's current value.
        if (giftType == 3) {
            jiBiCredits = giftNum;
        }

        coin = Float.valueOf(mCoinTV.getText().toString());
    }

    public void getEntityId(String gradeId, Integer deadline) {
        // Picks the product code from the stage id and the period in days; an unknown stage falls
        // to the last set of codes. deadline is unboxed for each comparison with an int literal,
        // so 183 and 365 compare by value, and any other period leaves entityid unchanged.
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

    @Override
    protected void onPause() {
        // Polling stops whenever the screen is paused, and nothing in this class restarts it
        // except a later findQRUrl.
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The same cancel repeats on destroy and on back: whichever runs first stops the timer,
        // and the null check turns the later ones into no-ops.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
