/*
 * Shows a user-center screen with four panels: purchased products, consumption log, viewing
 * history and messages. Each panel's data is fetched on a background thread and shown on the main
 * thread. A button click, or onCreate, sets threadFlag and starts the shared runnable; it calls
 * the matching SanSDKManager query and posts the raw reply string to handler with a message code,
 * and handler passes it to that code's show method. Each show method parses the JSON; on a
 * loginError reply it refreshes the authority and repeats the query once, and otherwise it fills
 * its list and moves focus to it.
 */
package com.priritro.tv.all.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.adapter.MessageAdapter;
import com.priritro.tv.all.common.adapter.RechargeRecordAdapter;
import com.priritro.tv.all.common.adapter.ViewRecordAdapter;
import com.priritro.tv.all.common.manager.ui.view.custom.CustomListView;
import com.priritro.tv.all.common.pojo.ConsumeLogRes;
import com.priritro.tv.all.common.pojo.ConsumeLogVo;
import com.priritro.tv.all.common.pojo.MeOttUserMessage;
import com.priritro.tv.all.common.pojo.MePayMytime;
import com.priritro.tv.all.common.pojo.MessageRes;
import com.priritro.tv.all.common.pojo.PlayRecordRes;
import com.priritro.tv.all.common.pojo.PlayRecordVo;
import com.priritro.tv.all.common.pojo.ProductVo;
import com.priritro.tv.all.common.utils.AnimUtils;
import com.priritro.tv.all.common.utils.JsonUtils;
import com.priritro.tv.all.common.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity {

    /**
     * Message codes (msg.what) that route each SDK reply to its show method; every send in this
     * class pairs a code with the one query whose reply it carries, for example FIND_CONSUME_LOG
     * with findConsumelog.
     */
    private static final int FIND_USER_INFO_LOG = 10;
    private static final int FIND_CONSUME_LOG = 11;
    private static final int FIND_VIEW_LOG = 12;
    private static final int FIND_PRODUCT = 13;
    private static final int FIND_USER_MESSAGE = 14;

    /**
     * Views looked up by id through the ViewInject annotation; onCreate uses them straight after
     * setContentView, so they must be bound by then.
     */
    @ViewInject(id= R.id.usercenter_userInfoView_btn)
    private Button mUserInfoBtn;
    @ViewInject(id=R.id.usercenter_rechargeRecord_btn)
    private Button mRechargeRecordBtn;
    @ViewInject(id=R.id.usercenter_playRecord_btn)
    private Button mPlayRecordBtn;
    @ViewInject(id = R.id.usercenter_userInfoRes_tv)
    private TextView mUserInfoResTv;
    @ViewInject(id=R.id.usercenter_rechargeRecord_ll)
    private LinearLayout mRechargeRecordLayout;
    @ViewInject(id=R.id.usercenter_buyRes_lv)
    private CustomListView mBuyResLv;
    @ViewInject(id=R.id.usercenter_playRecord_ll)
    private LinearLayout mPlayRecordLayout;
    @ViewInject(id=R.id.usercenter_playRes_lv)
    private CustomListView mPlayLv;
    @ViewInject(id=R.id.usercenter_playNoRecord_tv)
    private TextView mPlayNoRecordTv;
    @ViewInject(id=R.id.usercenter_playYesRecord_tv)
    private TextView mPlayYesRecordTv;
    @ViewInject(id=R.id.usercenter_MessageRes_lv)
    private CustomListView mUserMessageLv;

    /**
     * Holds the purchased-product rows built in showUserInfo; showConsumeLog hides it again when
     * no consumption entry has openflg 0.
     */
    @ViewInject(id=R.id.usercenter_shoppingCartList_lv)
    private CustomListView mShoppingCartListLv;

    @ViewInject(id=R.id.usercenter_userInfoRes_ll)
    private LinearLayout mUserInfoResLayout;
    @ViewInject(id=R.id.usercenter_userMessage_btn)
    private Button mUserMessageBtn;
    @ViewInject(id=R.id.usercenter_message_ll)
    private LinearLayout mUserMessageLayout;

    /**
     * Kept so the item click listeners can map a clicked position back to its record; each parse
     * in showConsumeLog or showViewLog replaces it.
     */
    private ConsumeLogRes consumeLogRes;
    private PlayRecordRes playRecordRes;

    /**
     * Product fetched by showKeepBuy and handed to OrderActivity.
     */
    private ProductVo vo;
    /**
     * Message list adapter built by showUserMessage; the message click listener reads and changes
     * its items, so that listener relies on this having been set first.
     */
    private MessageAdapter adapter ;

    /**
     * Chooses the query the shared runnable makes: 0 purchased products, 1 consumption log, 2
     * viewing history, 3 messages, 4 marking messageId as read. It is set on the main thread just
     * before a thread running runnable starts.
     */
    private int threadFlag;
    /**
     * Id of the message to mark as read; always set together with threadFlag 4.
     */
    private String messageId;
    /** Set once a query has been retried after a loginError; each new query clears it. */
    private boolean loginRetried;

    /**
     * Created on the main thread, so handleMessage runs there and the show methods may touch
     * views; background threads only post the raw reply string in msg.obj.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Unknown codes fall to default and are ignored.
            switch (msg.what) {
                case FIND_USER_INFO_LOG:
                    showUserInfo((String) msg.obj);
                    break;
                case FIND_CONSUME_LOG:
                    showConsumeLog((String) msg.obj);
                    break;
                case FIND_VIEW_LOG:
                    showViewLog((String) msg.obj);
                    break;
                case FIND_PRODUCT:
                    showKeepBuy((String) msg.obj);
                    break;
                case FIND_USER_MESSAGE:
                    showUserMessage((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center);
        mUserInfoBtn.setOnClickListener(new UserCenterActivity.BtnListener());
        mRechargeRecordBtn.setOnClickListener(new UserCenterActivity.BtnListener());
        mPlayRecordBtn.setOnClickListener(new UserCenterActivity.BtnListener());
        mUserMessageBtn.setOnClickListener(new UserCenterActivity.BtnListener());
        // Builds the device-id notice as HTML: start tag, a line break, mid tag, the id from
        // ToolUtils.getUUID in red, another line break, then end tag.
        String startTag = getString(R.string.userInfo_startTag);
        String midTag = getString(R.string.userInfo_midTag);
        String endTag = getString(R.string.userInfo_endTag);
        String startTagHtml = startTag +"<br/>" + midTag;
        startTagHtml += "<font color=\"#FF0000\">" +ToolUtils.getUUID(this) +"</font><br/>" + endTag;
        mUserInfoResTv.setText(Html.fromHtml(startTagHtml));
        // The position indexes consumeLogRes.getResult() directly, which lines up because
        // showConsumeLog builds RechargeRecordAdapter from that same list.
        mBuyResLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                keepBuy(consumeLogRes.getResult().get(position).getGradeid());
            }
        });

        // Same position mapping as above, here into playRecordRes.getResult(), which backs
        // ViewRecordAdapter; the grade id and video id come from the record's videoExt.
        mPlayLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String gradeId = playRecordRes.getResult().get(position).getVideoExt().getGrade().getId();
                String videoId = playRecordRes.getResult().get(position).getVideoExt().getVideoId();
                playViewRecord(gradeId, videoId);
            }
        });

        // Every click expands or collapses the row through changeGoneLlayout; only a message with
        // readflag 0 is also marked read, first in the adapter item so the list redraws at once,
        // then on the server.
        mUserMessageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                adapter.changeGoneLlayout(view, position);
                MeOttUserMessage message = (MeOttUserMessage) adapter.getItem(position);
                if(message.getReadflag() == 0){
                    ((MeOttUserMessage) adapter.getItem(position)).setReadflag(1);
                    adapter.notifyDataSetChanged();
                    messageId = message.getId();
                    threadFlag = 4;
                    // Reuses runnable with threadFlag 4, which calls changeMessageState and posts
                    // nothing back to handler.
                    new Thread(runnable).start();
                }
            }
        });

        // The first load is the purchased-product query, matching the user-info panel.
        threadFlag = 0;
        new Thread(runnable).start();
    }

    //展现用户信息
    private void showUserInfo(String result){
        // The literal string "null" means no purchases, so the no-record text shows. Any other
        // reply shows the yes-record text, even an empty reply, which then returns without
        // touching the list.
        if("null".equals(result)){
            mPlayNoRecordTv.setVisibility(View.VISIBLE);
            mPlayYesRecordTv.setVisibility(View.GONE);
        }else {
            mPlayNoRecordTv.setVisibility(View.GONE);
            mPlayYesRecordTv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(result)) {
                return;
            }
            //判断认证是否出错
            try {
                JSONObject object = new JSONObject(result);
                // A loginError reply refreshes the authority, then repeats the same query once on a
                // new thread. The retried reply comes back through the same handler case and is
                // parsed again here.
                if (object.has("loginError") && !loginRetried) {
                    loginRetried = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            taskUtils.authority();
                            String result = SanSDKManager.findUserBuyProduct(preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(FIND_USER_INFO_LOG, result));
                        }
                    }).start();
                } else {
                    // Expects an object whose "result" field holds an array; each element is
                    // converted to MePayMytime, and an empty array leaves the list as it was.
                    JSONArray array = new JSONArray(object.getString("result"));
                    if (array != null && array.length() > 0) {
                        List<MePayMytime> list = new ArrayList<MePayMytime>();
                        //封装成List<MePayMytime>
                        int size = array.length();
                        for(int i=0; i<size; i++){
                            MePayMytime mePayMytime = JsonUtils.changeToObject(array.getString(i), MePayMytime.class);
                            list.add(mePayMytime);
                        }
                        //封装到List<Map<String, Object>>
                        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                        size = list.size();
                        for (int i = 0; i < size; i++) {
                            Map<String, Object> temp = new HashMap<String, Object>();
                            temp.put("itemShoppingCart_productName_tv", list.get(i).getConsumelog().getEntityname());
                            temp.put("itemShoppingCart_endTime_tv",list.get(i).getEndtime());
                            data.add(temp);
                        }
                        //Adapter适配器设置
                        SimpleAdapter simpleAdapter = new SimpleAdapter(getApplication(), data,
                                R.layout.item_shoppingcart,
                                new String[]{"itemShoppingCart_productName_tv", "itemShoppingCart_endTime_tv"},
                                new int[]{R.id.itemShoppingCart_productName_tv, R.id.itemShoppingCart_endTime_tv});
                        mShoppingCartListLv.setAdapter(simpleAdapter);
                        mShoppingCartListLv.setVisibility(View.VISIBLE);
                        AnimUtils.setListViewAnim(this, mShoppingCartListLv);
                        // Focus moves to the new list so the remote control lands on it.
                        mShoppingCartListLv.requestFocus(View.FOCUS_BACKWARD);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //展现购买记录
    private void showConsumeLog(String result){
        // Unlike showUserInfo there is no "null" literal check; an empty reply just returns.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        //判断认证是否出错
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("loginError") && !loginRetried) {
                loginRetried = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        taskUtils.authority();
                        String result = SanSDKManager.findConsumelog(preferencesManager.getAuthority());
                        handler.sendMessage(handler.obtainMessage(FIND_CONSUME_LOG, result));
                    }
                }).start();
            } else {
                // A null object or a null result list skips every view update below.
                consumeLogRes = JsonUtils.changeToObject(result, ConsumeLogRes.class);
                System.out.println(consumeLogRes);
                if (consumeLogRes != null && consumeLogRes.getResult() != null) {
                    RechargeRecordAdapter adapter = new RechargeRecordAdapter(this, consumeLogRes.getResult());
                    mBuyResLv.setAdapter(adapter);
                    // The loop bound comes from the adapter's count and is used to index
                    // consumeLogVos, so that count must not exceed the list size.
                    int count = adapter.getCount();
                    // The text starts as a full-width colon and gains "name；" for each entry with
                    // openflg 0. Only whether it grew is checked: entries A (openflg 0) and B
                    // (openflg 1) give "：A；", so the yes-record text shows; with no openflg 0
                    // entry it stays "：" and the no-record text shows.
                    String entityname_temp = "：";//默认值
                    List<ConsumeLogVo> consumeLogVos = consumeLogRes.getResult();
                    for (int i = 0; i < count; i++) {
                        if (consumeLogVos.get(i).getOpenflg() == 0) {
                            entityname_temp += consumeLogVos.get(i).getEntityname() + "；";
                        }
                    }
                    if ("：".equals(entityname_temp)) {
                        mPlayNoRecordTv.setVisibility(View.VISIBLE);
                        mPlayYesRecordTv.setVisibility(View.GONE);
                        // The purchased-product list is hidden as well in the no-record case.
                        mShoppingCartListLv.setVisibility(View.GONE);
                    } else {
                        mPlayNoRecordTv.setVisibility(View.GONE);
                        mPlayYesRecordTv.setVisibility(View.VISIBLE);
                    }
                    // The animation and focus apply whether or not any entry had openflg 0.
                    AnimUtils.setListViewAnim(this, mBuyResLv);
                    mBuyResLv.requestFocus(View.FOCUS_BACKWARD);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //展示观影记录
    private void showViewLog(String result){
        if (TextUtils.isEmpty(result)) {
            return;
        }
        //判断认证是否出错
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("loginError") && !loginRetried) {
                loginRetried = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        taskUtils.authority();
                        String result = SanSDKManager.findViewRecord(preferencesManager.getAuthority());
                        handler.sendMessage(handler.obtainMessage(FIND_VIEW_LOG, result));
                    }
                }).start();
            } else {
                // A null object or a null result list leaves the history list and its focus
                // unchanged.
                playRecordRes = JsonUtils.changeToObject(result, PlayRecordRes.class);
                if (playRecordRes != null && playRecordRes.getResult() != null) {
                    ViewRecordAdapter adapter = new ViewRecordAdapter(this, playRecordRes.getResult());
                    mPlayLv.setAdapter(adapter);
                    AnimUtils.setListViewAnim(this, mPlayLv);
                    mPlayLv.requestFocus(View.FOCUS_BACKWARD);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //展示继续购买
    private void showKeepBuy(String result){
        // cancelDialog runs before the empty check, so it happens for every product reply, even
        // one that fails to parse.
        cancelDialog();
        if (TextUtils.isEmpty(result)) {
            return ;
        }
        try {
            // This reply is a bare JSON array, not an object, so there is no loginError check;
            // only its first element is used.
            JSONArray array = new JSONArray(result);
            if(array != null && array.length() > 0){
                vo = JsonUtils.changeToObject(array.getString(0), ProductVo.class);
                Intent intent = new Intent(getApplication(), OrderActivity.class);
                // OrderActivity reads the product under the key "vo".
                intent.putExtra("vo", vo);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //展示我的消息
    private void showUserMessage(String result){
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("loginError") && !loginRetried) {
                loginRetried = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        taskUtils.authority();
                        String result = SanSDKManager.findUserMessage(preferencesManager.getAuthority());
                        handler.sendMessage(handler.obtainMessage(FIND_USER_MESSAGE, result));
                    }
                }).start();
            } else {
                // The array is parsed only to test its size; the items come from converting the
                // whole reply into MessageRes. An empty array keeps the earlier list and adapter.
                JSONArray array = new JSONArray(object.getString("result"));
                int size = array.length();
                if(array != null && size > 0){
                    MessageRes messageRes = JsonUtils.changeToObject(result, MessageRes.class);
                    adapter = new MessageAdapter(getApplication(), messageRes.getResult(), R.layout.item_message);
                    mUserMessageLv.setAdapter(adapter);
                    AnimUtils.setListViewAnim(this, mUserMessageLv);
                    mUserMessageLv.requestFocus(View.FOCUS_BACKWARD);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the four tab buttons: each click shows one panel, hides the other three, then
     * starts a fresh query for that panel, so every tab switch asks the server again.
     */
    private class BtnListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.usercenter_userInfoView_btn:
                    //用户信息
                    mUserInfoResLayout.setVisibility(View.VISIBLE);
                    mRechargeRecordLayout.setVisibility(View.GONE);
                    mPlayRecordLayout.setVisibility(View.GONE);
                    mUserMessageLayout.setVisibility(View.GONE);

                    threadFlag = 0;
                    new Thread(runnable).start();
                    break;
                case R.id.usercenter_rechargeRecord_btn:
                    //充值记录
                    mUserInfoResLayout.setVisibility(View.GONE);
                    mRechargeRecordLayout.setVisibility(View.VISIBLE);
                    mPlayRecordLayout.setVisibility(View.GONE);
                    mUserMessageLayout.setVisibility(View.GONE);

                    threadFlag = 1;
                    new Thread(runnable).start();
                    break;
                case R.id.usercenter_playRecord_btn:
                    //播放记录
                    mUserInfoResLayout.setVisibility(View.GONE);
                    mRechargeRecordLayout.setVisibility(View.GONE);
                    mPlayRecordLayout.setVisibility(View.VISIBLE);
                    mUserMessageLayout.setVisibility(View.GONE);

                    threadFlag = 2;
                    new Thread(runnable).start();
                    break;
                case R.id.usercenter_userMessage_btn:
                    //我的消息
                    mUserInfoResLayout.setVisibility(View.GONE);
                    mRechargeRecordLayout.setVisibility(View.GONE);
                    mPlayRecordLayout.setVisibility(View.GONE);
                    mUserMessageLayout.setVisibility(View.VISIBLE);
                    threadFlag = 3;
                    new Thread(runnable).start();
                    break;
                default:
                    break;
            }
        }
    }

    //购买信息详情
    private void keepBuy(final String gradeid){
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("gradeid: " + gradeid);
                String product_result = SanSDKManager.findProduct(gradeid);
                handler.sendMessage(handler.obtainMessage(FIND_PRODUCT, product_result));
            }
        }).start();
    }

    //播放观影记录
    private void playViewRecord(String gradeId, String videoId){
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("gradeId", gradeId);
        startActivity(intent);
    }

    /**
     * One runnable shared by every query thread; it reads threadFlag and messageId as they are
     * when the thread runs.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            String result;
            // Clearing the flag gives each new query one loginError retry. The retry threads in
            // the show methods call the SDK directly and skip this, so a second loginError reply
            // is handled as an ordinary reply.
            loginRetried = false;
            switch (threadFlag) {
                case 0:
                    result = SanSDKManager.findUserBuyProduct(preferencesManager.getAuthority());
                    handler.sendMessage(handler.obtainMessage(FIND_USER_INFO_LOG, result));
                    break;
                case 1:
                    result = SanSDKManager.findConsumelog(preferencesManager.getAuthority());
                    handler.sendMessage(handler.obtainMessage(FIND_CONSUME_LOG, result));
                    break;
                case 2:
                    result = SanSDKManager.findViewRecord(preferencesManager.getAuthority());
                    handler.sendMessage(handler.obtainMessage(FIND_VIEW_LOG, result));
                    break;
                case 3:
                    result = SanSDKManager.findUserMessage(preferencesManager.getAuthority());
                    handler.sendMessage(handler.obtainMessage(FIND_USER_MESSAGE, result));
                    break;
                // The result of changeMessageState is not read and nothing is posted back, so the
                // list keeps the read flag set locally.
                case 4:
                    SanSDKManager.changeMessageState(preferencesManager.getAuthority(), messageId);
                    break;
            }
        }
    };

    //monitor the keyboard
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens HomeActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, so an existing HomeActivity instance is brought forward and the
        // activities above it, this one included, are finished. Every key, this one too, still
        // goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Intent intent = new Intent();
            intent.setClass(UserCenterActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
