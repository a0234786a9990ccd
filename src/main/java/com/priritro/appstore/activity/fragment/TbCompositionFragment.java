/*
 * Loads a list of composition trees for the Ztgroup in the arguments, then lets the user pick a
 * tree and open an article from it. lazyLoad sets up the two-column grid and calls initData, whose
 * worker thread fetches the tree list. Each fetch hands its result to the Handler as message 200
 * or 201, and the Handler handles it on its looper thread. initDataBack builds one radio button
 * per tree, selects the first and calls findSummary; each later button click calls findSummary for
 * its own tree. initDataResult rebuilds the adapter from each question page, and onItemClick uses
 * the current tree and rList to open either the article screen or VideoAuthActivity.
 */
package com.priritro.appstore.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priritro.appstore.R;
import com.priritro.appstore.activity.TbComposition_Article_Activity;
import com.priritro.appstore.activity.VideoAuthActivity;
import com.priritro.appstore.adapter.TbCompositionAdapter;
import com.priritro.appstore.pojo.Composition.Result;
import com.priritro.appstore.pojo.QuestionPage;
import com.priritro.appstore.pojo.ResultBack;
import com.priritro.appstore.pojo.Ztgroup;
import com.priritro.sdk.manager.SJDsdkManager;
import com.open.androidtvwidget.view.GridViewTV;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TbCompositionFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private Ztgroup ztgroup;
	private String gradeId;
	private String fromType;

	private RadioGroup mRadioGroup;
	private RadioButton[] mRadioButtons;

	private GridViewTV mGridViewTV;
	private TbCompositionAdapter mAdapter;
	
	private String result;
	private List<Result> results;
	private QuestionPage questionPage;
	/**
	 * Holds the items of the latest question page and is indexed by grid position in onItemClick;
	 * each findSummary response replaces it.
	 */
	private List<ResultBack> rList;
	private ResultBack rBack;
	
	/**
	 * Only read when building the Intent for VideoAuthActivity, and it is always false at that
	 * point because onItemClick sets it just before.
	 */
	private boolean isFree = true;
	/**
	 * Holds the tree whose page is currently loaded; it stays null until a tree list arrives, and
	 * onItemClick ignores clicks while it is null.
	 */
	private Result tree;

	@Override
	protected int setContentView() {
		return R.layout.fragment_composition_tb;
	}

	@Override
	protected void lazyLoad(View view) {
		
		mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_fragment_composition_tb_composition_title);
		mGridViewTV = (GridViewTV) view.findViewById(R.id.gv_fragment_composition_tb_composition_list);

		ztgroup = (Ztgroup) getArguments().getSerializable("ztgroup");
		gradeId = getArguments().getString("gradeId");
		fromType = getArguments().getString("fromType");


		mGridViewTV.setNumColumns(2);
		mGridViewTV.setOnItemSelectedListener(this);
		mGridViewTV.setOnItemClickListener(this);
		
		if (mGridViewTV.getChildCount() > 0) {
			mGridViewTV.getChildAt(0).requestFocus();
			mGridViewTV.setSelection(0);
		}
		
		initData();
	}


	
	private void initData() {

		new Thread(new Runnable() {
			@Override
			public void run() {

				// The network call runs on this worker thread, and its result goes to the Handler
				// as message 200, so parsing and view work happen on the Handler's looper.
				result = SJDsdkManager.findTreeTBFWList(ztgroup.getZhztinfoid(),preferencesManager.getAuthority());
				Log.d("TAG",result);
				handler.obtainMessage(200, result).sendToTarget();
			}
		}).start();

	}
	
	private void findSummary(final String treeId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Requests the question page for one tree with the fixed string arguments "150"
				// and "1"; the response comes back as message 201.
				String back = SJDsdkManager.findAppQuestionPage(treeId,"150","1",preferencesManager.getAuthority());
				Log.d("INFO",back);
				handler.obtainMessage(201,back).sendToTarget();
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				initDataBack((String) msg.obj);
				break;
			case 201:	
				initDataResult((String)msg.obj);
			default:
				break;
			}
		};
	};
	
	private void initDataResult(String resultBack){
		if (!TextUtils.isEmpty(resultBack)) {
			try {
				JSONObject object = new JSONObject(resultBack);
				// The whole response is mapped to QuestionPage first; its result list is then
				// replaced by the ResultBack items parsed one by one below.
				questionPage = (QuestionPage) FinalJson.changeToObject(resultBack, QuestionPage.class);
				if (object.has("result")) {
					JSONArray qArray = new JSONArray(object.optString("result"));
					rList = new ArrayList<ResultBack>();
					for (int i = 0; i < qArray.length(); i++) {
						rBack = (ResultBack) FinalJson.changeToObject(qArray.get(i).toString(), ResultBack.class);
						rList.add(rBack);
					}
					questionPage.setResult(rList);
					
					// Every page response builds a new adapter to replace the old one, so
					// switching trees swaps the grid contents.
					mAdapter = new TbCompositionAdapter(getContext(),questionPage);
					mGridViewTV.setAdapter(mAdapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initDataBack(String JSONresult) {
		if (!TextUtils.isEmpty(JSONresult)) {
			try {
				JSONArray array = new JSONArray(JSONresult);
				// If the array itself cannot be parsed, results is not reassigned; if a later item
				// fails, the entries read before it remain.
				results = new ArrayList<Result>();
				for (int i = 0; i < array.length(); i++) {
					results.add((Result) FinalJson.changeToObject(array.optString(i), Result.class));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Nothing to show when the tree list could not be read or is empty
			if (results == null || results.isEmpty()) {
				return;
			}

			mRadioButtons = new RadioButton[results.size()];
			for (int i = 0; i < results.size(); i++) {
				mRadioButtons[i] = (RadioButton) LayoutInflater.from(mActivity).inflate(R.layout.radio_button_composition_title, null);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,RadioGroup.LayoutParams.MATCH_PARENT);
				params.setMargins(10, 10, 10, 10);
				mRadioButtons[i].setLayoutParams(params);
				mRadioButtons[i].setPadding(10, 10, 10, 10);
				mRadioButtons[i].setBackgroundResource(R.drawable.tbcomposition_tree_selector);
				mRadioButtons[i].setTextColor(0xFFFFFFFF);
				mRadioButtons[i].setText(results.get(i).getName());

				mRadioButtons[i].setOnClickListener(new RadioButtonClickListener(i));
				// The id is the index plus 1365, so the third button gets 1367;
				// RadioButtonClickListener checks against the same offset.
				mRadioButtons[i].setId(i + 1365);
				mRadioGroup.addView(mRadioButtons[i]);
			}
			mRadioButtons[0].setChecked(true);
			mRadioButtons[0].requestFocus();
			
			// The first tree is loaded right away, so the grid shows its page without a click.
			findSummary(results.get(0).getId());
			if(results != null && results.size() > 0){
				tree = results.get(0);
			}
		}
	}
	
	private class RadioButtonClickListener implements View.OnClickListener {

		private int position;
		
		public RadioButtonClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Acts only when the clicked view carries the id that initDataBack gave to this index.
			if(v.getId() == position + 1365) {
				((RadioButton)v).setChecked(true);
				tree = results.get(position);
				findSummary(results.get(position).getId());
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(tree != null){
			// Items whose is_free value is 1 go to VideoAuthActivity, and any other value opens
			// the article with its id and the current tree id. Position indexes both
			// questionPage's list and rList, which hold the same items from the last page
			// response.
			if(questionPage.getResult().get(position).getIs_free() != 1){
				isFree = true;
				view.requestFocus();

				Intent intent = new Intent(mActivity, TbComposition_Article_Activity.class);
				intent.putExtra("articleId", rList.get(position).getId());
				intent.putExtra("treeId", tree.getId());
				mActivity.startActivity(intent);
				
			}else{
				isFree = false;
				Intent intent = new Intent(mActivity, VideoAuthActivity.class);
				intent.putExtra("course_play_grade_id", gradeId);
				intent.putExtra("play_video_list_course", ztgroup.getZhztinfoid());
				intent.putExtra("orderFrom", fromType + "topicsPage");
				intent.putExtra("isFree", isFree);
				mActivity.startActivity(intent);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The grid can report a selection with no child view; in that case the adapter is left
		// unchanged.
		if (view == null) {
			return;
		} else {
			mAdapter.changeSelected(position);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
}
