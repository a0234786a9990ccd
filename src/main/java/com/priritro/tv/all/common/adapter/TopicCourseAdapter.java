/*
 * Binds CourseVo entries to course rows, each showing a thumbnail, the video name and a teacher
 * label, all taken from the course's cmsVideoExt. Rows are inflated from the caller's resource
 * layout, which must contain the topic_course_right_lv_item views. The views of each row are kept
 * in a ViewCache tag for reuse. Thumbnails load through the owning BaseActivity's initImage using
 * the small URL.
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
import com.priritro.tv.all.common.pojo.CourseVo;

import java.util.List;

public class TopicCourseAdapter extends BaseAdapter {

	/**
	 * Typed as BaseActivity because getView needs initImage as well as string lookup for the
	 * teacher_name prefix.
	 */
	private BaseActivity context;
	private List<CourseVo> data;
	private int resource;

	private LayoutInflater inflater;

	public TopicCourseAdapter(BaseActivity context, List<CourseVo> data,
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
		TextView name;
		TextView teacherName;
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			picture = (ImageView) convertView
					.findViewById(R.id.topic_course_right_lv_item_iv);
			name = (TextView) convertView
					.findViewById(R.id.topic_course_right_lv_item_name_tv);
			teacherName = (TextView) convertView
					.findViewById(R.id.topic_course_right_lv_item_teachername_tv);

			ViewCache vc = new ViewCache();
			vc.picture = picture;
			vc.name = name;
			vc.teacherName = teacherName;
			convertView.setTag(vc);
		} else {
			ViewCache vc = (ViewCache) convertView.getTag();
			picture = vc.picture;
			name = vc.name;
			teacherName = vc.teacherName;
		}

		CourseVo vo = data.get(position);
		// Entries that are null or have no cmsVideoExt are not bound at all, so such a row keeps
		// the picture and text its view last showed.
		if (vo != null && vo.getCmsVideoExt()!=null) {
			context.initImage(picture, vo.getCmsVideoExt().getSmallUrl());
			name.setText(vo.getCmsVideoExt().getVideoName());
			if(vo.getCmsVideoExt().getTeacher()!=null){
				// The label is the teacher_name string followed directly by the teacher's name.
				// With no teacher, the label is cleared.
				teacherName.setText(context.getString(R.string.teacher_name)+vo.getCmsVideoExt().getTeacher().getName());
			} else {
				teacherName.setText("");
			}
		}

		return convertView;
	}

	/**
	 * Caches the three views found in a freshly inflated row.
	 */
	private final class ViewCache {
		public ImageView picture;
		public TextView name;
		public TextView teacherName;
	}

}
