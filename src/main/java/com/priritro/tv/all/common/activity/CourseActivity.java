/*
 * Shows one course's details and either a play or an order button, depending on what the server
 * says about access. onCreate reads the course id and wires the order button. Each onResume starts
 * a background thread that fetches the course detail and the access check. The results come back
 * to the main-thread handler as messages 1 and 2. Message 1 fills the views and stores vo. If the
 * course has a grade, it then starts a second thread, whose product lookup returns as message 3
 * and fills productVo. Ordering therefore depends on these asynchronous results having arrived.
 */
package com.priritro.tv.all.common.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.pojo.CmsVideoVo;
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

public class CourseActivity extends BaseActivity {

    @ViewInject(id = R.id.course_small_url_iv)//缩略图
    private ImageView mCourseSmallUrlIv;
    @ViewInject(id = R.id.course_course_name_tv)//课程名称
    private TextView mCourseNameTv;
    @ViewInject(id = R.id.course_teacher_name_tv)//老师名称
    private TextView mTeacherNameTv;
    @ViewInject(id = R.id.course_course_length_tv)//课程时长
    private TextView mCourseLenTv;
    @ViewInject(id = R.id.course_course_tag_name_tv)//标签
    private TextView mCourseTagNameTv;
    @ViewInject(id = R.id.course_course_remark_tv)//备注
    private TextView mCourseRemarkTv;

    @ViewInject(id = R.id.course_play_video_btn)//播放按钮
    private Button mPlayVideoBtn;
    @ViewInject(id = R.id.course_course_order_btn)//订购按钮
    private Button mOrderVideoBtn;

    /**
     * Set only in findVideoDetail on the main thread and null until message 1 has been parsed;
     * both the order click and playVideo do nothing while it is null.
     */
    private CmsVideoVo vo;//课程对象
    /**
     * Read once in onCreate and reused by every resume fetch and every child intent; it is null
     * when the extra is absent.
     */
    private String videoId;//课程id
    /**
     * Filled from the first element of the product array in message 3. It stays null until that
     * message arrives, or forever when the course has no grade or the array is empty, and the
     * order intents then carry null.
     */
    private ProductVo productVo;//产品对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course);

        //获取传过来的参数
        videoId = getIntent().getStringExtra("videoId");

        /**
         * 功能描述：点击事件响应，点击后进入订购页面
         *
         * 输入参数：v-要响应事件的控件
         *
         * 输出参数：无
         *
         * 返回值：无
         */
        mOrderVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断该课程信息是否存在
                if (vo == null || vo.getGrade() == null) {
                    return;
                }
                //查看该课程是否免费
                Map<String, Object> buy_result = ConfigUtils.findIsFree(getApplication(),0);
                if ("pay".equals(buy_result.get("isFree").toString()))
                {
                    String type = preferencesManager.getVersionType();
                    // The "doMyBox" version type goes straight to OrderActivity whatever the
                    // payType is. Other types show the scan-to-pay dialog only when payType is
                    // "wap", and otherwise do nothing.
                    if (TextUtils.equals("doMyBox", type)){//考虑差异化
                        Intent intent = new Intent(getApplication(), OrderActivity.class);
                        intent.putExtra("videoid", videoId);
                        intent.putExtra("vo", productVo);
                        startActivity(intent);

                    }else if ("wap".equals(buy_result.get("payType").toString())){
                        // The neutral button opens the purchase page with productVo; the negative
                        // button has an empty listener, so it only closes the dialog.
                        AlertDialog alertDialog =new AlertDialog.Builder(CourseActivity.this)
                                .setTitle(getString(R.string.title_exit))
                                .setMessage(getString(R.string.way_of_phone_scan_pay))
                                .setNeutralButton(getString(R.string.phone_scan_pay), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getApplication(), CopyOfProductBuyActivity.class);
                                        intent.putExtra("vo",productVo);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                        alertDialog.show();
                    }
                }
            }
        });
    }

    /**
     * 功能描述：重新进入时刷新课程信息及授权状态
     *
     * 输入参数：无
     *
     * 输出参数：无
     *
     * 返回值：无
     */
    @Override
    protected void onResume() {
        super.onResume();
        //创建子线程
        new Thread(runnable).start();
    }

    /**
     * 功能描述：处理子线程返回的数据
     *
     * 输入参数：msg-消息
     *
     * 输出参数：无
     *
     * 返回值：无
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // The handler is built with the no-argument constructor while the activity is constructed,
        // so it uses the main looper, and every view update below runs on the UI thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String course_detail_result = (String) msg.obj;
                    findVideoDetail(course_detail_result);
                    break;
                case 2:
                    String is_play_result = (String) msg.obj;
                    checkIsPlay(is_play_result);
                    break;
                case 3:
                    String find_product_result = (String) msg.obj;
                    findProduct(find_product_result);
                    break;
            }
        }
    };

    /**
     * 功能描述：获取该课程信息数据
     *
     * 输入参数：无
     *
     * 输出参数：无
     *
     * 返回值：无
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Detail is fetched before the access check and both go through one handler queue, so
            // message 1 is always handled before message 2; the product message 3 is sent from a
            // later thread and may arrive after either.
            String course_detail_result = SanSDKManager.findVideoDetail(videoId);
            handler.sendMessage(handler.obtainMessage(1, course_detail_result));
            String is_play_result = SanSDKManager.checkIsPlay(videoId, ToolUtils.getUUID(getApplication()));
            handler.sendMessage(handler.obtainMessage(2, is_play_result));
        }
    };


    /**
     * 功能描述：向UI显示课程相关信息
     *
     * 输入参数：result-要求到的数据
     *
     * 输出参数：无
     *
     * 返回值：无
     */
    public void findVideoDetail(String result) {
        // A null or empty reply leaves the previous vo and views untouched, so a failed refresh
        // keeps the old screen.
        if (!TextUtils.isEmpty(result)) {
            //转化为对应的课程对象
            vo = JsonUtils.changeToObject(result, CmsVideoVo.class);
            if (vo != null) {
                //给相应的组件赋值
                //缩略图
                initImage(mCourseSmallUrlIv, vo.getSmallUrl());
                //课程名称
                mCourseNameTv.setText(vo.getVideoName());
                //老师名称
                if (vo.getTeacher() != null) {
                    mTeacherNameTv.setText(vo.getTeacher().getName());
                }
                //课程时长
                mCourseLenTv.setText(vo.getVideoLength());
                //标签
                if (vo.getVideo() != null) {
                    mCourseTagNameTv.setText(vo.getVideo().getTagName());
                }
                //备注
                mCourseRemarkTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                mCourseRemarkTv.setText(vo.getRemark());

                //起子线程获取信息. A course without a grade has no product to look up.
                if (vo.getGrade() != null) new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //根据年级ID获取产品信息
                        String product_result = SanSDKManager.findProduct(vo.getGrade().getId());
                        //发送handler
                        handler.sendMessage(handler.obtainMessage(3, product_result));
                    }
                }).start();

            }
        }
    }

    /**
     * 功能描述：校验该课程是否被授权
     *
     * 输入参数：result-要求到的数据
     *
     * 输出参数：无
     *
     * 返回值：无
     */
    public void checkIsPlay(String result) {
        //判断获取的数据是否为空
        if (!TextUtils.isEmpty(result)) {
            // A malformed reply is only logged, and the buttons keep whatever visibility they had
            // before.
            try {
                JSONObject jsonObject = new JSONObject(result);
                //判断是否含有result数据
                if (jsonObject.has("result")) {
                    //获取result数据
                    int ret = jsonObject.getInt("result");
                    //判断是否被授权获取播放还是订购
                    if (ret == 10000) {
                        //课程id不存在
                        DialogUtil.toast(this, getString(R.string.course_id_is_null));
                    } else if (ret == 10001) {
                        //课程不存在
                        DialogUtil.toast(this, getString(R.string.course_no_exists));
                    } else if (ret == 10002 || ret == 10004) {
                        //显示播放按钮
                        mPlayVideoBtn.setVisibility(View.VISIBLE);
                        mOrderVideoBtn.setVisibility(View.GONE);
                        mPlayVideoBtn.setFocusable(true);
                        mPlayVideoBtn.requestFocus();
                    } else if (ret == 10003 || ret == 10005) {
                        //显示订购按钮
                        mPlayVideoBtn.setVisibility(View.GONE);
                        mOrderVideoBtn.setVisibility(View.VISIBLE);
                        mOrderVideoBtn.setFocusable(true);
                        mOrderVideoBtn.requestFocus();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 功能描述：播放视频课程
     *
     * 输入参数：view-
     *
     * 输出参数：无
     *
     * 返回值：无
     */
    public void playVideo(View view) {
        // With vo unset this does nothing. The gradeId extra is null when the course has no grade,
        // and the receiving activity has to accept that.
        if (vo != null) {
            Intent it = new Intent(this, PlayerActivity.class);
            it.putExtra("videoId", videoId);//参数为课程ID
            it.putExtra("gradeId", vo.getGrade() == null ? null : vo.getGrade().getId());//年级ID
            startActivity(it);
        }
    }

    /**
     * 功能描述：根据年级ID获取对应的产品对象
     *
     * 输入参数：result-获取的产品对象json字符串
     *
     * 输出参数：无
     *
     * 返回值：无
     */
    private void findProduct(String result) {
        //判断是否为空
        if (!TextUtils.isEmpty(result)) {
            // Only the element at index 0 is used and any further products are ignored. An empty
            // array leaves productVo as it was.
            try {
                //获取json数组对象
                JSONArray jsonArray = new JSONArray(result);
                //判断是否存在对应的产品对象，并从中找到相应的产品对象
                if (jsonArray != null && jsonArray.length() > 0) {
                    //获取对应的产品对象
                    productVo = JsonUtils.changeToObject(jsonArray.getString(0), ProductVo.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 功能描述：监听按键响应(菜单键跳转到“主页”)
     *
     * 输入参数：keyCode-键值
     *
     * 输出参数：无
     *
     * 返回值：true-退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes and reports the key as handled. Menu jumps to HomeActivity, clearing the
        // activities above it, but still returns false. Any other key returns false without
        // calling super.onKeyDown.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
            finish();//结束当前活动
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            Intent intent = new Intent();
            intent.setClass(CourseActivity.this, HomeActivity.class);
            // flag 如果activity在栈中已经存在,将这个实例上面的activity移除,并执行onNewIntent
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return handled;
    }
}
