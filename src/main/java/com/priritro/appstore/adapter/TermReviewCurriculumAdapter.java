/*
 * Shows one image cell per CourseResultRes in a Course's result list and opens VideoAuthActivity
 * when a cell is tapped. The constructor fixes the cell count from that list's size. getView sizes
 * the image from that count and loads the HD picture with Glide without caching. It also attaches
 * a listener that carries the item's source, topic and grade ids into the started activity's
 * extras.
 */
package com.priritro.appstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priritro.appstore.R;
import com.priritro.appstore.activity.VideoAuthActivity;
import com.priritro.appstore.pojo.Course;
import com.priritro.appstore.pojo.CourseResultRes;

public class TermReviewCurriculumAdapter extends BaseAdapter {

    private Context mContext;
    private Course course;
    /**
     * Holds the item count. The constructor replaces the initial 5, and it needs a non-null course
     * with a non-null result list.
     */
    private Integer numColumns=5;
    public TermReviewCurriculumAdapter(Context context, Course course) {
        this.mContext = context;
        this.course=course;
        numColumns = course.getResultRes().size();
    }

    @Override
    public int getCount() {
        return numColumns;
    }

    @Override
    public Object getItem(int position) {
        return course.getResultRes().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_termreview_curriculum, null);
            holder.imageView=(ImageButton) convertView.findViewById(R.id.iv_item_termreview_curriculum);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        //整体宽度
        Integer w = (int) mContext.getResources().getDimension(R.dimen.w_140);
        //整体高度
        Integer h =  (int)mContext.getResources().getDimension(R.dimen.h_161);
        //如果为2或者3
        if(numColumns==2||numColumns==3){
            w =  (int)mContext.getResources().getDimension(R.dimen.w_274);
            h =  (int)mContext.getResources().getDimension(R.dimen.h_154);
        }else if(numColumns==5){
            w =  (int)mContext.getResources().getDimension(R.dimen.w_171);
            h =  (int)mContext.getResources().getDimension(R.dimen.h_161);
        }
        // New RelativeLayout params are set on every bind, so the button always takes the size
        // chosen above rather than one left from an earlier bind.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( w ,h );
        holder.imageView.setLayoutParams(params);
        Glide.with(mContext)
                .load(((CourseResultRes) course.getResultRes().get(position)).getPictureHd())
                .diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存
                .skipMemoryCache(true)//不使用内存缓存
                .into(holder.imageView);
        holder.imageView.setBackgroundResource(R.drawable.termreviewpractice_bg_shape_selector);
        // A fresh listener replaces the one from the view's earlier row, so a recycled cell opens
        // the video of its current position.
        holder.imageView.setOnClickListener(new mIVOnClickListener(((CourseResultRes) course.getResultRes().get(position)).getSourceid(),((CourseResultRes) course.getResultRes().get(position)).getZhztinfoid(),((CourseResultRes) course.getResultRes().get(position)).getGrade()));
        return convertView;
    }

    private class ViewHolder{
        private ImageButton imageView;
    }
    public class mIVOnClickListener implements View.OnClickListener
    {
        private String sourceid,topicsId,gradeId;

        public mIVOnClickListener(String sourceid,String topicsId,String gradeId)
        {
            this.sourceid=sourceid;
            this.topicsId=topicsId;
            this.gradeId=gradeId;
        }

        @Override
        public void onClick(View v)
        {
            Intent it=new Intent(mContext, VideoAuthActivity.class);
            it.putExtra("course_play_video_id", sourceid);
            it.putExtra("course_play_grade_id", gradeId);
            // Keys pair as follows: source id to course_play_video_id, grade to
            // course_play_grade_id, and the zhztinfoid value to play_video_list_course.
            it.putExtra("play_video_list_course", topicsId);
            mContext.startActivity(it);
        }
    }
}
