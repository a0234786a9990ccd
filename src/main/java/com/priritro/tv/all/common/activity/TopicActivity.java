/*
 * Shows one topic: its headline, a list of course kinds and a list of courses, all fetched through
 * SanSDKManager with the topicId from the launching intent. SDK calls run on worker threads, which
 * pass raw JSON strings to the handler tagged by a what code: 1 for the headline, 2 for kinds, 3
 * for courses. The handler then parses each string and fills the views on the thread that created
 * it. Picking a kind refetches courses for that kind on a new thread, and picking a course opens
 * PlayerActivity with the video and grade IDs.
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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.adapter.TopicCourseAdapter;
import com.priritro.tv.all.common.manager.ui.view.custom.CustomListView;
import com.priritro.tv.all.common.pojo.BaseInfoVo;
import com.priritro.tv.all.common.pojo.CourseVo;
import com.priritro.tv.all.common.pojo.TopicCourseKindRes;
import com.priritro.tv.all.common.pojo.TopicCourseKindVo;
import com.priritro.tv.all.common.pojo.TopicCourseRes;
import com.priritro.tv.all.common.utils.AnimUtils;
import com.priritro.tv.all.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 专题
 */
public class TopicActivity extends BaseActivity {
    @ViewInject(id = R.id.topic_headline_tv)            private TextView mHeadlineTv;
    @ViewInject(id = R.id.topic_course_kind_lv)         private CustomListView mCourseKindLv;
    @ViewInject(id = R.id.topic_course_lv)              private CustomListView mCourseLv;

    /**
     * Read once from the "topicId" extra and passed unchanged to every SDK call; it stays null if
     * the extra is missing.
     */
    private String topicId;
    /**
     * Only the first runnable reads this, and it makes its course call before any kind message is
     * handled, so that first course fetch always passes null. Later fetches take the kind ID from
     * the clicked row instead.
     */
    private String courseKindId;                        //课程分类ID
    /**
     * Overwritten on each course click with the chosen video's ID.
     */
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic);

        Intent intent = getIntent();
        topicId = intent.getStringExtra("topicId");
        // Started once per onCreate; the runnable touches no views itself and leaves all UI work
        // to the handler.
        new Thread(runnable).start();
    }

    /**
     * 获取数据的线程
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String headline_result = SanSDKManager.findBaseinfo(topicId);
            // The what codes are 1 for headline, 2 for kinds and 3 for courses, matching the
            // handler's switch.
            handler.sendMessage(handler.obtainMessage(1, headline_result));

            //课程
            String course_result = SanSDKManager.findZtCourse(topicId, courseKindId, 1);
            handler.sendMessage(handler.obtainMessage(3, course_result));
            try {
                // An interrupt during the 500 ms pause is only logged, and the kind fetch still
                // goes ahead.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            //课程分类
            String course_kind_result = SanSDKManager.findZtCourseKind(topicId, 1);
            // Both messages come from one thread through one handler, so code 3 is handled before
            // code 2. As a result the kind list's focus request runs after the course list's.
            handler.sendMessage(handler.obtainMessage(2, course_kind_result));
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Unknown codes are ignored. msg.obj may be null, which the find methods treat like an
            // empty result.
            switch (msg.what) {
                case 1:
                    findBaseinfo((String) msg.obj);
                    break;
                case 2:
                    courseKindId = findBaseCourseKind((String) msg.obj);
                    break;
                case 3:
                    findBaseCourse((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * 查询栏目信息
     */
    public void findBaseinfo(String result){
        // A null or empty result, or a null parse result, leaves the headline text unchanged.
        if(!TextUtils.isEmpty(result)){
            //按照返回参数进行处理
            BaseInfoVo vo = JsonUtils.changeToObject(result, BaseInfoVo.class);
            if(vo!=null){
                mHeadlineTv.setText(vo.getHeadline());
            }
        }

    }

    /**
     * 获取课程分类，返回第一个分类的ID
     */
    public String findBaseCourseKind(String result) {
        // One map per kind under the key "kindname", bound to home_topic_left_item_lv. Rows keep
        // the order of kindRes's list, so a click position indexes that list directly.
        final List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
        String kind_id = null;
        if(!TextUtils.isEmpty(result)){
            final TopicCourseKindRes kindRes = JsonUtils.changeToObject(result, TopicCourseKindRes.class);
            if(kindRes!=null && kindRes.getResult()!=null){
                // An empty list gives null. For kinds [A, B], A's ID is returned and stored into
                // courseKindId by the handler.
                kind_id = kindRes.getResult().isEmpty() ? null : kindRes.getResult().get(0).getZtcoursekindid();
                for (TopicCourseKindVo vo : kindRes.getResult()) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("kindname", vo.getKindname());
                    data.add(map);
                }
                final SimpleAdapter adapter = new SimpleAdapter(getApplication(), data,
                        R.layout.home_topic_left_lv_item, new String[]{"kindname"},
                        new int[]{R.id.home_topic_left_item_lv});
                mCourseKindLv.setAdapter(adapter);
                mCourseKindLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // Every click starts its own thread, and each response is shown when it
                        // arrives, so with several quick clicks the last response to arrive fills
                        // the list.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //课程
                                String course_result = SanSDKManager.findZtCourse(topicId,
                                        kindRes.getResult().get(position).getZtcoursekindid(), 1);
                                handler.sendMessage(handler.obtainMessage(3, course_result));
                            }
                        }).start();
                    }
                });
                AnimUtils.setListViewAnim(this, mCourseKindLv);
            }
        }
        // Focus is requested even when nothing was parsed and the list keeps its old contents.
        mCourseKindLv.requestFocus(View.FOCUS_BACKWARD);
        return kind_id;
    }

    /**
     * 获取课程
     */
    public void findBaseCourse(String result){
        if(!TextUtils.isEmpty(result)){
            final TopicCourseRes courseRes = JsonUtils.changeToObject(result, TopicCourseRes.class);
            if(courseRes!=null && courseRes.getResult() != null){
                // A new adapter and click listener replace the previous ones on every course
                // message.
                TopicCourseAdapter adapter = new TopicCourseAdapter(this,
                        courseRes.getResult(),
                        R.layout.topic_course_right_lv_item);
                mCourseLv.setAdapter(adapter);
                mCourseLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CourseVo vo = courseRes.getResult().get(position);
                        // videoId and gradeId both come from the course's CmsVideoExt and become
                        // the "videoId" and "gradeId" extras for PlayerActivity.
                        videoId = vo.getCmsVideoExt().getVideoId();
                        Intent intent = new Intent(TopicActivity.this, PlayerActivity.class);
                        intent.putExtra("videoId", videoId);
                        intent.putExtra("gradeId", vo.getCmsVideoExt().getGrade().getId());
                        startActivity(intent);

                    }
                });
                AnimUtils.setListViewAnim(this, mCourseLv);
            }
            // Unlike the kind list, the course list only requests focus when the result string is
            // non-empty.
            mCourseLv.requestFocus(View.FOCUS_BACKWARD);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
