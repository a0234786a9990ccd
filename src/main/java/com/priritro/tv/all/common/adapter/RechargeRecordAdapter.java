/*
 * Shows consume-log records as item_buy rows with the product name, price, purchase time, a status
 * label and a keep-buy label. getView inflates the layout only for fresh rows and caches the five
 * text views in a ViewCache tag. When the list passes back a recycled view, getView reuses those
 * cached views. The status text depends on the record's openflg: a value of 1 selects outofdate,
 * and any other value selects using_now.
 */
package com.priritro.tv.all.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.pojo.ConsumeLogVo;

import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {

    private Context context;
    private List<ConsumeLogVo> data;

    private LayoutInflater inflater;

    public RechargeRecordAdapter(Context context, List<ConsumeLogVo> data) {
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
		TextView productNameTv;
		TextView priceTv;
		TextView buyTimeTv;
		TextView whetherOutDateTv;
		TextView keepBuyTv;
        // For a fresh row the five text views are looked up once and stored in the tag for later
        // reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_buy, null);

			productNameTv = (TextView) convertView.findViewById(R.id.itemBuy_productName_tv);
			priceTv = (TextView) convertView.findViewById(R.id.itemBuy_price_tv);
			buyTimeTv = (TextView) convertView.findViewById(R.id.itemBuy_buyTime_tv);
			whetherOutDateTv = (TextView) convertView.findViewById(R.id.itemBuy_wheatherOutDate_tv);
			keepBuyTv = (TextView) convertView.findViewById(R.id.itemBuy_keepBuy_tv);
			
            ViewCache vc = new ViewCache();
			vc.productNameTv = productNameTv;
			vc.priceTv = priceTv;
			vc.buyTimeTv = buyTimeTv;
			vc.whetherOutDateTv = whetherOutDateTv;
			vc.keepBuyTv = keepBuyTv;
			convertView.setTag(vc);
        } else {
            ViewCache vc = (ViewCache) convertView.getTag();
			productNameTv = vc.productNameTv;
			priceTv = vc.priceTv;
			buyTimeTv = vc.buyTimeTv;
			whetherOutDateTv = vc.whetherOutDateTv;
			keepBuyTv = vc.keepBuyTv;
        }
        ConsumeLogVo vo = data.get(position);
        // A null record is skipped, and the row's views keep whatever text they last held.
        if (vo != null) {
			productNameTv.setText(vo.getEntityname());
			priceTv.setText(vo.getCoin());
			buyTimeTv.setText(vo.getCreatedtime());
			// intValue() unboxes openflg, so a null openflg throws NullPointerException here. For
			// example, openflg 1 shows outofdate, while 0 or 2 shows using_now.
			if (vo.getOpenflg().intValue() == 1) {
				whetherOutDateTv.setText(R.string.outofdate);
				keepBuyTv.setText(R.string.keep_buy);
			} else {
				whetherOutDateTv.setText(R.string.using_now);
				// keep_buy is set in both branches, so only the status label varies with openflg.
				keepBuyTv.setText(R.string.keep_buy);
			}
        }
        return convertView;
    }


    /**
     * Holds the row's five text views so that rebinding a recycled row avoids repeated
     * findViewById calls.
     */
    private final class ViewCache {
		public TextView productNameTv;
		public TextView priceTv;
		public TextView buyTimeTv;
		public TextView whetherOutDateTv;
		public TextView keepBuyTv;
    }
	
}
