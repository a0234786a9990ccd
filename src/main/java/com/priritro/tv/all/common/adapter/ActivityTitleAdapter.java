/*
 * Shows one title row per ActivityAndGiftVo and highlights the row at the position last given to
 * setOnPosition. getView inflates a row once and keeps its title and background views in a
 * ViewCache tag. When the list hands back a recycled view, getView reuses those views.
 * setOnPosition only stores the position, so the new highlight appears the next time the rows are
 * drawn.
 */
package com.priritro.tv.all.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.pojo.ActivityAndGiftVo;

import java.util.List;

public class ActivityTitleAdapter extends BaseAdapter {

	private Context context;
	private List<ActivityAndGiftVo> data;

	private LayoutInflater inflater;

	public ActivityTitleAdapter(Context context, List<ActivityAndGiftVo> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Position drawn with the focus background. It starts at 0, so the first row is highlighted
	 * until setOnPosition is called, and an out-of-range value highlights no row.
	 */
	private int selectItem = 0;

	public void setOnPosition(int position) {
		selectItem = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		LinearLayout mLayout;
		// convertView为null的时候初始化convertView。
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_activity_title,
					null);
			title = (TextView) convertView.findViewById(R.id.item_order_activity_title_tv_id);
			mLayout = (LinearLayout) convertView.findViewById(R.id.item_order_activity_ll_id);

			ViewCache vc = new ViewCache();
			vc.title = title;
			vc.mLayout=mLayout;
			convertView.setTag(vc);
		} else {
			ViewCache vc = (ViewCache) convertView.getTag();
			title = vc.title;
			mLayout=vc.mLayout;
		}
		// Both branches set the background because a recycled row may still carry the focus
		// drawable from the position it showed before.
		if(position==selectItem){
			mLayout.setBackgroundResource(R.drawable.rect_gray_focus_xml);
		}else{
			mLayout.setBackgroundResource(R.drawable.rect_gray_xml);
		}
		ActivityAndGiftVo vo = data.get(position);
		// A null entry skips setText, so the row keeps whatever text its view already held.
		if (vo != null) {
			title.setText(vo.getTitle());
		}

		return convertView;
	}

	/**
	 * Holder stored in the row's tag so findViewById runs only when a row is first inflated.
	 */
	private final class ViewCache {
		public TextView title;
		public LinearLayout mLayout;
	}

}
