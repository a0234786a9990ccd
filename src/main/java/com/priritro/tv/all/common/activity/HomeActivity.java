/*
 * Builds a TV home screen from server-driven configuration. A background runnable fetches left,
 * right, bottom, grade and system-message data through the SDK manager and posts each raw JSON
 * string to a main-thread handler, keyed by message code. The handler parses each payload into the
 * left list, the four-button picture panel, the bottom grid, the local grade table and a scrolling
 * marquee. A timer posts codes 2, 4, 6 and 8 in turn to rotate the panel picture every eight
 * seconds, and focus changes on the panel buttons or the grid stop and restart that rotation.
 * Clicks on list, grid and panel entries share one dispatch on each entry's kind string, and the
 * header buttons open fixed screens.
 */
package com.priritro.tv.all.common.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.adapter.BottomConfigAdapter;
import com.priritro.tv.all.common.manager.ui.view.custom.CustomGridView;
import com.priritro.tv.all.common.manager.ui.view.custom.CustomListView;
import com.priritro.tv.all.common.manager.ui.view.custom.CustomTextView;
import com.priritro.tv.all.common.pojo.ConfigRes;
import com.priritro.tv.all.common.pojo.ConfigVo;
import com.priritro.tv.all.common.pojo.GradeRes;
import com.priritro.tv.all.common.pojo.GradeVo;
import com.priritro.tv.all.common.pojo.MeOttSystemMessage;
import com.priritro.tv.all.common.pojo.SystemMessageRes;
import com.priritro.tv.all.common.utils.AnimUtils;
import com.priritro.tv.all.common.utils.JsonUtils;
import com.priritro.tv.all.common.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Home screen whose three config lists are filled asynchronously; every field below is written
 * only on the main thread, because the background runnable hands raw strings to the handler
 * instead of touching views itself.
 */
@SuppressWarnings("deprecation")
public class HomeActivity extends BaseActivity {

    /**
     * Last rotation code posted by the timer; it cycles through 2, 4, 6 and 8, which the handler
     * treats as panel slots 0 through 3.
     */
    private int rotationCode = 0;

    // [标题]
    @ViewInject(id = R.id.header_primary_btn)
    private Button mPrimaryBtn;
    @ViewInject(id = R.id.header_junior_btn)
    private Button mJuniorBtn;
    @ViewInject(id = R.id.header_high_btn)
    private Button mHighBtn;
    @ViewInject(id = R.id.header_activity_btn)
    private Button mActivityBtn;
    @ViewInject(id = R.id.header_juniorExam_btn)
    private Button mJuniorExamBtn;
    @ViewInject(id = R.id.header_highExam_btn)
    private Button mHighExamBtn;
    @ViewInject(id = R.id.header_userCenter_btn)
    private Button mUserCenterBtn;
    @ViewInject(id = R.id.header_product_btn)
    private Button mProductBtn;
    @ViewInject(id = R.id.header_setting_btn)
    private Button mSettingBtn;

    // [主界面]
    // [主界面-左侧列表项]
    @ViewInject(id = R.id.home_left_config_lv)
    private CustomListView mLeftConfigLv;
    /**
     * Parsed left-list config, kept so a row position can be mapped back to its entry on click;
     * null until the left payload arrives.
     */
    private ConfigRes leftConfigRes;
    // [主界面-中间图片选项]
    @ViewInject(id = R.id.home_right_rg)
    private RadioGroup mRightRg;
    @ViewInject(id = R.id.home_course1_rb)
    private RadioButton mCourse1Rb;
    @ViewInject(id = R.id.home_course2_rb)
    private RadioButton mCourse2Rb;
    @ViewInject(id = R.id.home_course3_rb)
    private RadioButton mCourse3Rb;
    @ViewInject(id = R.id.home_course4_rb)
    private RadioButton mCourse4Rb;
    @ViewInject(id = R.id.home_rightPic_iv)
    private ImageView mRightPicIv;
    /**
     * Parsed config for the four-button panel; stays null if the payload was empty or failed to
     * parse, and every picture lookup checks it first.
     */
    private ConfigRes rightConfigRes;
    // [主界面-底部GRID项]
    @ViewInject(id = R.id.home_bottomGird_gv)
    private CustomGridView mBottomGv;
    /**
     * Parsed bottom-grid config, used to map a clicked grid cell back to its entry.
     */
    private ConfigRes bottomConfigRes;
    // [主界面-底部滚动文本]
    @ViewInject(id = R.id.home_marque_mtv)
    private CustomTextView mMarqueMtv;
    /**
     * Marquee text built from system message titles; empty until a non-empty message list is
     * parsed.
     */
    private String marqueTextStr = "";

    /**
     * Parsed grade list, kept after its entries are copied into the local database.
     */
    private GradeRes gradeRes;

    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper
     * and runs each posted message there even when the message came from the background runnable
     * or the timer thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 10, 20, 30, 40 and 101 carry a JSON string from the runnable; codes 2, 4, 6
            // and 8 come from the rotation timer and carry no payload.
            switch (msg.what) {

                case 10:
                    findLeftConfig((String) msg.obj);
                    break;
                case 20:
                    findRightConfig((String) msg.obj);
                    break;
                case 30:
                    findBottomConfig((String) msg.obj);
                    break;
                // Rotation step: shows the picture of panel entry 0 and marks only the first
                // button selected; cases 4, 6 and 8 do the same for entries 1, 2 and 3.
                case 2:
                    if (rightConfigRes != null) {
                        initImage(mRightPicIv, rightConfigRes.getResult().get(0).getPicture());
                    }
                    mCourse1Rb.setSelected(true);
                    mCourse2Rb.setSelected(false);
                    mCourse3Rb.setSelected(false);
                    mCourse4Rb.setSelected(false);
                    break;
                case 4:
                    if (rightConfigRes != null) {
                        initImage(mRightPicIv, rightConfigRes.getResult().get(1).getPicture());
                    }
                    mCourse1Rb.setSelected(false);
                    mCourse2Rb.setSelected(true);
                    mCourse3Rb.setSelected(false);
                    mCourse4Rb.setSelected(false);
                    break;
                case 6:
                    if (rightConfigRes != null) {
                        initImage(mRightPicIv, rightConfigRes.getResult().get(2).getPicture());
                    }
                    mCourse1Rb.setSelected(false);
                    mCourse2Rb.setSelected(false);
                    mCourse3Rb.setSelected(true);
                    mCourse4Rb.setSelected(false);
                    break;
                case 8:
                    if (rightConfigRes != null) {
                        initImage(mRightPicIv, rightConfigRes.getResult().get(3).getPicture());
                    }
                    mCourse1Rb.setSelected(false);
                    mCourse2Rb.setSelected(false);
                    mCourse3Rb.setSelected(false);
                    mCourse4Rb.setSelected(true);
                    break;
                case 40:
                    findGrade((String) msg.obj);
                    break;
                case 101:
                    showSystemMessage((String) msg.obj);
                    break;
            }
        }
    };
    /**
     * Runs on a plain thread started in onCreate and makes blocking SDK calls in sequence; because
     * all results go through the same handler, they are applied in the order they are sent here.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The trailing number passed to each findConfig call differs per area (4 for the
            // panel, 7 for the grid, 6 for the list) and is passed through unchanged.
            String right_result = SanSDKManager.findConfig("CK_ITV_NEWSY_AD_02", null, null, 4);
            handler.sendMessage(handler.obtainMessage(20, right_result));

            String bottom_result = SanSDKManager.findConfig("CK_ITV_NEWSY_AD_03", null, null, 7);
            handler.sendMessage(handler.obtainMessage(30, bottom_result));

            // The left list is fetched only after this one-second pause, so it is applied after
            // the panel and grid results.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            String left_result = SanSDKManager.findConfig("CK_ITV_NEWSY_AD_01", null, null, 6);
            handler.sendMessage(handler.obtainMessage(10, left_result));

            String grade_result = SanSDKManager.findGradeAndSubject(null, "grade");
            handler.sendMessage(handler.obtainMessage(40, grade_result));

            // Sent last, so showSystemMessage runs after the left list adapter is set and can move
            // focus into that list.
            String system_message_result = SanSDKManager.findSystemMessage(10);
            handler.sendMessage(handler.obtainMessage(101, system_message_result));
        }
    };
    /**
     * Rotation timer; null whenever rotation is stopped, which onTimer, the focus listener and the
     * pause and destroy callbacks all use as the on/off flag.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 布局文件
        setContentView(R.layout.home);

        // Only logs screen metrics; nothing here depends on the values.
        getResolution();

        // Data loading starts before the listeners below are attached; results cannot reach views
        // earlier, since the handler runs them on this same main thread after onCreate returns.
        new Thread(runnable).start();

        // [事件监听]
        // [事件监听-左侧列表项]
        mLeftConfigLv.setOnItemClickListener(new clickLeftLv());
        // [事件监听-中间图片选项]
        mRightRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                clickRightRg(checkedId);
            }
        });
        // [事件监听-底部GRID项]
        mBottomGv.setOnItemClickListener(new clickBottomGv());

        // [事件监听-标题按钮]
        mPrimaryBtn.setOnClickListener(new BtnListener());
        mJuniorBtn.setOnClickListener(new BtnListener());
        mHighBtn.setOnClickListener(new BtnListener());
        mJuniorExamBtn.setOnClickListener(new BtnListener());
        mHighExamBtn.setOnClickListener(new BtnListener());

        // The activity header button stays in its layout default state and has no click listener
        // unless the stored preference says the activity is on.
        boolean isStart = preferencesManager.getActivityIsStart();
        if (isStart) {
            mActivityBtn.setVisibility(View.VISIBLE);
            mActivityBtn.setOnClickListener(new BtnListener());
        }

        mUserCenterBtn.setOnClickListener(new BtnListener());
        mProductBtn.setOnClickListener(new BtnListener());
        mSettingBtn.setOnClickListener(new BtnListener());
    }

    // 查找左侧图片结果
    public void findLeftConfig(String result) {
        // An empty or unparsable payload still installs an adapter over an empty list, which
        // clears any previous rows.
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        if (!TextUtils.isEmpty(result)) {
            leftConfigRes = JsonUtils.changeToObject(result, ConfigRes.class);
            if (leftConfigRes != null && leftConfigRes.getResult() != null) {
                for (ConfigVo vo : leftConfigRes.getResult()) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("title", vo.getTitle());
                    data.add(map);
                }
            }
        }
        // Each row map holds only the entry title under "title", bound to the single text view of
        // the row layout.
        SimpleAdapter adapter = new SimpleAdapter(getApplication(), data, R.layout.home_topic_left_lv_item, new String[]{"title"}, new int[]{R.id.home_topic_left_item_lv});
        mLeftConfigLv.setAdapter(adapter);
        AnimUtils.setListViewAnim(this, mLeftConfigLv);
    }

    // 查找右侧图片结果
    public void findRightConfig(String result) {
        // An empty payload leaves rightConfigRes as it was; a parse failure or missing result list
        // sets it to null and returns before any view is touched.
        if (!TextUtils.isEmpty(result)) {
            rightConfigRes = JsonUtils.changeToObject(result, ConfigRes.class);
            if (rightConfigRes == null || rightConfigRes.getResult() == null) {
                rightConfigRes = null;
                return;
            }
            // 默认第一张图片
            initImage(mRightPicIv, rightConfigRes.getResult().get(0).getPicture());
            // Requests focus on the button whose entry kind is "productid"; if several entries
            // match, the last match ends up with focus, and if none match focus is left alone.
            for (int i = 0; i < rightConfigRes.getResult().size(); i++) {
                if (rightConfigRes.getResult().get(i).getKind().equals("productid")) {
                    if (i == 0)
                        mCourse1Rb.requestFocus();
                    if (i == 1)
                        mCourse2Rb.requestFocus();
                    if (i == 2)
                        mCourse3Rb.requestFocus();
                    if (i == 3)
                        mCourse4Rb.requestFocus();
                }
            }
            // Button titles come from the first four entries, one per button in order.
            mCourse1Rb.setText(rightConfigRes.getResult().get(0).getTitle());
            mCourse2Rb.setText(rightConfigRes.getResult().get(1).getTitle());
            mCourse3Rb.setText(rightConfigRes.getResult().get(2).getTitle());
            mCourse4Rb.setText(rightConfigRes.getResult().get(3).getTitle());
        }
    }

    // 点击中间RadioGroup
    public void clickRightRg(int checkedId) {
        // Called on every checked change of the group; the checked id picks the entry index, for
        // example the third button selects entry 2.
        ConfigVo vo = null;
        if (rightConfigRes != null && rightConfigRes.getResult() != null) {
            if (checkedId == R.id.home_course1_rb) {
                mCourse1Rb.setFocusable(true);
                vo = rightConfigRes.getResult().get(0);
            }
            if (checkedId == R.id.home_course2_rb) {
                mCourse2Rb.setFocusable(true);
                vo = rightConfigRes.getResult().get(1);
            }
            if (checkedId == R.id.home_course3_rb) {
                mCourse3Rb.setFocusable(true);
                vo = rightConfigRes.getResult().get(2);
            }
            if (checkedId == R.id.home_course4_rb) {
                mCourse4Rb.setFocusable(true);
                vo = rightConfigRes.getResult().get(3);
            }
            // The kind dispatch below is the same as in the left-list and grid click listeners,
            // except that the picture is also shown here; a kind matching none of the branches
            // only changes the picture.
            if (vo != null) {
                initImage(mRightPicIv, vo.getPicture());
                if (TextUtils.equals("videoid", vo.getKind())) {
                    Intent intent = new Intent(getApplication(), PlayerActivity.class);
                    intent.putExtra("videoId", vo.getEntityId());
                    intent.putExtra("gradeId", vo.getEntitygradeId());
                    startActivity(intent);
                } else if (TextUtils.equals("picid", vo.getKind())) {
                    // Stores the entry id in the inherited activityId field before calling the
                    // inherited check, which reads it from there.
                    activityId = vo.getEntityId();
                    isValidActivity();
                } else if (TextUtils.equals("ztid", vo.getKind())) {
                    // A non-empty id from the entry's base info opens the features screen;
                    // otherwise the entry's own id is passed to the topic screen under the same
                    // "topicId" key.
                    String topicId = vo.getBaseinfo().getZhztinfoid();
                    if (!TextUtils.isEmpty(topicId)) {
                        Intent it = new Intent(this, FeaturesActivity.class);

                        it.putExtra("topicId", topicId);
                        startActivity(it);
                    } else {
                        Intent it = new Intent(this, TopicActivity.class);
                        it.putExtra("topicId", vo.getEntityId());
                        startActivity(it);
                    }
                } else if (TextUtils.equals("productid", vo.getKind())) {
                    Intent intent = new Intent(getApplication(), ProductActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals("linkid", vo.getKind())) {
                    // The link rule is parsed as a URI and opened with a generic view intent, so
                    // whatever app handles that URI is launched.
                    Uri uri = Uri.parse(vo.getLinkrule());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else if (TextUtils.equals("apkid", vo.getKind())) {
                    // For this kind the link rule is passed to the notice dialog helper together
                    // with the fixed arguments "false" and "other".
                    new ToolUtils().showNoticeDialog(this, vo.getLinkrule(), "false", "other");
                }
            }
        }
    }

    // 查找底部图片结果
    public void findBottomConfig(String result) {
        // The grid adapter is installed, and rotation started, only when the payload parses to a
        // non-null result list.
        if (!TextUtils.isEmpty(result)) {
            bottomConfigRes = JsonUtils.changeToObject(result, ConfigRes.class);
            if (bottomConfigRes != null && bottomConfigRes.getResult() != null) {
                BottomConfigAdapter adapter = new BottomConfigAdapter(this, bottomConfigRes.getResult(), R.layout.home_bottom_gv_item);
                mBottomGv.setAdapter(adapter);
                AnimUtils.setGridViewAnim(this, mBottomGv);

                // Starts the panel picture rotation as soon as the grid is ready; the rotation
                // handler skips pictures while rightConfigRes is null.
                onTimer();
            }
        }
    }

    /**
     * Copies grades into the local database, keyed by grade id; an id already present is skipped,
     * so repeated launches do not duplicate rows or overwrite existing ones.
     */
    public void findGrade(String result) {
        if (!TextUtils.isEmpty(result)) {
            gradeRes = JsonUtils.changeToObject(result, GradeRes.class);
            if (gradeRes != null && gradeRes.getResult() != null) {
                // The FinalDb handle is created for this call only and used for both the lookup
                // and the save.
                final FinalDb db = FinalDb.create(this);
                for (GradeVo vo : gradeRes.getResult()) {
                    // 年级是否已在数据库中存在
                    GradeVo grade = db.findById(vo.getGradeid(), GradeVo.class);
                    if (grade == null) {
                        db.save(vo);
                    }
                }
            }
        }

    }

    /**
     * Maps a clicked row position straight to the same index in leftConfigRes, which holds because
     * the adapter rows were built from that list in order.
     */
    public class clickLeftLv implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (leftConfigRes != null && leftConfigRes.getResult() != null) {
                ConfigVo vo = leftConfigRes.getResult().get(position);
                if (TextUtils.equals("videoid", vo.getKind())) {
                    Intent intent = new Intent(getApplication(), PlayerActivity.class);
                    intent.putExtra("videoId", vo.getEntityId());
                    intent.putExtra("gradeId", vo.getEntitygradeId());
                    startActivity(intent);
                } else if (TextUtils.equals("picid", vo.getKind())) {
                    activityId = vo.getEntityId();
                    isValidActivity();
                } else if (TextUtils.equals("ztid", vo.getKind())) {
                    String topicId = vo.getBaseinfo().getZhztinfoid();
                    if (!TextUtils.isEmpty(topicId)) {
                        Intent intent = new Intent(getApplication(), FeaturesActivity.class);

						intent.putExtra("topicId", topicId);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(getApplication(), TopicActivity.class);

						intent.putExtra("topicId", vo.getEntityId());
						startActivity(intent);
                    }
                } else if (TextUtils.equals("productid", vo.getKind())) {
                    Intent intent = new Intent(getApplication(), ProductActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals("linkid", vo.getKind())) {
                    Uri uri = Uri.parse(vo.getLinkrule());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else if (TextUtils.equals("apkid", vo.getKind())) {
                    new ToolUtils().showNoticeDialog(HomeActivity.this, vo.getLinkrule(), "false", "other");
                }
            }
        }
    }

    /**
     * Same position-to-entry mapping and kind dispatch as the left list, applied to the bottom
     * grid.
     */
    public class clickBottomGv implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (bottomConfigRes != null && bottomConfigRes.getResult() != null) {
                ConfigVo vo = bottomConfigRes.getResult().get(position);
                if (TextUtils.equals("videoid", vo.getKind())) {
                    Intent intent = new Intent(getApplication(), PlayerActivity.class);
                    intent.putExtra("videoId", vo.getEntityId());
                    intent.putExtra("gradeId", vo.getEntitygradeId());
                    startActivity(intent);
                } else if (TextUtils.equals("picid", vo.getKind())) {
                    activityId = vo.getEntityId();
                    isValidActivity();
                } else if (TextUtils.equals("ztid", vo.getKind())) {
                    String topicId = vo.getBaseinfo().getZhztinfoid();
					if (!TextUtils.isEmpty(topicId)) {
						Intent it = new Intent(getApplication(), FeaturesActivity.class);

						it.putExtra("topicId", topicId);
						startActivity(it);
					} else {
						Intent it = new Intent(getApplication(), TopicActivity.class);
						it.putExtra("topicId", vo.getEntityId());
						startActivity(it);
					}
                } else if (TextUtils.equals("productid", vo.getKind())) {
                    Intent intent = new Intent(getApplication(), ProductActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals("linkid", vo.getKind())) {
                    Uri uri = Uri.parse(vo.getLinkrule());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else if (TextUtils.equals("apkid", vo.getKind())) {
                    new ToolUtils().showNoticeDialog(HomeActivity.this, vo.getLinkrule(), "false", "other");

                }
            }
        }
    }

    private void showSystemMessage(String result) {
        // Focus listeners are attached only when this message is handled, so earlier focus moves
        // do not interrupt the rotation timer.
        mBottomGv.setOnFocusChangeListener(listener);
        mCourse1Rb.setOnFocusChangeListener(listener);
        mCourse2Rb.setOnFocusChangeListener(listener);
        mCourse3Rb.setOnFocusChangeListener(listener);
        mCourse4Rb.setOnFocusChangeListener(listener);
        if (!TextUtils.isEmpty(result)) {
            SystemMessageRes sysMessageRes = JsonUtils.changeToObject(result, SystemMessageRes.class);
            // Empty or missing message lists leave the marquee untouched.
            if (sysMessageRes != null && sysMessageRes.getResult() != null && sysMessageRes.getResult().size() > 0) {
                List<MeOttSystemMessage> sysMessages = sysMessageRes.getResult();
                // Numbers titles from 1 and follows each with five spaces; two titles "A" and "B"
                // give "1. A     2. B     ".
                StringBuilder sb = new StringBuilder("");
                int i = 1;
                for (MeOttSystemMessage vo : sysMessages) {
                    sb.append(i++ + ". " + vo.getTitle() + "     ");
                }
                marqueTextStr = sb.toString();
                // The marquee is initialised with the current screen width in pixels before
                // scrolling starts.
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                int width = metric.widthPixels; // 屏幕宽度（像素）
                mMarqueMtv.setText(marqueTextStr);
                mMarqueMtv.setTextColor(Color.WHITE);
                mMarqueMtv.setSpeed(1.5f);
                mMarqueMtv.init(width);
                mMarqueMtv.startScroll();

            }
            // Focus is requested only when the response string
            // is non-empty, even if it failed to parse.
            mLeftConfigLv.requestFocus(View.FOCUS_BACKWARD);
        }
    }


    /**
     * Runs on both focus gain and focus loss, since hasFocus is not checked.
     */
    private View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Any focus change while rotation is running clears the selected marks on all four
            // buttons and stops the timer.
            if (timer != null) {
                mCourse1Rb.setSelected(false);
                mCourse2Rb.setSelected(false);
                mCourse3Rb.setSelected(false);
                mCourse4Rb.setSelected(false);
                timer.cancel();
                timer = null;
            }

            // A panel button shows its own entry's picture and leaves rotation stopped; the grid
            // and any other view restart rotation through onTimer.
            switch (v.getId()) {
                case R.id.home_course1_rb:
                    if (rightConfigRes != null) {
                        initImage(mRightPicIv, rightConfigRes.getResult().get(0).getPicture());
                    }
                    break;
                case R.id.home_course2_rb:
                    if (rightConfigRes != null) {
                        initImage(mRightPicIv, rightConfigRes.getResult().get(1).getPicture());
                    }
                    break;
                case R.id.home_course3_rb:
                    if (rightConfigRes != null) {
                        initImage(mRightPicIv, rightConfigRes.getResult().get(2).getPicture());
                    }
                    break;
                case R.id.home_course4_rb:
                    if (rightConfigRes != null) {
                        initImage(mRightPicIv, rightConfigRes.getResult().get(3).getPicture());
                    }
                    break;
                case R.id.home_bottomGird_gv:
                    onTimer();
                    break;
                default:
                    onTimer();
                    break;
            }
        }

    };

    /**
     * Reuses the current timer or creates one when it is null, then schedules a task that fires
     * immediately and every 8000 ms after.
     */
    public void onTimer() {
        if (timer == null) {
            timer = new Timer();

        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Steps through 2, 4, 6 and 8 and wraps back to 2: from 8 the step gives 10, which
                // is replaced by 2; on a fresh start from 0 the first tick posts 2.
                rotationCode = rotationCode + 2;
                if (rotationCode == 10) {
                    rotationCode = 2;
                }
                // The timer runs on its own thread, so it only posts the code; the handler applies
                // the picture and selection change on the main thread.
                Message message = new Message();
                message.what = rotationCode;
                handler.sendMessage(message);
            }
        }, 0, 8000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the inherited task helper each time the screen returns to the foreground.
        taskUtils.authorityThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Rotation is stopped on pause and is not restarted on resume; it starts again only
        // through onTimer, from a focus change on the grid or another watched view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Ends the whole process once the home screen is destroyed, not just this activity.
        System.exit(0);
    }

    /**
     * Reads the default display metrics and prints density, width, height and the platform API
     * level to standard output.
     */
    private void getResolution() {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        float width = displayMetrics.widthPixels;
        float height = displayMetrics.heightPixels;
        int currentapiVersion = Build.VERSION.SDK_INT;
        System.out.println("********************************");
        System.out.println("density: " + density);
        System.out.println("width: " + width);
        System.out.println("height: " + height);
        System.out.println("currentapiVersion: " + currentapiVersion);
        System.out.println("********************************");


    }

    /**
     * One listener class serves all header buttons and switches on the clicked view's id; a new
     * instance is created per button but they hold no state.
     */
    private class BtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            Intent intent = new Intent();
            // The five grade buttons open the same grade screen and differ only in the fixed
            // "gradeid" extra; the remaining buttons open their own screens with no extras.
            switch (id) {
                case R.id.header_primary_btn:
                    intent.setClass(HomeActivity.this, GradeActivity.class);
                    intent.putExtra("gradeid", "84500042-a0a3-498a-a523-e8a9d010cc2c");
					HomeActivity.this.startActivity(intent);
                    break;
                case R.id.header_junior_btn:
                    intent.setClass(HomeActivity.this, GradeActivity.class);
                    intent.putExtra("gradeid", "9700469b-cd66-4c0f-b820-e1b1a145286b");
					HomeActivity.this.startActivity(intent);
                    break;
                case R.id.header_high_btn:
                    intent.setClass(HomeActivity.this, GradeActivity.class);
                    intent.putExtra("gradeid", "b0173ab0-1e42-4709-8ff6-c24efc1bd4d3");
					HomeActivity.this.startActivity(intent);
                    break;
                case R.id.header_juniorExam_btn:
                    intent.setClass(HomeActivity.this, GradeActivity.class);
                    intent.putExtra("gradeid", "fd495ce8-4f27-11e2-9cd6-0edd75db562b");
					HomeActivity.this.startActivity(intent);
                    break;
                case R.id.header_highExam_btn:
                    intent.setClass(HomeActivity.this, GradeActivity.class);
                    intent.putExtra("gradeid", "031d09bc-4f28-11e2-9cd6-0edd75db562b");
					HomeActivity.this.startActivity(intent);
                    break;
                case R.id.header_activity_btn:
                    intent.setClass(HomeActivity.this, Activity02Activity.class);
                    HomeActivity.this.startActivity(intent);
                    break;
                case R.id.header_userCenter_btn:
                    intent.setClass(HomeActivity.this, UserCenterActivity.class);
                    HomeActivity.this.startActivity(intent);
                    break;
                case R.id.header_product_btn:
                    intent.setClass(HomeActivity.this, ProductActivity.class);
                    HomeActivity.this.startActivity(intent);
                    break;
                case R.id.header_setting_btn:
                    intent.setClass(HomeActivity.this, SettingActivity.class);
                    HomeActivity.this.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the default back behaviour with a confirmation dialog, so back never simply
     * finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Dialog quitAlert = new AlertDialog.Builder(HomeActivity.this)
                .setTitle(getString(R.string.title_exit))
                .setMessage(getString(R.string.message_exit))
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On confirm, the launcher home screen is brought up first and
                                // then the process exits.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                HomeActivity.this.startActivity(intent);
                                System.exit(0);
                            }
                        }).setNegativeButton(getString(R.string.no),  // 设置取消按钮
                new DialogInterface.OnClickListener() {
                    // The negative button does nothing extra; the dialog closes and the user stays
                    // on the home screen.
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).create();// 创建
        //显示对话框
        quitAlert.show();
    }

}
