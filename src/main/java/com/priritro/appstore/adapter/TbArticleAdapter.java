/*
 * Feeds an adapter view eight rows that all show the same fixed title and body text, with a focus
 * image marking one selected row. changeSelected moves the mark and refreshes only when the index
 * changes, and getView then shows the image on the selected row and hides it on all others.
 */
package com.priritro.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritro.appstore.R;
import com.priritro.appstore.pojo.Config;

import java.util.ArrayList;
import java.util.List;

public class TbArticleAdapter extends BaseAdapter {

    private Context mContext;
    private List<Config> config;

    /**
     * Index of the marked row. Starting at 0 marks the first row before any call, and a value
     * outside 0 to 7 marks none.
     */
    private int selected = 0;

    public TbArticleAdapter(Context mContext, List<Config> config) {
        this.mContext = mContext;
        this.config = config == null ? new ArrayList<Config>() : config;
    }

    /**
     * 改变选中
     * @param position
     */
    public void changeSelected(int position){
        if(position != selected){
            selected = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return 8;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its holder in the tag, so the three view lookups run only when a
        // row is first inflated.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tb_article_adapter, null);
            holder.mTextViewTitle = (TextView) convertView.findViewById(R.id.tv_tb_article_item_title);
            holder.mTextViewContent = (TextView) convertView.findViewById(R.id.tv_tb_article_item_content);
            holder.mImageViewFocus = (ImageView) convertView.findViewById(R.id.iv_tb_article_focus_img);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTextViewTitle.setText("MVP架构封装");
        holder.mTextViewContent.setText("众所周知普通的MVP模式可能存在内存泄露、代码冗余、界面意外关闭后在重建数据缓存等问题，本文最终封装的成果为一一解决这些问题，而且在使用过程中尽量做到使用简单而且可扩展,当然本文也只是提供了一种封装思路而已，如果不能满足你的需求还可以自行再进行扩展。");

        // Both branches set visibility because a recycled row may still show the image from its
        // earlier position.
        if(selected == position){
            holder.mImageViewFocus.setVisibility(View.VISIBLE);
        }else{
            holder.mImageViewFocus.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder{

        private TextView mTextViewTitle;
        private TextView mTextViewContent;
        private ImageView mImageViewFocus;

    }

}
