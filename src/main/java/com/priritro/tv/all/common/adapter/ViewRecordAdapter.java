/*
 * Lists play records as item_play rows with the course's subject name, the video name, the record
 * time and an operate label. Each row's text views are looked up once at inflation and stored in a
 * ViewCache tag, then reused on recycled views. Fields are read through the record's videoExt and
 * its subject. Every non-null record therefore needs both of these to be non-null.
 */
package com.priritro.tv.all.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.pojo.PlayRecordVo;

import java.util.List;

public class ViewRecordAdapter extends BaseAdapter {

    private Context context;
    private List<PlayRecordVo> data;

    private LayoutInflater inflater;

    public ViewRecordAdapter(Context context, List<PlayRecordVo> data) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		TextView courseTagTv;
		TextView courseNameTv;
		TextView viewTimeTv;
		TextView operateTv;
		TextView playTv;
        if (convertView == null) {
            // Fresh rows are inflated from the fixed item_play layout, whatever layout the caller
            // uses elsewhere.
            convertView = inflater.inflate(R.layout.item_play, null);

			courseTagTv = (TextView) convertView.findViewById(R.id.itemPlay_courseTag_tv);
			courseNameTv = (TextView) convertView.findViewById(R.id.itemPlay_courseName_tv);
			viewTimeTv = (TextView) convertView.findViewById(R.id.itemPlay_viewTime_tv);
			operateTv = (TextView) convertView.findViewById(R.id.itemPlay_operate_tv);
			playTv = (TextView) convertView.findViewById(R.id.itemPlay_operate_tv);
			
            ViewCache vc = new ViewCache();
			vc.courseTagTv = courseTagTv;
			vc.courseNameTv = courseNameTv;
			vc.viewTimeTv = viewTimeTv;
			vc.operateTv = operateTv;
			vc.playTv = playTv;
			convertView.setTag(vc);
        } else {
            ViewCache vc = (ViewCache) convertView.getTag();
			courseTagTv = vc.courseTagTv;
			courseNameTv = vc.courseNameTv;
			viewTimeTv = vc.viewTimeTv;
			operateTv = vc.operateTv;
			playTv = vc.playTv;
        }
        PlayRecordVo vo = data.get(position);
        // A null record is skipped. For a non-null record, getVideoExt() and getSubject() are
        // dereferenced without checks, so a null in either throws NullPointerException.
        if (vo != null) {
			courseTagTv.setText(vo.getVideoExt().getSubject().getName());
			courseNameTv.setText(vo.getVideoExt().getVideoName());
			viewTimeTv.setText(vo.getCreatedtime());
			// Only the first row is explicitly set to unselected. Other rows keep whatever
			// selected state their view already had.
			if (position == 0) {
				operateTv.setSelected(false);
			}
			// The operate label always reads the view string, whatever the record holds.
			operateTv.setText(R.string.view);
        }
        return convertView;
    }


    /**
     * Holder for the row's text views, kept in the tag so recycled rows skip the lookups.
     */
    private final class ViewCache {
		public TextView courseTagTv;
		public TextView courseNameTv;
		public TextView viewTimeTv;
		public TextView operateTv;
		public TextView playTv;
    }
	
}
