/*
 * Shows a topic page: a background picture and a numbered list of its items. onCreate reads the
 * topic id and starts one background fetch, whose JSON comes back to the main-thread handler as
 * message 1. findFeaturesTopic parses the JSON, loads the picture, builds the list rows and
 * installs a click listener that opens the player for the chosen item and closes this screen. Both
 * the on-screen back button and the back key simply finish.
 */
package com.priritro.tv.all.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.manager.ui.view.custom.CustomListView;
import com.priritro.tv.all.common.pojo.FeaturesTopicInfoVo;
import com.priritro.tv.all.common.pojo.FeaturesTopicRes;
import com.priritro.tv.all.common.pojo.FeaturesTopicVo;
import com.priritro.tv.all.common.utils.AnimUtils;
import com.priritro.tv.all.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class FeaturesActivity extends BaseActivity {
    @ViewInject(id = R.id.features_bgpic_iv)//背景图片
    private ImageView mBgPicIv;
    @ViewInject(id = R.id.features_lv)//ListView组件
    private CustomListView mListView;
    @ViewInject(id = R.id.features_back_btn)
    private Button mBackBtn;

    /**
     * It is null if the extra is missing. It is passed to the fetch and forwarded to the player as
     * featuresId.
     */
    private String topicId;//专题ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.features);

        //获取传过来的参数
        topicId = getIntent().getStringExtra("topicId");
        //创建子线程
        new Thread(runnable).start();

        //设置返回按键监听
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeaturesActivity.this.finish();
            }
        });
    }

    /**
     * 功能描述：处理获取到的专题数据
     *
     * 输入参数：msg-消息
     *
     * 输出参数：无
     *
     * 返回值：无
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // The handler is created on the main thread during construction, so findFeaturesTopic can
        // touch views directly.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    findFeaturesTopic((String) msg.obj);
                    break;
            }
        }

    };

    /**
     * 功能描述：获取专题相关内容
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
            //获取服务返回的json字符串
            String result = SanSDKManager.findZhZtinfo(topicId);
            //发送handler
            handler.sendMessage(handler.obtainMessage(1, result));
        }
    };


    /**
     * 功能描述：画面专题获取后的显示
     *
     * 输入参数：result-数据
     *
     * 输出参数：
     *
     * 返回值：
     */
    public void findFeaturesTopic(String result) {
        //处理下数据集合用于展示listview
        final List<FeaturesTopicVo> list;
        // A null or empty result skips everything below, so no adapter or click listener is
        // installed and the list stays empty.
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        //判断是否为空
        if (!TextUtils.isEmpty(result)) {
            //转化为对应对象
            FeaturesTopicRes res = JsonUtils.changeToObject(result, FeaturesTopicRes.class);
            //判断是否为空
            if (res == null || res.getInfo() == null) {
                // A missing info block aborts before the background is loaded, so nothing at all
                // is shown for such a reply.
                return;
            }
            list = res.getList();
            final FeaturesTopicInfoVo info = res.getInfo();
            //显示背景图片
            FinalBitmap fb = FinalBitmap.create(this);
            fb.configLoadingImage(R.drawable.loading07);
            fb.configBitmapMaxHeight(1920);
            fb.configBitmapMaxWidth(1080);
            fb.display(mBgPicIv, info.getPicture());
            //组装ListView数据
            for (int i = 0; list != null && i < list.size(); i++) {
                FeaturesTopicVo vo = list.get(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("gradeId", info.getGrade());
                map.put("url", vo.getUrl());
                map.put("id", vo.getSourceid());
                // Numbering starts at 1, so index 0 with title "Intro" shows as "1、Intro". The
                // adapter binds only the "title" key; the other keys are not displayed.
                map.put("title", (i + 1) + "、" + vo.getTitle());
                data.add(map);
            }
            //初始化
            SimpleAdapter adapter = new SimpleAdapter(getApplication(), data, R.layout.features_lv_item, new String[]{"title"}, new int[]{R.id.features_lv_item_tv});
            //加入ListView
            mListView.setAdapter(adapter);

            //增加整个View的点击事件
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows were built in list order with no filtering, so the clicked position
                    // indexes the captured list directly.
                    FeaturesTopicVo vo = list.get(position);
                    //进入播放页面
                    Intent intent = new Intent(getApplication(), PlayerActivity.class);
                    intent.putExtra("videoId", vo.getSourceid());//参数为课程ID
                    intent.putExtra("gradeId", info.getGrade());//年级
                    intent.putExtra("featuresId", topicId);//专题id
                    startActivity(intent);
                    // This screen is finished after launching the player, so backing out of the
                    // player skips it.
                    FeaturesActivity.this.finish();
                }
            });
            //设置起始聚焦位置
            mListView.requestFocus(View.FOCUS_BACKWARD);
            //设置动画
            AnimUtils.setListViewAnim(this, mListView);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
