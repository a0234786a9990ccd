/*
 * Shows one grade's page: a grid of subjects, a paged grid of main configuration items for the
 * chosen subject, and a grid of bottom items. onCreate maps the grade id from the intent to a
 * title and two category kinds, then starts a worker thread that asks the SDK for the subject
 * list. Each SDK call runs off the main thread and posts its raw JSON string to handler, which
 * parses it and rebuilds the matching grid on the main thread. Showing the subjects loads the
 * first subject's configs, and tapping a subject or a paging button loads more through the same
 * messages. Tapping an item opens a player, topic, product, link or dialog according to its kind.
 */
package com.priritro.tv.all.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.adapter.BottomConfigAdapter;
import com.priritro.tv.all.common.manager.ui.view.custom.CustomGridView;
import com.priritro.tv.all.common.pojo.ConfigRes;
import com.priritro.tv.all.common.pojo.ConfigVo;
import com.priritro.tv.all.common.pojo.GradeRes;
import com.priritro.tv.all.common.pojo.GradeVo;
import com.priritro.tv.all.common.utils.AnimUtils;
import com.priritro.tv.all.common.utils.DialogUtil;
import com.priritro.tv.all.common.utils.JsonUtils;
import com.priritro.tv.all.common.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 学段页面
 */
public class GradeActivity extends BaseActivity {
	/**
	 * These view fields are bound by resource id through the ViewInject annotation; onCreate
	 * touches them only after setContentView has inflated the grade layout.
	 */
	@ViewInject(id = R.id.grade_headTag_tv)
	private TextView mHeadTagTv;

	@ViewInject(id = R.id.grade_prePage_btn)
	private Button mPreBtn;

	@ViewInject(id = R.id.grade_nextPage_btn)
	private Button mNextBtn;

	@ViewInject(id = R.id.grade_subjectGrid_gv)
	private CustomGridView mSubjectGv;

	@ViewInject(id = R.id.grade_mainGird_gv)
	private CustomGridView mMainGv;

	@ViewInject(id = R.id.grade_bottomGird_gv)
	private CustomGridView mBottomGv;

	/**
	 * Main config page currently shown. showSubjectConfig replaces it together with the grid's
	 * adapter, and both the item click listener and the paging buttons read it.
	 */
	private ConfigRes mainConfigRes;
	/**
	 * Bottom config list currently shown; the bottom grid's click listener indexes into it by
	 * position.
	 */
	private ConfigRes bottomConfigRes;
	/**
	 * Subject list from the last subject reply; subject taps index into it by grid position.
	 */
	private GradeRes gradeRes;

	private String gradeid;
	private String title;
	/**
	 * Both kinds are set by init and stay null when gradeid matches none of its ids; every config
	 * request passes them to the SDK.
	 */
	private String category_kind_main = null;
	private String category_kind_bottom = null;

	/**
	 * Overwritten by the first subject when the list loads and by every subject tap; the paging
	 * buttons request pages for this id so they stay within the shown subject.
	 */
	private String nowSubjectid = "e484649f-dd42-4009-97e7-ab372ad45d52";

	/**
	 * Message codes for handler; the first three carry the SDK's reply string in obj, the last two
	 * carry nothing and only show a toast.
	 */
	private static final int SHOW_SUBJECT_NAME = 11;
	private static final int SHOW_SUBJECT_CONFIG = 12;
	private static final int SHOW_BOTTOM_CONFIG = 13;
	private static final int NO_PRE_PAGE = 14;
	private static final int NO_NEXT_PAGE = 15;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SHOW_SUBJECT_NAME:
					showSubjectName((String) msg.obj);
					break;

				case SHOW_SUBJECT_CONFIG:
					showSubjectConfig((String) msg.obj);
					break;

				case SHOW_BOTTOM_CONFIG:
					showBottomConfig((String) msg.obj);
					break;

				case NO_PRE_PAGE:
					DialogUtil.toast(getApplication(), getString(R.string.noPrePage));
					break;

				case NO_NEXT_PAGE:
					DialogUtil.toast(getApplication(), getString(R.string.noNextPage));
					break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grade);

		// 获取传递的学段ID
		gradeid = getIntent().getStringExtra("gradeid");

		mPreBtn.setOnClickListener(new BtnListener());
		mNextBtn.setOnClickListener(new BtnListener());

		// init must run before setText because it is what assigns title.
		init();
		mHeadTagTv.setText(title);

		// 获取当前学段的学科列表
		new Thread(runnable).start();
	}

	/**
	 * Compares gradeid with five fixed ids in order and takes the first match, setting the title
	 * and the main and bottom category kinds. gradeid must be non-null, since equals is called on
	 * it.
	 */
	private void init() {
		if (gradeid.equals("84500042-a0a3-498a-a523-e8a9d010cc2c")) {
			title = getString(R.string.primary);
			category_kind_main = "CK_ITV_ZT_XX_MAIN";
			category_kind_bottom = "CK_ITV_ZT_XX_BOTTOM";
		} else if (gradeid.equals("9700469b-cd66-4c0f-b820-e1b1a145286b")) {
			title = getString(R.string.junior);
			category_kind_main = "CK_ITV_ZT_CZ_MAIN";
			category_kind_bottom = "CK_ITV_ZT_CZ_BOTTOM";
		} else if (gradeid.equals("fd495ce8-4f27-11e2-9cd6-0edd75db562b")) {
			title = getString(R.string.juniorExam);
			category_kind_main = "CK_ITV_ZT_ZK_MAIN";
			category_kind_bottom = "CK_ITV_ZT_ZK_BOTTOM";
		} else if (gradeid.equals("b0173ab0-1e42-4709-8ff6-c24efc1bd4d3")) {
			title = getString(R.string.high);
			category_kind_main = "CK_ITV_ZT_GZ_MAIN";
			category_kind_bottom = "CK_ITV_ZT_GZ_BOTTOM";
		} else if (gradeid.equals("031d09bc-4f28-11e2-9cd6-0edd75db562b")) {
			title = getString(R.string.highExam);
			category_kind_main = "CK_ITV_ZT_GK_MAIN";
			category_kind_bottom = "CK_ITV_ZT_GK_BOTTOM";
		}
	}

	/**
	 * Started once from onCreate; it needs gradeid, which onCreate reads before starting it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// "subject" asks for the subject list of this grade. The reply is parsed on the main
			// thread through SHOW_SUBJECT_NAME.
			String subject_result = SanSDKManager.findGradeAndSubject(gradeid, "subject");
			handler.sendMessage(handler.obtainMessage(SHOW_SUBJECT_NAME, subject_result));
		}
	};

	// 展示学科名称列表
	private void showSubjectName(String result) {
		// An empty or null reply, or one that parses to no result list, leaves the subject grid
		// unchanged and loads no configs.
		if (!TextUtils.isEmpty(result)) {
			gradeRes = JsonUtils.changeToObject(result, GradeRes.class);
			if (gradeRes != null && gradeRes.getResult() != null) {
				// 默认展示第一个学科的展示资源
				if (!gradeRes.getResult().isEmpty()) {
					// Loading the first subject here means the main and bottom grids fill without
					// any tap; with an empty list nothing is fetched and nowSubjectid keeps its
					// earlier value.
					nowSubjectid = gradeRes.getResult().get(0).getSubjectid();
					getSubjectValue(nowSubjectid);
				}
				// One row per subject in result order, so a grid position is also an index into
				// gradeRes.getResult().
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (GradeVo image : gradeRes.getResult()) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("gradeSuject_name_tv", image.getSubjectname());
					data.add(map);
				}
				SimpleAdapter simpleAdapter = new SimpleAdapter(getApplication(), data, R.layout.grade_subject, new String[]{"gradeSuject_name_tv"},
						new int[]{R.id.gradeSuject_name_tv});
				mSubjectGv.setAdapter(simpleAdapter);
				mSubjectGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						nowSubjectid = gradeRes.getResult().get(position).getSubjectid();
						getSubjectValue(nowSubjectid);
					}
				});
				AnimUtils.setGridViewAnim(this, mSubjectGv);
			}
		}
	}

	/**
	 * 根据大栏目ID(设置展示资源类型)和学科ID，显示各学科相应的展示资源
	 */
	private void showSubjectConfig(String result) {
		if (!TextUtils.isEmpty(result)) {
			mainConfigRes = JsonUtils.changeToObject(result, ConfigRes.class);
			if (mainConfigRes != null && mainConfigRes.getResult() != null) {
				// The buttons show when a previous page exists or there are at least two pages.
				// Example: totalPages 3 on page 1 shows them; totalPages 1 with no previous page
				// hides them.
				if (mainConfigRes.isHasPre() || mainConfigRes.getTotalPages() >= 2) {
					mPreBtn.setVisibility(View.VISIBLE);
					mNextBtn.setVisibility(View.VISIBLE);
				} else {
					mPreBtn.setVisibility(View.GONE);
					mNextBtn.setVisibility(View.GONE);
				}

				// Each row shows only the item title; the rest of ConfigVo is read back from
				// mainConfigRes by position on click.
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (ConfigVo con : mainConfigRes.getResult()) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("gradeMain_name_tv", con.getTitle());
					data.add(map);
				}
				SimpleAdapter simpleAdapter = new SimpleAdapter(getApplication(), data, R.layout.grade_main, new String[]{"gradeMain_name_tv"},
						new int[]{R.id.gradeMain_name_tv});
				mMainGv.setAdapter(simpleAdapter);
				mMainGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The position matches mainConfigRes because the adapter and mainConfigRes
						// are replaced together on the main thread, including after a page change.
						ConfigVo vo = mainConfigRes.getResult().get(position);
						if (vo != null) {
							if (TextUtils.equals("videoid", vo.getKind())) { // 单视频配置
								Intent intent = new Intent(getApplication(), PlayerActivity.class);
								intent.putExtra("videoId", vo.getEntityId());
								intent.putExtra("gradeId", vo.getEntitygradeId());
								startActivity(intent);

							} else if (TextUtils.equals("picid", vo.getKind())) {
								// Stores the entity id in the inherited activityId field before
								// calling isValidActivity, which reads that field rather than
								// taking an argument.
								activityId = vo.getEntityId();
								isValidActivity();
							} else if (TextUtils.equals("ztid", vo.getKind())) {// 完整的专题
								// A non-empty zhztinfoid opens FeaturesActivity with that id;
								// otherwise TopicActivity is opened with the item's own entity id.
								String topicId = vo.getBaseinfo().getZhztinfoid();
								Intent intent = new Intent();
								if (!TextUtils.isEmpty(topicId)) {
									intent.setClass(getApplication(), FeaturesActivity.class);
									intent.putExtra("topicId", topicId);
								} else {
									intent.setClass(getApplication(), TopicActivity.class);
									intent.putExtra("topicId", vo.getEntityId());
								}
								startActivity(intent);
							}
						}
					}
				});
				AnimUtils.setGridViewAnim(this, mMainGv);
			}
		}
	}

	/**
	 * 展示底部小图配置配置
	 */
	private void showBottomConfig(String result) {
		if (!TextUtils.isEmpty(result)) {
			bottomConfigRes = JsonUtils.changeToObject(result, ConfigRes.class);
			if (bottomConfigRes != null && bottomConfigRes.getResult() != null) {
				// Unlike the main grid, the bottom grid uses BottomConfigAdapter and has no
				// paging; the list is replaced whole on each reply.
				mBottomGv.setAdapter(new BottomConfigAdapter(this, bottomConfigRes.getResult(), R.layout.home_bottom_gv_item));
				mBottomGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ConfigVo vo = bottomConfigRes.getResult().get(position);
						if (vo != null) {
							if (TextUtils.equals("videoid", vo.getKind())) { // 单视频配置
								Intent intent = new Intent(getApplication(), PlayerActivity.class);
								intent.putExtra("videoId", vo.getEntityId());
								intent.putExtra("gradeId", vo.getEntitygradeId());
								startActivity(intent);

							} else if (TextUtils.equals("picid", vo.getKind())) {
								activityId = vo.getEntityId();
								isValidActivity();
							} else if (TextUtils.equals("ztid", vo.getKind())) {// 完整的专题
								String topicId = vo.getBaseinfo().getZhztinfoid();
								Intent intent = new Intent();
								if (!TextUtils.isEmpty(topicId)) {
									intent.setClass(getApplication(), FeaturesActivity.class);
									intent.putExtra("topicId", topicId);
								} else {
									intent.setClass(getApplication(), TopicActivity.class);
									intent.putExtra("topicId", vo.getEntityId());
								}
								startActivity(intent);
							} else if (TextUtils.equals("productid", vo.getKind())) {
								Intent intent = new Intent(getApplication(), ProductActivity.class);
								startActivity(intent);
							} else if (TextUtils.equals("linkid", vo.getKind())) {
								// linkrule is used as the URI for a generic view intent.
								Uri uri = Uri.parse(vo.getLinkrule());
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							} else if (TextUtils.equals("apkid", vo.getKind())) {
								// For apkid items linkrule is passed to ToolUtils's notice dialog
								// with the fixed "false" and "other" arguments.
								new ToolUtils().showNoticeDialog(GradeActivity.this, vo.getLinkrule(), "false", "other");
							}
						}

					}
				});
				AnimUtils.setGridViewAnim(this, mBottomGv);
			}
		}
	}

	/**
	 * 获取各具体学科的展现资源
	 *
	 * @param subjectid 学科Id
	 */
	private void getSubjectValue(final String subjectid) {
		// Runs on its own thread so the two SDK requests stay off the main thread; called on first
		// load and on every subject tap.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each subject's main config starts at its first page.
				int pageNO = 1;

				// The bottom request runs on a separate thread started here, so its reply and the
				// main reply arrive as separate messages in whichever order they finish.
				getBottomValue(subjectid);

				try {
					// Pauses 100 ms after starting the bottom request before the main request; an
					// interrupt only prints the trace and the main request still runs.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Always requests page 1 with the trailing 9; the paging buttons pass the same 9
				// with other page numbers.
				String main_result = SanSDKManager.findConfigPaging(category_kind_main, gradeid, subjectid, pageNO, 9);
				handler.sendMessage(handler.obtainMessage(SHOW_SUBJECT_CONFIG, main_result));
			}
		}).start();
	}

	/**
	 * 获取各具体学科的底部配置资源
	 *
	 * @param subjectid 学科Id
	 */
	private void getBottomValue(final String subjectid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The trailing 12 is passed as is; this reply is not paged.
				String bottom_result = SanSDKManager.findConfig(category_kind_bottom, gradeid, subjectid, 12);
				handler.sendMessage(handler.obtainMessage(SHOW_BOTTOM_CONFIG, bottom_result));
			}
		}).start();
	}

	private class BtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both buttons share one listener and branch on the view id; each press starts a new
			// thread that either posts a new page or posts a toast message.
			switch (v.getId()) {
				case R.id.grade_prePage_btn:
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Previous and next are decided by the page currently held in
							// mainConfigRes; with none held there is no page to go to. A fetched
							// page goes through SHOW_SUBJECT_CONFIG like the first load, so showSubjectConfig
							// replaces both the grid and mainConfigRes.
							if (mainConfigRes != null && mainConfigRes.isHasPre()) {
								String pre_result = SanSDKManager.findConfigPaging(category_kind_main, gradeid, nowSubjectid, mainConfigRes.getPrePage(), 9);
								handler.sendMessage(handler.obtainMessage(SHOW_SUBJECT_CONFIG, pre_result));
							} else {
								handler.sendMessage(handler.obtainMessage(NO_PRE_PAGE, null));
							}
						}
					}).start();
					break;

				case R.id.grade_nextPage_btn:
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Mirrors the previous branch, using isHasNext and getNextPage from
							// the same held page.
							if (mainConfigRes != null && mainConfigRes.isHasNext()) {
								String next_result = SanSDKManager.findConfigPaging(category_kind_main, gradeid, nowSubjectid, mainConfigRes.getNextPage(), 9);
								handler.sendMessage(handler.obtainMessage(SHOW_SUBJECT_CONFIG, next_result));
							} else {
								handler.sendMessage(handler.obtainMessage(NO_NEXT_PAGE, null));
							}
						}
					}).start();
					break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens HomeActivity and finishes this activity, then still passes the key to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(GradeActivity.this, HomeActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
