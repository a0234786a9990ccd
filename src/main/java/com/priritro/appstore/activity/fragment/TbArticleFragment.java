/*
 * Shows an article page for the Ztgroup passed in the fragment arguments. lazyLoad reads the
 * arguments, fills a radio group with ten title buttons and sets up a two-column grid backed by a
 * TbArticleAdapter built with null data, then checks the first title. Grid selection changes go to
 * the adapter so it can mark the selected cell, and grid clicks show a toast with the item number
 * counted from one.
 */
package com.priritro.appstore.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priritro.appstore.R;
import com.priritro.appstore.activity.BaseActivity;
import com.priritro.appstore.adapter.TbArticleAdapter;
import com.priritro.appstore.pojo.Ztgroup;
import com.priritro.appstore.utils.DownloadImageTask;
import com.open.androidtvwidget.view.GridViewTV;

public class TbArticleFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	private Ztgroup ztgroup;
	private int position;
	private String gradeId;
	private String fromType;

	private RadioGroup mRadioGroup;
	private RadioButton[] mRadioButtons;

	private GridViewTV mGridViewTV;
	private TbArticleAdapter mAdapter;

	@Override
	protected int setContentView() {
		return R.layout.fragment_article_tb;
	}

	@Override
	protected void lazyLoad(View view) {
		
		mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_fragment_article_tb_article_title);
		mGridViewTV = (GridViewTV) view.findViewById(R.id.gv_fragment_article_tb_article_list);

		// The arguments must hold these keys, because getArguments() is used directly with no null
		// check.
		ztgroup = (Ztgroup) getArguments().getSerializable("ztgroup");
		position = getArguments().getInt("position");
		gradeId = getArguments().getString("gradeId");
		fromType = getArguments().getString("fromType");


		//标题加载 前期测试 数据
		mRadioButtons = new RadioButton[10];
		for (int i = 0; i < mRadioButtons.length; i++) {
			mRadioButtons[i] = (RadioButton) LayoutInflater.from(mActivity).inflate(R.layout.radio_button_article_title, null);
			// Each button's background is assigned through DownloadImageTask from the three
			// article drawables, passed in this order.
			DownloadImageTask.getInstace((BaseActivity) mActivity).setViewBackgroupDrawableById(mRadioButtons[i],
					R.drawable.article_normal, R.drawable.article_current, R.drawable.article_focus);
			mRadioButtons[i].setOnClickListener(new RadioButtonClickListener(i));

			mRadioGroup.addView(mRadioButtons[i]);
		}


		//列表加载 前期测试 数据
		mAdapter = new TbArticleAdapter(mActivity,null);
		mGridViewTV.setNumColumns(2);
		mGridViewTV.setAdapter(mAdapter);
		
		mGridViewTV.setOnItemSelectedListener(this);
		mGridViewTV.setOnItemClickListener(this);

		// Index 0 always exists here, because the loop above always fills exactly ten buttons.
		mRadioButtons[0].setChecked(true);

		// The first grid cell gets focus only if the grid already has child views at this point;
		// otherwise nothing in the grid is focused here.
		if (mGridViewTV.getChildCount() > 0) {
			mGridViewTV.getChildAt(0).requestFocus();
			mGridViewTV.setSelection(0);
		}

	}
	
	private class RadioButtonClickListener implements View.OnClickListener {

		public RadioButtonClickListener(int i) {
		}

		@Override
		public void onClick(View v) {

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position counts from zero, so clicking the first cell shows the toast 点击1.
		showToast("点击" + (position + 1));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		mAdapter.changeSelected(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
}
