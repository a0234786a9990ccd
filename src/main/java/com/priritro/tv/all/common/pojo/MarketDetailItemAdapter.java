/*
 * Adapter that shows a list of MarketAppVo as rows, inflated from a layout the caller chooses,
 * each with an icon and a short name. Rows are recycled. A new row caches its two child views in a
 * tag holder, and a reused row reads them back, so findViewById runs only once per row. The
 * hosting BaseActivity's initImage loads the icon.
 */
package com.priritro.tv.all.common.pojo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.activity.BaseActivity;

import java.util.List;

public class MarketDetailItemAdapter extends BaseAdapter {
    private List<MarketAppVo> data;
    private BaseActivity context;
    private int resource;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so changes made to it show up on the next getCount and
     * getView.
     */
    public MarketDetailItemAdapter(BaseActivity context, List<MarketAppVo> data, int resource) {
        this.context = context;
        this.data = data;
        this.resource = resource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * The position doubles as the item id, so ids shift when entries are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCache viewCache;
        ImageView imgIcon ;
        TextView nameTv ;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            imgIcon =  (ImageView) convertView.findViewById(R.id.appDetailItem_icon_iv);
            nameTv = (TextView) convertView.findViewById(R.id.appDetailItem_name_tv);

            viewCache = new ViewCache();
            viewCache.iconIv = imgIcon;
            viewCache.nameTv = nameTv;
            convertView.setTag(viewCache);

        } else {
            viewCache = (ViewCache)convertView.getTag();
            imgIcon = viewCache.iconIv;
            nameTv = viewCache.nameTv;
        }
        
        // Every row, new or reused, is refilled from the entry at position. A null entry skips the
        // refill, so a reused row keeps showing the previous item's icon and name.
        MarketAppVo appDetail = data.get(position);
        if (appDetail != null) {
            context.initImage(imgIcon, appDetail.getAppIcon());
            nameTv.setText(appDetail.getAppShortName());
        }

        return convertView;
    }

    private final class ViewCache {
        public ImageView iconIv;
        public TextView nameTv;
    }
}
