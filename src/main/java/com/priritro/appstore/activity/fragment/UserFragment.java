/*
 * Builds the user center screen. It has a first panel with the account code, package name, end
 * date, a grid of purchasable price packages, and login, register, logout and playback-line
 * buttons. A second panel shows a nickname, coin balance, share link and share QR image. lazyLoad
 * binds the views, then starts worker threads that call SJDsdkManager or PaymengManager and post
 * the raw result string to the main-thread handler under a message code; the handler parses it and
 * updates views, preferences and a local FinalDb row. The fields uCode, days, isWxLoginFlg,
 * currentSelected and orderApks are shared between these callbacks: days decides which packages
 * findProduct keeps, and isWxLoginFlg decides what check does for the second panel. Grid clicks
 * open a payment activity chosen by device type and channel, and one channel also sets up
 * FunSdkHelper for a visitor or account login.
 */
package com.priritro.appstore.activity.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.funshion.sdk.api.FunSdkHelper;
import com.funshion.sdk.api.GameAccount;
import com.funshion.sdk.api.UserAccount;
import com.funshion.sdk.api.callback.IFunInitCallback;
import com.funshion.sdk.api.callback.IFunLoginCallback;
import com.priritro.appstore.R;
import com.priritro.appstore.adapter.OrderAdapter;
import com.priritro.appstore.manager.sharePer.SharedPreferencesUtils;
import com.priritro.appstore.manager.view.RoundImageView;
import com.priritro.appstore.pojo.Share;
import com.priritro.appstore.pojo.User;
import com.priritro.appstore.utils.DateUtils;
import com.priritro.appstore.utils.SystemUtils;
import com.priritro.appstore.utils.TaskUtils;
import com.priritro.payment.activity.PaymentOneQRActivity;
import com.priritro.payment.activity.PhonePaymentActivity;
import com.priritro.payment.activity.UserLoginActivity2;
import com.priritro.payment.activity.UserRegisterActivity2;
import com.priritro.payment.manager.payment.PaymengManager;
import com.priritro.payment.pojo.ConfigDb;
import com.priritro.payment.pojo.SetPriceApk;
import com.priritro.payment.pojo.SetPriceRes;
import com.priritro.payment.pojo.SetPriceResVo;
import com.priritro.payment.utils.ToolUtils;
import com.priritro.sdk.manager.SJDsdkManager;
import com.priritro.sdk.utils.Constans;
import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.view.GridViewTV;
import com.open.androidtvwidget.view.MainUpView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalJson;

import org.json.JSONException;
import org.json.JSONObject;

import tv.huan.huanpay4.util.Log;

/**
 * 个人中心页面
 */
public class UserFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {
    // 顶部边距
    private LinearLayout mFragmentUserLlayout;
    // 第一个框布局
    private RelativeLayout mFragmentUserRlayout1;
    // 第二个框布局
    private RelativeLayout mFragmentUserRlayout2;
    /**
     * Product type read from the apk_type preference in initView and sent with login, register,
     * payment, user info and QR-login requests; getData and findPricePic read the preference again
     * into local copies instead of using this field.
     */
    private String apkType;
    /**
     * Channel name, first read from preferencesManager in setContentView and then replaced from
     * the channel_type preference in initView. It selects the package filter in findProduct, the
     * FunSdkHelper path and the phone payment page for the "3jidi_phone_" prefix, and is shown
     * after the version name.
     */
    private String channelType;

    /**
     * Taken from the "position" argument in initView; it is passed to OrderAdapter and used to
     * build the focus target id position + 2184 for several views.
     */
    private int position = 0;

    /**
     * Picture urls backing OrderAdapter; initOrder clears and refills this same list instance, so
     * the adapter that was built with it sees the new items.
     */
    private List<String> arrayList;

    private TextView tvUserId;
    private LinearLayout shopDateLlayout;

    private LinearLayout appNameLlayout;

    private TextView tvProductName;

    private TextView tvStopDate;
    // 图片
    private GridViewTV gvOrder;

    private ImageView ivLogin;

    private ImageView ivRegister;

    private RelativeLayout mRelativeLayoutUserLoginRegister;

    private LinearLayout mLinearLayoutBindPhone;

    private TextView mTextViewPhone;

    private TextView mTextViewVersion;

    /**
     * Account code from the user result; it is stored in the uCode preference and the ConfigDb
     * row, and sent with the QR login and user info requests, so a request started before that
     * result arrives sends null.
     */
    private String uCode;

    private MainUpView mMainUpView;
    /**
     * Last view that had the highlight frame; each setFocusView call passes it as the view the
     * frame moves from and then replaces it with the newly focused view.
     */
    private View mOldView;

    /**
     * Built in initView with arrayList and position; it must exist before the package result is
     * handled, which lazyLoad ensures by calling initView before starting any worker.
     */
    private OrderAdapter adapter;

    private ImageView mImageViewUnlogin;

    /**
     * Created in initView; getData calls its authorityThread, so getData must not run before
     * initView.
     */
    private TaskUtils taskUtils;

    private TextView mTextViewZuncheng;

    private TextView mTextViewDevice;

    private ImageView mImageViewLine1;
    private ImageView mImageViewLine2;
    

    private FrameLayout mFrameLayout1;
    private RelativeLayout mRelativeLayout2;
    private View mViewBg;
    /**
     * Created by check the first time the second panel needs QR polling; the same Timer is reused
     * afterwards, and each such call of check schedules one more repeating task on it.
     */
    private Timer timer;


    private RadioButton mRadioButtonFragment1;
    private RadioButton mRadioButtonFragment2;


    private RoundImageView mRoundImageViewPhoto;

    private TextView mTextViewName;

    private TextView mTextViewJxj;

    private TextView mTextViewHttpLocation;

    private ImageView mImageViewSharedQr;
    private ImageView mImageViewHttpCopy;
    private ImageView mImageViewSharedHy;
    private ImageView mImageViewSharedPyq;

    /**
     * Share link from the Share result; shared() builds the web share from it and the copy button
     * prefers it over the label text.
     */
    private String sharedUrl;

    private RelativeLayout mQrLayout;

    private ImageView mImageViewHongbao;

    private TextView mTextViewAppHint;

    private TextView mTextViewAppHintSjd;

    /**
     * Days left on the package: loaded from the days preference in initView, then replaced when
     * the user result carries a parsable end time. findProduct reads it for its channel filter and
     * toOrderPage passes it as a string extra.
     */
    private Integer days =0;

    private TextView mTextViewHint1;

    private TextView mTextViewHint2;

    private TextView mTextViewHint3;

    private TextView mTextViewHint4;

    private TextView mTextViewHint5;

    private TextView mTextViewHint6;

    private TextView mTextViewHint7;

    // 套餐售价
    private SetPriceResVo setPriceResVo;
    /**
     * Packages in the same order as the picture urls given to the adapter, so a grid position
     * picks its package here; findProduct replaces it only together with a non-empty url list.
     */
    private List<SetPriceApk> orderApks = new ArrayList<SetPriceApk>();

    /**
     * Login state for the second panel: 1 at start, -1 after a token check with errcode 0, 2 after
     * a non-zero errcode, 3 after logoutWx. check loads share data on -1 and polls QR login on 3
     * or 4; logoutWx acts only on -1 or 4.
     */
    private Integer isWxLoginFlg = 1;

    /**
     * Token fields filled by isAccessTokenIsInvalidBack from a check with errcode 0 and then sent
     * by wxGetUserInfo.
     */
    private String openid = "";
    private String access_token = "";
    private String unionid = "";
    private String wx_app_id = "";
    private String u_wx_id = "";


    /**
     * FunTV SDK
     */
    public FunSdkHelper mHelper;
    /**
     * Default account from mHelper.funGetDefAccount; its presence decides whether the SDK login
     * button is shown, and the account login in that button's dialog passes it on.
     */
    private UserAccount account;
    /**
     * Session value from the "JSESSIONID" argument, used by the SDK user insert, the QR login,
     * user info and updateZdCd requests; login, register and payment intents send
     * preferencesManager.getAuthority() instead.
     */
    private String JSESSIONID;
    private ImageView ivFunLogin;

    /**
     * Set by the funInit callback, true on success and false on failure; initView only starts
     * initialisation while it is false.
     */
    public boolean inited = false;

    /**
     * Passed to mHelper.testDebug before each funInit call.
     */
    private boolean funTvTestDebug = false;
    /**
     * Returns the layout to inflate; channelType is read here first so it has a value before
     * initView rereads it from preferences.
     */
    @Override
    protected int setContentView() {
        channelType = preferencesManager.getChannelType();
        return R.layout.fragment_user_message;
    }

    /**
     * Order matters: initView creates arrayList, adapter and taskUtils and reads the arguments,
     * all of which the later steps and the handler use. getData, findPricePic and qrWxLogin(-1)
     * then run on separate threads, so their results reach the handler in any order, and
     * findProduct filters with whatever days holds then: the stored preference or the value from
     * the user result.
     */
    @Override
    protected void lazyLoad(View view){
        initView(view);
        getData();
        findPricePic();
        qrWxLogin(-1);
        isWxLogin();
    }

    /**
     * Runs the authority check, then fetches the user on a worker thread. With an empty dicname
     * preference it calls userOne with product, channel and authority; otherwise user also sends
     * dicname, the device unique id and the pad-or-phone flag.
     */
    private void getData() {
        // 检查站客户端权限
        taskUtils.authorityThread();
        new Thread(new Runnable() {
            public void run() {
                String channel = (String) SharedPreferencesUtils.getParam(mActivity, "channel_type", "");
                String apkType = (String) SharedPreferencesUtils.getParam(mActivity, "apk_type", "");
                String dicname = (String) SharedPreferencesUtils.getParam(mActivity, "dicname", "");
                String result;
                if (TextUtils.isEmpty(dicname)){
                    result = SJDsdkManager.userOne(apkType, channel, preferencesManager.getAuthority());
                } else {
                    result = SJDsdkManager.user(dicname, apkType, channel, ToolUtils.createUniqueID(mActivity), SystemUtils.isPadOrPhone(mActivity), preferencesManager.getAuthority());
                }
                // Posting as message 202 moves the result to the main thread, where the handler
                // may touch the views.
                handler.obtainMessage(202, result).sendToTarget();
            }
        }).start();
    }

    /**
     * 取分享码
     * @param url
     */
    private void getShareQr(final String url) {
        // Requests a QR image for the share url on a worker thread and posts the result as message
        // 7, whose handler reads oneqr_code_url; called from the message 6 handler once sharedUrl
        // is known.
        new Thread(new Runnable() {
            public void run() {
                String result = SJDsdkManager.createShareQR(url);
                handler.obtainMessage(7, result).sendToTarget();
            }
        }).start();
    }
    /**
     * 查找套餐接口
     */
    private void findPricePic() {
        // Loads price packages for the stored product type and channel off the main thread and
        // posts the string as message 1, which the handler passes to findProduct.
        new Thread(new Runnable() {
            public void run() {
                String channel = (String) SharedPreferencesUtils.getParam(mActivity, "channel_type", "");
                String apkType = (String) SharedPreferencesUtils.getParam(mActivity, "apk_type", "");
                String productResult = PaymengManager.findProduct(apkType, channel, null);
                handler.sendMessage(handler.obtainMessage(1, productResult));
            }
        }).start();
    }

    /**
     * Parses the package list and builds two parallel lists, picture urls and packages, from each
     * result entry: its single apk, or every apk in its lists when apk is null. An empty string or
     * the text "null" is ignored, and a parse error or a deadline that is not an integer throws
     * inside the try, is only printed and leaves the grid as it was.
     */
    private void findProduct(String result){
        if(!TextUtils.isEmpty(result) && !TextUtils.equals("null", result)){
            try {
                setPriceResVo = (SetPriceResVo) FinalJson.changeToObject(result, SetPriceResVo.class);
                List<String> list = new ArrayList<String>();
                List<SetPriceApk> apks = new ArrayList<SetPriceApk>();
                for (SetPriceRes setPriceRes : setPriceResVo.getResult()) {
                    if (setPriceRes.getApk() != null) {
                        // 小米渠道按剩余天数筛选套餐
                        if (channelType.contains("XiaoMi") && days > 31) {
                            if(!(31 < days && days <= 365)){
                                ivLogin.setNextFocusUpId(position + 2184);
                                ivRegister.setNextFocusUpId(position + 2184);
                                continue;
                            } else {
                                if(!(Integer.parseInt(setPriceRes.getApk().getDeadline()) >= 365)){
                                    ivLogin.setNextFocusUpId(position + 2184);
                                    ivRegister.setNextFocusUpId(position + 2184);
                                    continue;
                                }
                            }
                        }
                        // The grid shows a variant of the big picture with "_setprice" put before
                        // the last extension, e.g. "img/p1.png" gives fix "png", f_name "img/p1"
                        // and finally "img/p1_setprice.png".
                        String bigPic = setPriceRes.getApk().getSetprice_apk_big_prcture();
                        String fix = bigPic.substring(bigPic.lastIndexOf(".") + 1, bigPic.length());
                        String f_name = bigPic.replace("." + fix, "");
                        bigPic = f_name + "_setprice." + fix;
                        list.add(bigPic);
                        apks.add(setPriceRes.getApk());
                    } else if (setPriceRes.getLists() != null) {
                        for (SetPriceApk apk : setPriceRes.getLists()) {
                            // 小米渠道按剩余天数筛选套餐
                            if (channelType.contains("XiaoMi") && days > 31) {
                                if(!(31 < days && days <= 365)){
                                    ivLogin.setNextFocusUpId(position + 2184);
                                    ivRegister.setNextFocusUpId(position + 2184);
                                    continue;
                                } else {
                                    if(Integer.parseInt(apk.getDeadline()) >= 365){
                                        ivLogin.setNextFocusUpId(position + 2184);
                                        ivRegister.setNextFocusUpId(position + 2184);
                                        continue;
                                    }
                                }
                            }
                            String bigPic = apk.getSetprice_apk_big_prcture();
                            String fix = bigPic.substring(bigPic.lastIndexOf(".") + 1, bigPic.length());
                            String f_name = bigPic.replace("." + fix, "");
                            bigPic = f_name + "_setprice." + fix;
                            list.add(bigPic);
                            apks.add(apk);
                        }
                    }
                }
                // orderApks only changes with a non-empty list, matching initOrder, which also
                // ignores an empty list, so grid positions and orderApks indices stay paired.
                if (list.size() > 0) {
                    orderApks = apks;
                }
                initOrder(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the urls into the adapter's list and refreshes the grid; an empty list changes
     * nothing. The first child is focused only if the grid has already laid one out, otherwise
     * that step is skipped.
     */
    private void initOrder(List<String>list){
        if(list.size() > 0){
            arrayList.clear();
            arrayList.addAll(list);
            adapter.notifyDataSetChanged();
            if (gvOrder.getChildAt(0) != null) {
                gvOrder.getChildAt(0).requestFocus();
            }
        }
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment, and turns each worker result
     * into view and storage updates by message code: 202 user, 1 packages, 3 token check, 4 user
     * info, 5 QR login, 6 share data, 7 share QR. Codes 3 to 7 call canelDialog before handling
     * the result.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 202) {
                String result = (String) msg.obj;
                // An empty user result leaves the screen and the database row unchanged.
                if (!TextUtils.isEmpty(result)) {
                    User user = (User) FinalJson.changeToObject(result, User.class);
                    uCode = user.getuCode();
                    SharedPreferencesUtils.setParam(mActivity, "uCode", uCode);

                    String uPhoneNum = user.getuPhoneNum();
                    String pName = user.getpName();
                    // The account code is wrapped in <u> tags through Html.fromHtml, and the
                    // concatenation then turns the result into a String before it is set.
                    tvUserId.setText(Html.fromHtml("<u>" + uCode + "</u>") + "");
                    // The package and date rows are only made visible when a package name exists;
                    // nothing here hides them again.
                    if(!(TextUtils.isEmpty(pName))){
                        shopDateLlayout.setVisibility(View.VISIBLE);
                        appNameLlayout.setVisibility(View.VISIBLE);
                    }
                    // No bound phone: show login and register, hide the phone row and store bind
                    // false. A bound phone: focus the grid, hide login and register, show the
                    // phone row, store phone and bind true, and display the number masked.
                    if(TextUtils.isEmpty(uPhoneNum)){
                        // 登录注册显示
                        mRelativeLayoutUserLoginRegister.setVisibility(View.VISIBLE);
                        // 手机绑定信息隐藏
                        mLinearLayoutBindPhone.setVisibility(View.GONE);
                        SharedPreferencesUtils.setParam(mActivity, "bind", false);
                    } else {
                        gvOrder.requestFocus();
                        gvOrder.setNextFocusRightId(position + 2184);
                        // 登录注册隐藏
                        mRelativeLayoutUserLoginRegister.setVisibility(View.GONE);
                        // 手机绑定信息显示
                        mLinearLayoutBindPhone.setVisibility(View.VISIBLE);
                        SharedPreferencesUtils.setParam(mActivity, "phone", uPhoneNum);
                        SharedPreferencesUtils.setParam(mActivity, "bind", true);
                        // Numbers of at least 11 characters keep the first 3 and the characters at
                        // 7 to 10, e.g. "12345678901" becomes "123****8901"; shorter numbers are
                        // shown whole.
                        if (!TextUtils.isEmpty(uPhoneNum) && uPhoneNum.length() >= 11) {
                            uPhoneNum = new StringBuilder(uPhoneNum.substring(0, 3)).append("****").append(uPhoneNum.substring(7, 11)).toString();
                        }
                        mTextViewPhone.setText(uPhoneNum);
                    }
                    // The row state follows the result: -1 by default, 1 with a phone, 0 with a
                    // parsable end time but no phone; play is true only when the end time parses.
                    // E.g. a phone plus an end time gives state 1 and play true, neither gives -1
                    // and false.
                    ConfigDb db = new ConfigDb();
                    db.setId(1);
                    db.setState(-1);
                    db.setPlay(false);
                    db.updateRefreshTime();
                    db.setuCode(uCode);
                    db.setUniqueStr(ToolUtils.createUniqueID(mActivity));
                    if(!TextUtils.isEmpty(user.getuPhoneNum())){
                        db.setPhone(user.getuPhoneNum());
                        db.setState(1);
                    }
                    String pEndTime = user.getpEndTime();
                    try {
                        // 套餐名称
                        tvProductName.setText(pName);
                        if(!TextUtils.isEmpty(pEndTime)){
                            // DateUtils.getBetweenDay gives the day count from now to the end
                            // time; if parsing throws, days, the row's end time and play keep
                            // their earlier values and the exception is only printed.
                            days = DateUtils.getBetweenDay(new Date(), DateUtils.toDate(pEndTime));
                            db.setEndTime(pEndTime);
                            db.setPlay(true);
                            if(TextUtils.isEmpty(user.getuPhoneNum())){
                                db.setState(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The database file lives in the external cache directory when external
                    // storage is mounted and in the internal cache directory otherwise, so the two
                    // storage states use different files.
                    String cachePath;
                    if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                        cachePath = mActivity.getExternalCacheDir().getPath();
                    } else {
                        cachePath = mActivity.getCacheDir().getPath();
                    }
                    FinalDb finalDb = FinalDb.create(mActivity, cachePath, "xxtbkt.db", true);
                    // One row per device unique id: inserted when missing, otherwise updated. A
                    // stored state of 2, which the logout dialog writes, is kept over the state
                    // computed above.
                    List<ConfigDb> dbs = finalDb.findAllByWhere(ConfigDb.class, " uniqueStr = '" + db.getUniqueStr()+"'");
                    if(dbs == null || dbs.size() == 0){
                        finalDb.save(db);
                    }else{
                        if(dbs.get(0).getState()==2){
                            db.setState(2);
                        }
                        finalDb.update(db);
                    }
                    // 套餐过期时间
                    tvStopDate.setText(pEndTime);

                }
            } else if(msg.what == 1){
                findProduct((String)msg.obj);
            } else if(msg.what == 3){
                // The token check result sets isWxLoginFlg and may start the user info request.
                canelDialog();
                isAccessTokenIsInvalidBack((String)msg.obj);
            } else if(msg.what == 4){
                canelDialog();
                getWxGetUserInfoBack((String)msg.obj);
            } else if(msg.what == 5){
                canelDialog();
                // Message 5 carries a Bundle instead of a String so the request's codeType, -1
                // from lazyLoad and 1 from polling, comes back with the result.
                Bundle bundle = (Bundle) msg.obj;
                String qrWxLoginResult = bundle.getString("qrWxLoginResult");
                Integer codeType = bundle.getInt("codeType");
                qrWxLoginBack(qrWxLoginResult, codeType);
            }else if(msg.what == 6){
                canelDialog();
                if(!TextUtils.isEmpty((String)msg.obj)) {
                    // A parsed Share switches to the second panel with its own tab backgrounds,
                    // focuses the copy button, fills nickname, avatar, coin balance and share url,
                    // and then requests the share QR image.
                    Share share = (Share) FinalJson.changeToObject((String) msg.obj, Share.class);
                    if(share!=null) {
                        mRadioButtonFragment1.setBackgroundResource(R.drawable.user_message_my_message);
                        mRadioButtonFragment2.setBackgroundResource(R.drawable.user_message_my_xb_true);
                        mFrameLayout1.setVisibility(View.GONE);
                        mRelativeLayout2.setVisibility(View.VISIBLE);
                        mViewBg.setBackgroundResource(R.drawable.message_bg);
                        mImageViewHttpCopy.requestFocus();
                        mRadioButtonFragment2.setChecked(true);
                        mRadioButtonFragment1.setChecked(false);
                        mTextViewName.setText("昵称："+share.getNickname());
                        initGlideImage(mRoundImageViewPhoto, share.getHeadimgurl());
                        mTextViewJxj.setText(Html.fromHtml("我的奖学金：<font color='#3996EE'>" + share.getSurplus_learn_coin()+" 学币</font>"));
                        sharedUrl = share.getShareUrl();
                        mTextViewHttpLocation.setText(Html.fromHtml("推广地址："+ "<font color='#3A98EF'>" + sharedUrl+ "</font>"));
                        getShareQr(share.getShareUrl());
                    }
                }
            } else if(msg.what == 7){
                canelDialog();
                if(!TextUtils.isEmpty((String)msg.obj)){
                    JSONObject object = null;
                    try {
                        // A result that is not valid JSON is printed and ignored; without an
                        // oneqr_code_url key the QR image keeps its content.
                        object = new JSONObject((String) msg.obj);
                        if(object.has("oneqr_code_url")){
                            initImage(mImageViewSharedQr, object.getString("oneqr_code_url"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * 取学生信息
     */
    private void getUserLearn(){
        // Fetches the share and coin data for the current authority off the main thread and posts
        // it as message 6; reached through loginSuccess.
        new Thread(new Runnable() {
            public void run() {
                String result = SJDsdkManager.getUserLearn(preferencesManager.getAuthority());
                handler.obtainMessage(6, result).sendToTarget();
            }
        }).start();
    }

    /**
     * Binds every view, applies size-dependent margins and text sizes, sets focus paths and
     * listeners, reads position and JSESSIONID from the arguments, builds the adapter and ends by
     * showing the first panel through check. Everything the handler's results touch is created
     * here.
     */
    private void initView(View view) {
        mRadioButtonFragment1 = (RadioButton) view.findViewById(R.id.iv_user_fragment_1);
        mRadioButtonFragment2 = (RadioButton) view.findViewById(R.id.iv_user_fragment_2);

        mFrameLayout1 = (FrameLayout) view.findViewById(R.id.fl_user_message_layout_1);
        mRelativeLayout2 = (RelativeLayout) view.findViewById(R.id.fl_user_message_layout_2);

        mViewBg = view.findViewById(R.id.view_user_message);

        // The tabs' up focus targets id position + 2184; each tab switches panels when it gains
        // focus but only records its index when clicked.
        mRadioButtonFragment1.setNextFocusUpId(position + 2184);
        mRadioButtonFragment1.setOnFocusChangeListener(new ImageViewTitleFocus(0));
        mRadioButtonFragment1.setOnClickListener(new ImageViewTitleClick(0));
        mRadioButtonFragment1.setNextFocusRightId(R.id.iv_user_fragment_2);

        mRadioButtonFragment2.setNextFocusUpId(position + 2184);
        mRadioButtonFragment2.setOnFocusChangeListener(new ImageViewTitleFocus(1));
        mRadioButtonFragment2.setOnClickListener(new ImageViewTitleClick(1));
        mRadioButtonFragment2.setNextFocusLeftId(R.id.iv_user_fragment_1);


        // Screen size comes from the tv_width and tv_height preferences, 1280 by 720 when unset;
        // only 2048 by 1536 or larger switches to the alternate margins below.
        int width = (int) SharedPreferencesUtils.getParam(mActivity, "tv_width", 1280);
        int height = (int) SharedPreferencesUtils.getParam(mActivity, "tv_height", 720);

        // 顶部边距
        mFragmentUserLlayout = (LinearLayout) view.findViewById(R.id.fragment_user_message_llayout_);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.topMargin = (int) getResources().getDimension(R.dimen.h_20);
        if(width >= 2048 && height >= 1536){
            ll.topMargin = (int) getResources().getDimension(R.dimen.h_80);
        }
        mFragmentUserLlayout.setLayoutParams(ll);
        // 第一个框布局
        mFragmentUserRlayout1 = (RelativeLayout) view.findViewById(R.id.fragment_user_message_rlayout_1);
        LinearLayout.LayoutParams rl_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rl_1.setMargins((int)getResources().getDimension(R.dimen.h_80), (int)getResources().getDimension(R.dimen.h_80), 0, 0);
        if(width >= 2048 && height >= 1536){
            rl_1.setMargins((int)getResources().getDimension(R.dimen.h_70), (int)getResources().getDimension(R.dimen.h_180), 0, 0);
        }
        mFragmentUserRlayout1.setLayoutParams(rl_1);
        // 第二个框布局
        mFragmentUserRlayout2 = (RelativeLayout) view.findViewById(R.id.fragment_user_message_rlayout_2);
        LinearLayout.LayoutParams rl_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rl_2.setMargins((int)getResources().getDimension(R.dimen.h_80), 0, 0, 0);
        if(width >= 2048 && height >= 1536){
            rl_2.setMargins((int)getResources().getDimension(R.dimen.h_70), 0, 0, 0);
        }
        mFragmentUserRlayout2.setLayoutParams(rl_2);



        tvUserId = (TextView) view.findViewById(R.id.tv_user_message_Id_number);
        shopDateLlayout = (LinearLayout) view.findViewById(R.id.user_message_shop_date_llayout_id);

        appNameLlayout = (LinearLayout) view.findViewById(R.id.user_message_app_name_llayout_id);

        tvStopDate = (TextView) view.findViewById(R.id.tv_user_message_stop_date);
        tvProductName = (TextView) view.findViewById(R.id.tv_user_message_product);
        gvOrder = (GridViewTV) view.findViewById(R.id.gvCourseDatails);
        ivLogin = (ImageView) view.findViewById(R.id.iv_fragment_user_message_login);
        ivRegister = (ImageView) view.findViewById(R.id.iv_fragment_user_message_register);

        mRelativeLayoutUserLoginRegister = (RelativeLayout) view.findViewById(R.id.rl_fragment_user_message_user_login_register);
        mLinearLayoutBindPhone = (LinearLayout) view.findViewById(R.id.ll_fragment_user_message_user_bind_phone);
        // 用户手机号
        mTextViewPhone = (TextView) view.findViewById(R.id.tv_fragment_user_message_phone);
        // 用户版本
        mTextViewVersion = (TextView) view.findViewById(R.id.tv_user_message_version);
        // 焦点
        mMainUpView = (MainUpView) view.findViewById(R.id.mainUpView);
        mImageViewUnlogin = (ImageView) view.findViewById(R.id.iv_user_fragment_unlogin_button);

        mTextViewZuncheng = (TextView) view.findViewById(R.id.ll_user_fragment_zuncheng);

        mTextViewDevice = (TextView) view.findViewById(R.id.tv_user_message_device);

        mImageViewLine1 = (ImageView) view.findViewById(R.id.iv_user_message_video_player_line_1);
        mImageViewLine2 = (ImageView) view.findViewById(R.id.iv_user_message_video_player_line_2);


        mQrLayout = (RelativeLayout) view.findViewById(R.id.rl_user_message_qr_layout);

        FrameLayout.LayoutParams mRl = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRl.setMargins((int) getResources().getDimension(R.dimen.h_230), (int) getResources().getDimension(R.dimen.h_340), 0, 0);
        if(width >= 2048 && height >= 1536){
            mRl.setMargins((int) getResources().getDimension(R.dimen.h_230), (int) getResources().getDimension(R.dimen.h_340), 0, 0);
        }
        mQrLayout.setLayoutParams(mRl);


        mImageViewHongbao = (ImageView) view.findViewById(R.id.iv_user_fragment_1_hongbao);

        mTextViewAppHint = (TextView) view.findViewById(R.id.tv_user_message_hint);

        mTextViewAppHintSjd = (TextView) view.findViewById(R.id.tv_user_message_hint_sjd);


        mTextViewHint1 = (TextView) view.findViewById(R.id.tv_user_message_hint_1);

        mTextViewHint2 = (TextView) view.findViewById(R.id.tv_user_message_hint_2);

        mTextViewHint3 = (TextView) view.findViewById(R.id.tv_user_message_hint_3);

        mTextViewHint4 = (TextView) view.findViewById(R.id.tv_user_message_hint_4);


        mTextViewHint5 = (TextView) view.findViewById(R.id.tv_user_message_fragment_bind_hint);

        mTextViewHint6 = (TextView) view.findViewById(R.id.tv_user_message_hint_5);

        mTextViewHint7 = (TextView) view.findViewById(R.id.tv_user_message_hint_6);
        // The fragment itself handles grid clicks, selection and focus, and the click and focus
        // events of the login, register, logout and line buttons.
        gvOrder.setOnItemClickListener(this);
        gvOrder.setOnItemSelectedListener(this);
        gvOrder.setOnFocusChangeListener(this);
        mImageViewHongbao.setOnClickListener(this);
        ivLogin.setOnClickListener(this);
        ivLogin.setOnFocusChangeListener(this);
        ivRegister.setOnFocusChangeListener(this);
        ivRegister.setOnClickListener(this);

        // From the logout button, moving left returns to the package grid.
        mImageViewUnlogin.setNextFocusLeftId(R.id.gvCourseDatails);
        mImageViewUnlogin.setOnClickListener(this);
        mImageViewUnlogin.setOnFocusChangeListener(this);

        mImageViewLine1.setOnClickListener(this);
        mImageViewLine2.setOnClickListener(this);

        mImageViewLine1.setOnFocusChangeListener(this);
        mImageViewLine2.setOnFocusChangeListener(this);

        apkType = (String) SharedPreferencesUtils.getParam(mActivity, "apk_type", "");
        channelType = (String) SharedPreferencesUtils.getParam(mActivity, "channel_type", "");
        taskUtils = new TaskUtils(mActivity);
        mTextViewDevice.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_24));
        mTextViewPhone.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_24));
        mTextViewVersion.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_24));
        mTextViewAppHint.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_22));
        mTextViewAppHintSjd.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_22));

        mTextViewHint1.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_24));
        mTextViewHint2.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_24));
        mTextViewHint3.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_24));
        mTextViewHint4.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_24));
        mTextViewHint5.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_24));
        mTextViewHint6.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_24));
        mTextViewHint7.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_24));

        tvStopDate.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_24));
        tvProductName.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_24));
        tvUserId.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_24));
        apkType = (String) SharedPreferencesUtils.getParam(mActivity, "apk_type", "");
        channelType = (String) SharedPreferencesUtils.getParam(mActivity, "channel_type", "");

        // Starts with the stored day count so findProduct can filter even before the user result
        // brings a fresh one.
        days = (int) SharedPreferencesUtils.getParam(mActivity, "days", 0);

        if("zk_yw".equals(apkType)){
            mTextViewZuncheng.setVisibility(View.GONE);
        }

            // For these three product types the QR panel is moved to w_300 by h_200, replacing the
            // margins set earlier.
            if("xx_zw".equals(apkType) || "zk_yw".equals(apkType)|| "yx_xj".equals(apkType) ){
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mQrLayout.getLayoutParams());
                params.leftMargin = (int) mActivity.getResources().getDimension(R.dimen.w_300);
                params.topMargin = (int) mActivity.getResources().getDimension(R.dimen.h_200);
                mQrLayout.setLayoutParams(params);
            }


        // The highlight frame uses a bridge without draw effect, a 200 ms move, the white_light_10
        // image with 15, 15, 15, 10 padding, and is brought to the front so it is drawn over the
        // other children.
        mMainUpView.setEffectBridge(new EffectNoDrawBridge());
        bridge = (EffectNoDrawBridge)mMainUpView.getEffectBridge();
        bridge.setTranDurAnimTime(200);
        mMainUpView.setUpRectResource(R.drawable.white_light_10);
        mMainUpView.setDrawUpRectPadding(new Rect(15,15,15,10));
        mMainUpView.bringToFront();

        // position and JSESSIONID come only from the arguments; without them position stays 0 and
        // JSESSIONID stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position");
            JSESSIONID = bundle.getString("JSESSIONID");
        }

        // Only this channel uses FunSdkHelper. initFunTVData sets mHelper before its callback
        // runs, so after it mHelper is non-null and the default account decides whether the SDK
        // login button is shown; the else branch only runs when inited is already true while
        // mHelper is still null.
        if(TextUtils.equals("FunTV", channelType)){
            if(!inited)
                initFunTVData();
            // funUserLogin 登录
            ivFunLogin = (ImageView) view.findViewById(R.id.iv_fragment_user_message_funlogin);
            ivFunLogin.setOnFocusChangeListener(this);
            ivFunLogin.setOnClickListener(this);

            if(mHelper != null){
                account = mHelper.funGetDefAccount();
                if (account != null) {
                    ivFunLogin.setVisibility(View.VISIBLE);
                } else {
                    ivFunLogin.setVisibility(View.GONE);
                }
            } else{
                initFunTVData();
            }
        }

        // The list and adapter are created here, before lazyLoad starts any worker, so the package
        // result always finds them.
        arrayList = new ArrayList<>();
        adapter = new OrderAdapter(mActivity, arrayList, position);
        gvOrder.setNextFocusRightId(position + 2184);
        gvOrder.setAdapter(adapter);

        ivRegister.setNextFocusRightId(position + 2184);

        int playType = (int) SharedPreferencesUtils.getParam(mActivity, "play_video_line_type", 0);
        if(playType == 0){
            mImageViewLine1.setImageResource(R.drawable.video_player_line_1_focus);
            mImageViewLine2.setImageResource(R.drawable.video_player_line_2);
        } else if(playType == 1){
            mImageViewLine1.setImageResource(R.drawable.video_player_line_1);
            mImageViewLine2.setImageResource(R.drawable.video_player_line_2_focus);
        }

        // The phone row starts visible; the user result hides it again when no phone is bound.
        mLinearLayoutBindPhone.setVisibility(View.VISIBLE);
        // 版本信息
        mTextViewVersion.setText(SystemUtils.getAppVersionName(mActivity) + "_" + channelType);
        // 设备信息
        mTextViewDevice.setText("设备信息：  "  + SystemUtils.getDeviceBrand()+"_"+SystemUtils.getSystemModel());


        mRoundImageViewPhoto = (RoundImageView) view.findViewById(R.id.riv_user_meesage_imageview_2);
        mTextViewName = (TextView) view.findViewById(R.id.tv_user_message_textview_name);
        mTextViewJxj = (TextView) view.findViewById(R.id.tv_user_message_textview_jxj);
        mTextViewHttpLocation = (TextView) view.findViewById(R.id.tv_user_message_2_http_location);
        mImageViewSharedQr = (ImageView) view.findViewById(R.id.iv_user_message_2_shared_qr);
        mImageViewHttpCopy = (ImageView) view.findViewById(R.id.iv_user_message_2_imageView_copy);
        mImageViewSharedHy = (ImageView) view.findViewById(R.id.iv_user_message_2_imageView_shared_1);
        mImageViewSharedPyq = (ImageView) view.findViewById(R.id.iv_user_message_2_imageView_shared_2);

        TextView mTextView2Hint = (TextView) view.findViewById(R.id.tv_user_message_2_hint);

        // On the second panel the copy and share buttons lead up to the second tab.
        mImageViewHttpCopy.setNextFocusUpId(R.id.iv_user_fragment_2);
        mTextViewName.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_28));
        mTextViewJxj.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_28));
        mTextViewHttpLocation.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_28));
        mTextView2Hint.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_28));

        mImageViewSharedQr.setOnClickListener(this);
        mImageViewHttpCopy.setOnClickListener(this);
        mImageViewSharedHy.setOnClickListener(this);
        mImageViewSharedPyq.setOnClickListener(this);
        mRoundImageViewPhoto.setOnClickListener(this);

        mImageViewSharedQr.setOnFocusChangeListener(this);
        mImageViewHttpCopy.setOnFocusChangeListener(this);
        mImageViewSharedHy.setOnFocusChangeListener(this);
        mImageViewSharedPyq.setOnFocusChangeListener(this);
        mImageViewHttpCopy.setNextFocusUpId(R.id.iv_user_fragment_2);
        mImageViewSharedHy.setNextFocusUpId(R.id.iv_user_fragment_2);
        // Starts on the first panel; check with 0 only sets backgrounds, visibility and the grid's
        // up focus and starts no request.
        currentSelected = 0;
        check();
    }


    /**
     * Dispatches on view id. The two line buttons store the playback line; login and register
     * start activities with request code 0 on the host activity; the avatar and mImageViewHongbao
     * open the second panel through check; logout and the SDK login ask first in a dialog; copy
     * and both share buttons act on sharedUrl.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_user_message_video_player_line_1){
            mImageViewLine1.setImageResource(R.drawable.video_player_line_1_focus);
            mImageViewLine2.setImageResource(R.drawable.video_player_line_2);
            SharedPreferencesUtils.setParam(mActivity, "play_video_line_type", 0);
        } else if(v.getId() == R.id.iv_user_message_video_player_line_2){
            mImageViewLine1.setImageResource(R.drawable.video_player_line_1);
            mImageViewLine2.setImageResource(R.drawable.video_player_line_2_focus);
            SharedPreferencesUtils.setParam(mActivity, "play_video_line_type", 1);
        }else if(v.getId() == R.id.iv_fragment_user_message_login){
            // 登录
            Intent intent = new Intent(mActivity, UserLoginActivity2.class);
            // isForceLogin is false here and true when the login page is opened from the logout
            // dialog.
            intent.putExtra("isForceLogin", false);
            intent.putExtra("apkType", apkType);
            intent.putExtra("channelType", channelType);
            intent.putExtra("JSESSIONID",preferencesManager.getAuthority());
            mActivity.startActivityForResult(intent, 0);
        } else if(v.getId() == R.id.iv_fragment_user_message_register){
            // 注册
            Intent intent = new Intent(mActivity, UserRegisterActivity2.class);
            intent.putExtra("apkType", apkType);
            intent.putExtra("channelType", channelType);
            intent.putExtra("JSESSIONID",preferencesManager.getAuthority());
            mActivity.startActivityForResult(intent, 0);
        } else if (v.getId() == R.id.riv_user_meesage_imageview_2){
            currentSelected = 1;
            check();
        } else if(v.getId() == R.id.iv_user_fragment_unlogin_button){
            // 退出登录
            Dialog alertDialog = new AlertDialog.Builder(mActivity).
                    setTitle(R.string.dialog_hint).
                    setMessage(R.string.dialog_message).
                    setNeutralButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Writes state 2 for this device's row, the state the user result
                            // later keeps, then opens the login activity with isForceLogin true.
                            // This row carries no uCode, phone or end time; a missing row is
                            // inserted, an existing one updated.
                            ConfigDb db = new ConfigDb();
                            db.setId(1);
                            db.setState(2);
                            db.setUniqueStr(ToolUtils.createUniqueID(mActivity));
                            db.updateRefreshTime();
                            String cachePath;
                            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                                cachePath = mActivity.getExternalCacheDir().getPath();
                            } else {
                                cachePath = mActivity.getCacheDir().getPath();
                            }
                            FinalDb finalDb = FinalDb.create(mActivity, cachePath, "xxtbkt.db", true);
                            List<ConfigDb> dbs = finalDb.findAllByWhere(ConfigDb.class, " uniqueStr = '" + ToolUtils.createUniqueID(mActivity)+"'");
                            if(dbs == null || dbs.size() == 0){
                                finalDb.save(db);
                            }else{
                                if(dbs.get(0).getState()==2){
                                    db.setState(2);
                                }
                                finalDb.update(db);
                            }
                            Intent intent = new Intent(mActivity, UserLoginActivity2.class);
                            intent.putExtra("isForceLogin", true);
                            intent.putExtra("apkType", apkType);
                            intent.putExtra("channelType", channelType);
                            intent.putExtra("JSESSIONID",preferencesManager.getAuthority());
                            mActivity.startActivityForResult(intent, 0);
                        }
                    }).
                    setNegativeButton(R.string.dialog_canel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                        }
                    }).
                    create();
            alertDialog.show();
        } else if(v.getId() == R.id.iv_fragment_user_message_funlogin){
            // The neutral button starts a visitor login and the negative button a login with the
            // default account; both report to mLoginCallback.
            Dialog alertDialog = new AlertDialog.Builder(mActivity).
                    setTitle("登录选择").
                    setMessage("选择登录方式").
                    setNeutralButton("游客登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            mHelper.funVistorLogin(mLoginCallback);
                        }
                    }).
                    setNegativeButton("风行登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            mHelper.funUserLogin(account, mLoginCallback, false);
                        }
                    }).
                    create();
            alertDialog.show();
        } else if(v.getId() == R.id.iv_user_message_2_imageView_copy){
            // 复制推广地址
            ClipboardManager cmb = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Without a share url the label text is copied as shown, its prefix included.
            if(TextUtils.isEmpty(sharedUrl)){
                cmb.setText(mTextViewHttpLocation.getText().toString().trim());
            } else {
                cmb.setText(sharedUrl.trim());
            }
            Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
        } else if(v.getId() == R.id.iv_user_message_2_imageView_shared_1){
            shared();
        } else if(v.getId() == R.id.iv_user_message_2_imageView_shared_2){
            shared();
        } else if(v.getId() == R.id.iv_user_fragment_1_hongbao){
            currentSelected = 1;
            check();
        }
    }

    /**
     * Opens the share panel limited to the WEIXIN and WEIXIN_CIRCLE targets with a web link to
     * sharedUrl, the launcher icon as thumbnail and fixed title and description; each callback
     * only shows a toast. onActivityResult forwards every activity result to UMShareAPI, and
     * onDestroy releases it.
     */
    private void shared() {
        UMImage umImage = new UMImage(getActivity(), R.drawable.ic_launcher);
        UMWeb umWeb = new UMWeb(sharedUrl);
        umWeb.setTitle("小学同步课堂，邀您一起领取现金奖");
        umWeb.setThumb(umImage);
        umWeb.setDescription("体验真学霸，狂赚奖学金");

        new ShareAction(getActivity())
                .withMedia(umWeb)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        Toast.makeText(getActivity(), "onStart", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(getActivity(), "onResult", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(getActivity(), "onResult" + t.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(getActivity(), "onCancel", Toast.LENGTH_LONG).show();
                    }
                })
                .open();
    }

    /**
     * A click on a tab only records its index; the panel switch happens in ImageViewTitleFocus
     * when the tab gains focus.
     */
    private class ImageViewTitleClick implements View.OnClickListener{
        private int index;
        public ImageViewTitleClick(int index){
            this.index = index;
        }
        @Override
        public void onClick(View view) {
            currentSelected = index;
        }
    }
    /**
     * On focus gain moves the highlight to the tab, raises it, records its index and shows the
     * matching panel and background. Unlike check, it does not change the tab backgrounds, start
     * requests or set the grid's up focus.
     */
    private class ImageViewTitleFocus implements View.OnFocusChangeListener{
        private int index;
        public ImageViewTitleFocus(int index){
            this.index = index;
        }
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(hasFocus && view != null){
                mMainUpView.setFocusView(view, mOldView, 1.0f);
                view.bringToFront();
                mOldView = view;
                currentSelected = index;
                if(currentSelected == 0){
                    mFrameLayout1.setVisibility(View.VISIBLE);
                    mRadioButtonFragment1.setChecked(true);
                    mRadioButtonFragment2.setChecked(false);
                    mRelativeLayout2.setVisibility(View.GONE);
                    mViewBg.setBackgroundResource(R.drawable.user_message_2_bg);
                } else if(currentSelected == 1){
                    mFrameLayout1.setVisibility(View.GONE);
                    mRadioButtonFragment1.setChecked(false);
                    mRadioButtonFragment2.setChecked(true);
                    mRelativeLayout2.setVisibility(View.VISIBLE);
                    mViewBg.setBackgroundResource(R.drawable.message_bg);
                }
            }
        }
    }

    /**
     * Panel index: 0 shows mFrameLayout1 and 1 shows mRelativeLayout2; set by the tab listeners,
     * the avatar and mImageViewHongbao, and read by check.
     */
    private int currentSelected = 0;
    /**
     * On a worker thread picks the payment activity, PaymentOneQRActivity on a pad and
     * PhonePaymentActivity for a "3jidi_phone_" channel, and starts it for
     * Constans.PAY_REQUEST_PAY_CASH_CODE with product, channel, authority, grid number, package
     * name, days, source and grade id. A result with that code and result 0 leads to loginSuccess.
     */
    public void toOrderPage(final Integer number, final String gradeId){
        new Thread(new Runnable() {
            private Intent intent;
            public void run () {

                Class<?> class_ = null;
                // class_ stays null when the device is not a pad and the channel does not start
                // with "3jidi_phone_": there is no payment page to open then.
                if (ToolUtils.isPad(getContext())) {
                    // 平板界面
                    class_ = PaymentOneQRActivity.class;
                } else {
                    if (channelType.startsWith("3jidi_phone_")) {
                        // 手机界面
                        class_ = PhonePaymentActivity.class;
                    }
}
                if (class_ == null) {
                    return;
                }
                        intent = new Intent(mActivity, class_);
                String apkType = (String) SharedPreferencesUtils.getParam(mActivity, "apk_type", "");
                intent.putExtra("apkType", apkType);
                intent.putExtra("channelType", channelType);
                intent.putExtra("JSESSIONID", preferencesManager.getAuthority());
                intent.putExtra("number", number);
                intent.putExtra("packageName", (String) SharedPreferencesUtils.getParam(mActivity, "packageName", ""));
                // days goes as a string, e.g. 42 becomes "42".
                intent.putExtra("days", "" +String.valueOf(days));
                // orderFrom is the fromType preference followed by "userCenterPage", e.g. "home"
                // gives "homeuserCenterPage", or just "userCenterPage" when the preference is
                // unset.
                intent.putExtra("orderFrom",(String) SharedPreferencesUtils.getParam(mActivity,"fromType","")+"userCenterPage");
                intent.putExtra("entityId","userCenterPageID");
                intent.putExtra("isOpenPayment", true);
                intent.putExtra("gradeId", gradeId);
                mActivity.startActivityForResult(intent, Constans.PAY_REQUEST_PAY_CASH_CODE);
            }
        }).start();
    }


    /**
     * Focused ImageViews and CheckBoxes take the highlight. For the grid, gaining focus resets its
     * selection through settleUnselected, and losing focus calls setSelection(-1); the tabs have
     * their own focus listener.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus && view instanceof ImageView){
            mMainUpView.setFocusView(view, mOldView, 1.0f);
            mOldView = view;
        }
        if (view instanceof GridView) {
            if (hasFocus) {
                settleUnselected(gvOrder);
            } else {
                gvOrder.setSelection(-1);
            }
        }

        if(hasFocus && view instanceof CheckBox){
            mMainUpView.setFocusView(view, mOldView, 1.0f);
            mOldView = view;
        }
    }

    /**
     * Looks up the methods GridView itself declares, and for each named setSelectionInt makes it
     * accessible and invokes it on the view with -1; if none is declared nothing is called, and
     * any reflection error is only printed.
     */
    public void settleUnselected(View view) {
        Class<GridView> c;
        try {
            c = (Class<GridView>) Class.forName("android.widget.GridView");
            for (Method method : c.getDeclaredMethods()) {
                if ("setSelectionInt".equals(method.getName())) {
                    method.setAccessible(true);
                    method.invoke(view, -1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moving through the grid gives the selected cell focus and moves the highlight to it, so the
     * frame follows the selection.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            view.requestFocus();
            mMainUpView.setFocusView(view, mOldView, 1.0f);
            mOldView = view;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // The clicked grid position indexes the apks shown in the grid, in the order findProduct
       // kept them, for the grade id. The same position is passed on as number.
       toOrderPage(position, orderApks.get(position).getAuto_grade());
    }

    /**
     * 回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 登录
        if(requestCode == 0 && resultCode == 0){
            // Result code 0 for request 0, the code used by login and register, moves focus to the
            // grid and reloads the user.
            gvOrder.requestFocus();
            getData();
        } else if(requestCode == Constans.PAY_REQUEST_PAY_CASH_CODE && resultCode == 0){
            // Result code 0 for the payment request reloads the share data through loginSuccess.
            loginSuccess();
        }
        // Every result, matched above or not, is also passed to UMShareAPI.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Takes the FunSdkHelper singleton, applies funTvTestDebug and starts initialisation; inited
     * only changes when the callback reports, so it stays false until then.
     */
    public void  initFunTVData(){

        mHelper = FunSdkHelper.getInstance();
        mHelper.testDebug(funTvTestDebug);
        mHelper.funInit(getActivity(), new IFunInitCallback() {
            @Override
            public void onInitSuccess(String response) {
                inited = true;
            }

            @Override
            public void onInitFailed(int errCode, String msg) {
                inited = false;
            }
        });
    }
    /**
     * On success logs the account and calls PaymengManager.insertUserFun with its login id,
     * password, user name and JSESSIONID through runOnUiThread on the host activity; a failure
     * only logs the code, and a cancel does nothing.
     */
    private IFunLoginCallback mLoginCallback = new IFunLoginCallback() {
        @Override
        public void onLoginSuccess(final GameAccount result) {
            String text = "funUserName=" + result.getFunUserName() + ", funUserType=" + result.getFunUserType()
                    + ", gameLoginId=" + result.getGameLoginId();
            Log.i("UserFragment", "onLoginSuccess, " + text);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PaymengManager.insertUserFun(result.getGameLoginId(), result.getGameLoginPwd(), result.getFunUserName(), JSESSIONID);
                }
            });
        }
        @Override
        public void onLoginFailed(final int errCode, final String msg) {
            String text = "funLogin(), onFailure, errdCode = " + errCode;
            Log.i("UserFragment", text);
        }

        @Override
        public void onLoginCancel(int errCode) {

        }
    };


    /**
     * Applies currentSelected. For 0 it sets tab backgrounds and checked states and shows the
     * first panel. For 1 it acts only through isWxLoginFlg: -1 loads share data, 3 or 4 polls
     * qrWxLogin(1) every 2000 ms starting at once, and 1 or 2 change nothing here. Last, the
     * grid's up focus is pointed at the current tab.
     */
    private void check() {
        Log.i("TAG", "current:" + currentSelected);
        switch (currentSelected) {
            case 0:
                mRadioButtonFragment1.setBackgroundResource(R.drawable.user_message_my_message_true);
                mRadioButtonFragment2.setBackgroundResource(R.drawable.user_message_my_xb);
                mFrameLayout1.setVisibility(View.VISIBLE);
                mRadioButtonFragment1.setChecked(true);
                mRadioButtonFragment2.setChecked(false);
                mRelativeLayout2.setVisibility(View.GONE);
                mViewBg.setBackgroundResource(R.drawable.user_message_2_bg);
                break;
            case 1:
                if(isWxLoginFlg == -1){
                    loginSuccess();
                } else if(isWxLoginFlg == 4 || isWxLoginFlg == 3){
                    if(timer == null){
                        timer = new Timer();
                    }
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            qrWxLogin(1);
                        }
                    }, 0, 2000);
                }
                break;
            default:
                break;
        }
        if (currentSelected == 0) {
            gvOrder.setNextFocusUpId(R.id.iv_user_fragment_1);
        } else if (currentSelected == 1) {
            gvOrder.setNextFocusUpId(R.id.iv_user_fragment_2);
        }
    }

    /**
     *  登录成功
     */
    private void loginSuccess() {
        // 获取学生信息
        getUserLearn();
    }

    public void getWxGetUserInfoBack(String result) {
        TextUtils.isEmpty(result);
    }

    /*
    微信的api取信息
     */
    public void isAccessTokenIsInvalidBack(String result) {
        // With errcode 0 stores openid, unionid and access_token in the fields and the unionid
        // preference, sets the flag to -1 and requests user info, which comes back as message 4; a
        // non-zero errcode sets 2. A reply without errcode or not valid JSON throws JSONException,
        // which is printed and leaves the flag as it was.
        if (!TextUtils.isEmpty(result)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(result);
                Integer errorCode = obj.getInt("errcode");
                if (errorCode == 0) {
                    // 0 有效
                    FinalDb finalDb = db();
                    openid = obj.getString("openid");
                    unionid = obj.getString("unionid");
                    access_token = obj.getString("access_token");
                    saveWxAuthMsg(finalDb, "unionid = '" + unionid + "'", openid, unionid, access_token);
                    SharedPreferencesUtils.setParam(getActivity(), "unionid", unionid);
                    isWxLoginFlg = -1;
                    wxGetUserInfo();
                } else {
                    // 非0 过期
                    isWxLoginFlg = 2;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }
    /*
     微信取个人信息
      */
    public void wxGetUserInfo() {
        // Sends the stored openid, access_token, uCode, apkType and JSESSIONID on a worker thread;
        // the reply is posted as message 4.
        new Thread(new Runnable() {
            public void run () {
                String tokenResult = SJDsdkManager.wxGetUserInfo(openid, access_token, uCode, apkType, JSESSIONID);
                handler.sendMessage(handler.obtainMessage(4, tokenResult));
            }
        }).start();
    }

    public void saveWxAuthMsg(FinalDb db, String whereKey, String openid, String unionid, String access_token) {

    }

    private void isWxLogin() {
    }

    /**
     * Checks the token on a worker thread and posts the reply as message 3 for
     * isAccessTokenIsInvalidBack.
     */
    public void isAccessTokenIsInvalid(final String openid, final String unionid, final String access_token) {
        new Thread(new Runnable() {
            public void run () {
                String isInvalidResult = SJDsdkManager.isAccessTokenIsInvalid(openid, unionid, access_token);
                handler.sendMessage(handler.obtainMessage(3, isInvalidResult));
            }
        }).start();
    }

    /**
     * Opens zscd-wx.db: when storage is mounted, in the external cache directory if it exists,
     * else in the parent of the internal cache directory; when not mounted, in the internal cache
     * directory if it exists, else in the external one.
     */
    public FinalDb db(){
        String cachePath;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            if(getActivity().getExternalCacheDir() != null){
                cachePath = getActivity().getExternalCacheDir().getPath();
            } else {
                cachePath = getActivity().getCacheDir().getParent();
            }
        } else {
            if(getActivity().getCacheDir() != null){
                cachePath = getActivity().getCacheDir().getPath();
            } else {
                cachePath = getActivity().getExternalCacheDir().getPath();
            }
        }
        return FinalDb.create(getActivity(), cachePath, "zscd-wx.db", true);
    }

    /**
     * Requests the QR login state for uCode and apkType on a worker thread and posts the reply
     * with codeType as message 5; check's timer calls it with 1 every 2000 ms.
     */
    public void qrWxLogin(final Integer codeType){
        new Thread(new Runnable() {
            public void run () {
                String qrWxLoginResult = SJDsdkManager.qrWxLogin(uCode,apkType,JSESSIONID);
                Bundle bundle = new Bundle();
                bundle.putInt("codeType", codeType);
                bundle.putString("qrWxLoginResult", qrWxLoginResult);
                handler.obtainMessage(5, bundle).sendToTarget();
            }
        }).start();
    }

    public void qrWxLoginBack(String result, Integer codeType){

    }

    public void delWxAuthMsg(FinalDb db, String keyWhere) {

    }

    /**
     * 取消登录or取消授权
     */
    public void logoutWx(String unionid){
            // Acts only with a non-empty unionid and a flag of -1 or 4, and in both cases reports
            // through updateZdCd. Only -1 also clears the stored unionid, resets name and balance
            // to their logged-out texts and sets the flag to 3, which makes check poll QR login.
            if (!TextUtils.isEmpty(unionid) && (isWxLoginFlg == -1 ||  isWxLoginFlg == 4)) {
                // 更新 login flg
                updateZdCd(unionid);
                if(isWxLoginFlg != 4){
                    FinalDb finalDb = db();
                    delWxAuthMsg(finalDb, "unionid = '" + unionid+ "'");
                    SharedPreferencesUtils.setParam(getActivity(), "unionid", "");
                    mTextViewName.setText("请登录");
                    mTextViewJxj.setText("--");
                    isWxLoginFlg = 3;
                }
            }
    }

    /**
     * 修改login_flag
     */
    public void updateZdCd(final String unionId){
        // Sends loginStateType for the union id on a worker thread and only prints the reply;
        // nothing is posted to the handler.
        new Thread(new Runnable() {
            public void run() {
                String result = SJDsdkManager.updateZdCd("loginStateType", unionId, null,
                        null, null, JSESSIONID);
                System.out.println(result);
            }
        }).start();
    }

    /**
     * Taken from mMainUpView in initView right after setEffectBridge, so it is the bridge set
     * there; only its move time is changed.
     */
    private EffectNoDrawBridge bridge;
    /**
     * Releases the share API for the host activity after the fragment's own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(getActivity()).release();
    }
}
