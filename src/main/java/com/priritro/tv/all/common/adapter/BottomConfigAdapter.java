/*
 * Binds ConfigVo entries to rows, each showing a picture and a title, inflated from a layout the
 * caller supplies. The resource layout must contain the home_bottom_item_iv and
 * home_bottom_item_tv views. These are looked up once per inflated row and kept in a ViewCache
 * tag. Image loading is handed to the owning BaseActivity's initImage with the item's picture
 * value.
 */
package com.priritro.tv.all.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.activity.BaseActivity;
import com.priritro.tv.all.common.pojo.ConfigVo;

import java.util.List;

public class BottomConfigAdapter extends BaseAdapter {

	/**
	 * Typed as BaseActivity rather than plain Context because getView calls its initImage to load
	 * pictures.
	 */
	private BaseActivity context;
	private List<ConfigVo> data;
	private int resource;

	private LayoutInflater inflater;

	public BottomConfigAdapter(BaseActivity context, List<ConfigVo> data,
			int resource) {
		this.context = context;
		this.data = data;
		this.resource = resource;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView picture;
		TextView title;
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			picture = (ImageView) convertView
					.findViewById(R.id.home_bottom_item_iv);
			title = (TextView) convertView
					.findViewById(R.id.home_bottom_item_tv);

			ViewCache vc = new ViewCache();
			vc.picture = picture;
			vc.title = title;
			convertView.setTag(vc);
		} else {
			ViewCache vc = (ViewCache) convertView.getTag();
			picture = vc.picture;
			title = vc.title;
		}

		// Entries are not null-checked here, so every element of data must be non-null.
		ConfigVo vo = data.get(position);
		context.initImage(picture, vo.getPicture());
		title.setText(vo.getTitle());

		return convertView;
	}

	/**
	 * Holds the picture and title views of an inflated row so recycled rows skip the lookups.
	 */
	private final class ViewCache {
		public ImageView picture;
		public TextView title;
	}

}
