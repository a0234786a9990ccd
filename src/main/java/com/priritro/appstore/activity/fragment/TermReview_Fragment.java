/*
 * Shows a term-review page for the Ztgroup in the arguments: a cover image, a title and note, a
 * grid of video courses and a grid of tests. lazyLoad reads the arguments and views, then calls
 * initTopicsById, whose worker thread fetches the topic and posts it as message 200.
 * initTopicsByIdBack fills in the texts and starts two more fetches, one for "video" and one for
 * "test". Each of these carries its list type in the message Bundle as message 201.
 * initTopicsListsBack parses each list and switches to the UI thread to fill the matching grid.
 */
package com.priritro.appstore.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritro.appstore.R;
import com.priritro.appstore.adapter.TermReviewCurriculumAdapter;
import com.priritro.appstore.adapter.TermReviewPracticeAdapter;
import com.priritro.appstore.manager.view.CustomGridView;
import com.priritro.appstore.pojo.Course;
import com.priritro.appstore.pojo.CourseResultRes;
import com.priritro.appstore.pojo.Coursekind;
import com.priritro.appstore.pojo.TopicsRes;
import com.priritro.appstore.pojo.ZhztListQMVO;
import com.priritro.appstore.pojo.Ztgroup;
import com.priritro.sdk.manager.SJDsdkManager;
import com.open.androidtvwidget.view.GridViewTV;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermReview_Fragment extends BaseFragment {

	private ZhztListQMVO zhztListQMVO;
	private ImageView mSubjectImageView;
	private TextView mTextViewTitle;
	private TextView mTextViewDescribe;
	private LinearLayout mCurriculumLlayout;
	private GridViewTV mGridViewCurriculum;

	private LinearLayout mPracticeLlayout;
	private CustomGridView mGridViewPractice;

	private Ztgroup ztgroup;
	private String gradeId;
	private String apkType;
	private String channelType;
	private String result;
	private Course course;
	private int position;

	@Override
	protected int setContentView() {
		return R.layout.fragment_termreview;
	}

	@Override
	protected void lazyLoad(View view) {

		ztgroup = (Ztgroup) getArguments().getSerializable("ztgroup");
		position = getArguments().getInt("position");
		gradeId = getArguments().getString("gradeId");
		apkType = getArguments().getString("apk_type");
		channelType = getArguments().getString("channel_type");

		mSubjectImageView = (ImageView) view.findViewById(R.id.iv_termreview_fragment_imageview);
		mTextViewTitle = (TextView) view.findViewById(R.id.tv_termreview_fragment_title);
		mTextViewDescribe = (TextView) view.findViewById(R.id.tv_termreview_fragment_describe);
		mCurriculumLlayout = (LinearLayout) view.findViewById(R.id.llayout_termreview_fragment_curriculum);
		mGridViewCurriculum = (GridViewTV) view.findViewById(R.id.gv_termreview_fragment_curriculum);
		
		mPracticeLlayout = (LinearLayout) view.findViewById(R.id.llayout_termreview_fragment_practice);
		mGridViewPractice = (CustomGridView) view.findViewById(R.id.gv_termreview_fragment_practice);

		// Moving focus up from the curriculum grid targets the view whose id is position plus
		// 2457, so position 1 gives 2458.
		mGridViewCurriculum.setNextFocusUpId(position+2457);

		// The cover image is shown only when the group has a non-empty cover path; otherwise the
		// view is removed from the layout.
		if(!TextUtils.isEmpty(ztgroup.getBook_cover())){
			mSubjectImageView.setVisibility(View.VISIBLE);
			initImage(mSubjectImageView, ztgroup.getBook_cover());
		}else{
			mSubjectImageView.setVisibility(View.GONE);
		}
			initTopicsById();
	}

	/**
	 *  topics接口
	 */
	public void initTopicsById(){
		new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is stored in the field and posted as message 200, so
                // initTopicsByIdBack runs on the Handler's looper.
                result = SJDsdkManager.topics(ztgroup.getZhztinfoid(),apkType,channelType,preferencesManager.getAuthority());
                handler.obtainMessage(200,result).sendToTarget();
            }
        }).start();
	}
	
	public void initTopicsByIdBack(final String result){
		if (!TextUtils.isEmpty(result)) {
			TopicsRes topics = (TopicsRes)FinalJson.changeToObject(result, TopicsRes.class);
			mTextViewTitle.setText(topics.getTitle());
			mTextViewDescribe.setText(topics.getNote());

			 // The two lists are fetched on separate threads, so their responses may arrive in
			 // either order.
			 initTopicsLists("video");
			 initTopicsLists("test");

		}
	}
	
	/**
	 *  取两个列表类型   微课（video）   测试题（test）
	 */
	public void initTopicsLists(final String listType){

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Fetches with the fixed string arguments "1" and "12" and the given list type.
				String result = SJDsdkManager.course(ztgroup.getZhztinfoid(),"1","12",listType,preferencesManager.getAuthority());
				Message message = new Message();
				message.what = 201;
				message.obj = result;
				Bundle bundle = new Bundle();
				bundle.putString("listType", listType);
				message.setData(bundle);
				// dispatchMessage calls handleMessage directly on this worker thread, so
				// initTopicsListsBack runs off the main thread and has to post its view changes
				// with runOnUiThread.
				handler.dispatchMessage(message);
			}
		}).start();
	}

	public void initTopicsListsBack(final String result,String listType){
		if(!TextUtils.isEmpty(result)) {
			if(TextUtils.equals(listType, "video")) {
				List<CourseResultRes> resultResList = new ArrayList<CourseResultRes>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					course = (Course) FinalJson.changeToObject(result, Course.class);
					if (jsonObject.has("result")) {
						JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
						for (int i = 0; i < jsonArray.length(); i++) {
							CourseResultRes resultRes = (CourseResultRes) FinalJson.changeToObject(jsonArray.get(i).toString(), CourseResultRes.class);
							// The coursekind object is read separately and attached only when it
							// has a kindname; otherwise the item's kind is left as mapped.
							JSONObject object = jsonArray.optJSONObject(i).optJSONObject("coursekind");
							if(object != null && object.has("kindname")) {
								Coursekind coursekind = (Coursekind) FinalJson.changeToObject(object.toString(), Coursekind.class);
								resultRes.setCoursekind(coursekind);
							}
							resultResList.add(resultRes);
						}
						course.setResultRes(resultResList);
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							Integer len = course.getResultRes().size();
							// Two courses still get three columns, leaving one empty slot in the
							// row; any other count uses one column per course, so 4 courses give 4
							// columns.
							if(len == 2){
								len = 3;
							}
							mGridViewCurriculum.setNumColumns(len);
							mGridViewCurriculum.setAdapter(new TermReviewCurriculumAdapter(mActivity,course));
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(TextUtils.equals(listType, "test")){
				 zhztListQMVO = (ZhztListQMVO)FinalJson.changeToObject(result, ZhztListQMVO.class);
				 final Integer len = zhztListQMVO.getResult().size();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					// With no tests, the practice block is not made visible, and the curriculum
					// block gets a top margin equal to the h_100 dimension instead.
					if(len == 0){
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						lp.setMargins(0,(int)getResources().getDimension(R.dimen.h_100),0,0);
						mCurriculumLlayout.setLayoutParams(lp);
					}else{
					mPracticeLlayout.setVisibility(View.VISIBLE);
					mGridViewPractice.setAdapter(new TermReviewPracticeAdapter(mActivity,zhztListQMVO));
					}
					}
				});
					
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 201 reaches here on the worker thread that dispatched it, while message 200
			// arrives through the message queue.
			switch (msg.what) {
			case 200:
				initTopicsByIdBack((String)msg.obj);
				break;
			case 201:
				String resultBack = (String)msg.obj;
				String listType = msg.getData().getString("listType");
				initTopicsListsBack(resultBack,listType);
				break;
			default:
				break;
			}
		};
	};
	
}
