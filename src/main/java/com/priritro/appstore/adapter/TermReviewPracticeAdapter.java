/*
 * Builds one grid cell per ZhztListQMRes group, plus a wand icon chosen by position. Each cell
 * holds a row of title TextViews and a matching row of ImageButtons, one pair per CourseResultRes
 * in the group. The constructor fixes the cell count from the result list's size. getView fills
 * cells only when the parent CustomGridView is not measuring, and on each such bind it strips the
 * views added for the cell's earlier group and builds new ones. Tapping a button opens
 * TopicAnswerActivity with that item's source id and title.
 */
package com.priritro.appstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priritro.appstore.R;
import com.priritro.appstore.activity.TopicAnswerActivity;
import com.priritro.appstore.manager.view.CustomGridView;
import com.priritro.appstore.pojo.CourseResultRes;
import com.priritro.appstore.pojo.ZhztListQMRes;
import com.priritro.appstore.pojo.ZhztListQMVO;

import java.util.List;

public class TermReviewPracticeAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    private List<ZhztListQMRes> data;

    /**
     * Cell count, replaced in the constructor by the size of the result list. The VO and its
     * result list must be non-null or the constructor throws.
     */
    private Integer numColumns=3;

    static class ViewHolder {
        private ImageView iv_magicwand_icon;
        /**
         * Parallel arrays of the buttons and titles added for the current bind. Both have the same
         * length, which the removal loop relies on, and null means nothing is attached yet.
         */
        private ImageButton ib_termreview_practice[];
        private LinearLayout ll_termreview_practice;
        private TextView tv_termreview_practice_title[];
        private LinearLayout ll_termreview_practice_title;
    }

    public TermReviewPracticeAdapter(Context mContext, ZhztListQMVO zhztListQMVO) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.data = zhztListQMVO.getResult();
        numColumns=data.size();
    }

    @Override
    public int getCount() {
        return numColumns;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against the parent without attaching keeps the root layout params from the
            // item XML and leaves adding the view to the grid.
            convertView = inflater.inflate(R.layout.item_termreview_practice, parent, false);

            viewHolder.iv_magicwand_icon=(ImageView)convertView.findViewById(R.id.iv_magicwand_icon);
            viewHolder.ll_termreview_practice = (LinearLayout)convertView.findViewById(R.id.ll_termreview_practice);
            viewHolder.ll_termreview_practice_title = (LinearLayout)convertView.findViewById(R.id.ll_termreview_practice_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The cast requires the parent to be a CustomGridView. During its measure pass the cell is
        // returned as is, with no titles or buttons added or removed.
        if(!((CustomGridView) parent).isOnMeasure){ // 列表正常显示的时候，初始化布局
            // A reused cell first loses the titles, buttons and icon of its earlier bind.
            if(viewHolder.ib_termreview_practice!=null){
                for(int i=0;i<viewHolder.ib_termreview_practice.length;i++){
                    viewHolder.ll_termreview_practice.removeView(viewHolder.ib_termreview_practice[i]);
                    viewHolder.ll_termreview_practice_title.removeView(viewHolder.tv_termreview_practice_title[i]);
                }
                // Resetting to null marks the cell as empty, so a later bind of a group with no
                // items does not try to remove views again.
                viewHolder.ib_termreview_practice = null;
                viewHolder.iv_magicwand_icon.setImageDrawable(null);
            }
            // A group with an empty list leaves the cell with no titles or buttons. For a group of
            // three items the loop adds three titles and three buttons in order, with title i
            // paired with button i.
            if(data!=null&&data.get(position).getList().size()>0){
                ZhztListQMRes zhztListQMRes=data.get(position);
                viewHolder.ib_termreview_practice = new ImageButton[zhztListQMRes.getList().size()];
                viewHolder.tv_termreview_practice_title = new TextView[zhztListQMRes.getList().size()];
                for(int i=0;i<zhztListQMRes.getList().size();i++){
                    //创建标题
                    viewHolder.tv_termreview_practice_title[i] = (TextView) LayoutInflater.from(mContext).inflate(R.layout.text_view_termreviewpractice_title, null);
                    LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    int left_title = (int) mContext.getResources().getDimension(R.dimen.w_35);
                    int top_title = (int)mContext.getResources().getDimension(R.dimen.h_60) ;
                    title_params.setMargins(left_title, top_title,0,0);
                    viewHolder.tv_termreview_practice_title[i].setLayoutParams(title_params);
                    viewHolder.tv_termreview_practice_title[i].setText(((CourseResultRes) zhztListQMRes.getList().get(i)).getTitle());
                    viewHolder.ll_termreview_practice_title.addView(viewHolder.tv_termreview_practice_title[i]);

                    //创建功能按钮
                    viewHolder.ib_termreview_practice[i] = (ImageButton) LayoutInflater.from(mContext).inflate(R.layout.radio_button_termreviewpractice,null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    int left = (int) mContext.getResources().getDimension(R.dimen.w_25);
                    int top = (int)mContext.getResources().getDimension(R.dimen.h_30) ;
                    params.setMargins(left, top,0,0);
                    viewHolder.ib_termreview_practice[i].setLayoutParams(params);
                    // Each button captures its item's source id and title at bind time, so a tap
                    // opens the answer screen for the item shown, even after the cell is recycled
                    // for another group.
                    viewHolder.ib_termreview_practice[i].setOnClickListener(new radioButton_termreview_practice(((CourseResultRes) zhztListQMRes.getList().get(i)).getSourceid(),((CourseResultRes) zhztListQMRes.getList().get(i)).getTitle()));
                    viewHolder.ll_termreview_practice.addView(viewHolder.ib_termreview_practice[i]);
                }
                // Icon by position: 2 uses magicwand_icon_three, 1 uses magicwand_icon_two, and 0
                // or any index above 2 uses magicwand_icon. Caching is off, so each bind loads the
                // drawable again.
                if(position==2){
                    Glide.with(mContext).load(R.drawable.magicwand_icon_three)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存
                            .skipMemoryCache(true)//不使用内存缓存
                            .into(viewHolder.iv_magicwand_icon);
                }else if(position==1){
                    Glide.with(mContext).load(R.drawable.magicwand_icon_two)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存
                            .skipMemoryCache(true)//不使用内存缓存
                            .into(viewHolder.iv_magicwand_icon);
                }else{
                    Glide.with(mContext).load(R.drawable.magicwand_icon)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存
                            .skipMemoryCache(true)//不使用内存缓存
                            .into(viewHolder.iv_magicwand_icon);
                }
            }
        }
        return convertView;
    }

    private class radioButton_termreview_practice implements View.OnClickListener
    {
        private String sourceid,title;

        public radioButton_termreview_practice(String sourceid,String title)
        {
            this.sourceid=sourceid;
            this.title=title;
        }

        @Override
        public void onClick(View v)
        {
            // The sourceid and zhztTitle extras carry the values captured when the button was
            // bound.
            Intent it=new Intent(mContext, TopicAnswerActivity.class);
            it.putExtra("sourceid",sourceid);
            it.putExtra("zhztTitle",title);
            mContext.startActivity(it);
        }
    }
}
