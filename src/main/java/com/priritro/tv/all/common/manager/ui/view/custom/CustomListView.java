/*
 * List view that restyles its currently selected row whenever the list gains or loses focus, so
 * the row chosen last keeps a distinct look while focus is elsewhere. The list's view id chooses
 * the resources, and for some lists it also restyles a child label or resets the row padding. Ids
 * outside the switch are ignored. Every case follows one pattern: on focus loss a fixed resource
 * is applied, and on focus gain a different background drawable replaces it.
 */
package com.priritro.tv.all.common.manager.ui.view.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priritro.tv.all.common.R;

public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * The superclass runs first, so focus bookkeeping is done before the row is restyled. When no
     * row is selected, for example in an empty list, nothing changes.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        int id = getId();
        View selectedView = getSelectedView();
        if(selectedView != null) {
            switch (id) {
                //更多中的listView
                case R.id.features_lv:
                    if(!gainFocus) {
                        selectedView.setBackgroundResource(R.color.list_item_selected_write);
                    } else {
                        selectedView.setBackgroundResource(R.drawable.list_item_color_xml);
                    }
                    break;

                // Uses the same two resources as the case above, so these lists look alike when
                // unfocused.
                case R.id.usercenter_shoppingCartList_lv:
                    if(!gainFocus) {
                        selectedView.setBackgroundResource(R.color.list_item_selected_write);
                    } else {
                        selectedView.setBackgroundResource(R.drawable.list_item_color_xml);
                    }
                    break;

                // The label inside the row is looked up before the branch because both focus
                // states restyle it along with the row.
                case R.id.usercenter_buyRes_lv:
                    TextView operate = (TextView) selectedView.findViewById(R.id.itemBuy_keepBuy_tv);
                    if(!gainFocus) {
                        selectedView.setBackgroundResource(R.color.list_item_selected_write);
                        operate.setBackgroundResource(R.drawable.play);
                    } else {
                        selectedView.setBackgroundResource(R.drawable.list_item_color_xml);
                        operate.setBackgroundResource(R.drawable.bt_operate_xml);
                    }
                    break;

                // Handled like the case above, but this row layout holds the label under a
                // different child id.
                case R.id.usercenter_playRes_lv:
                    TextView operate_ = (TextView) selectedView.findViewById(R.id.itemPlay_operate_tv);
                    if(!gainFocus) {
                        selectedView.setBackgroundResource(R.color.list_item_selected_write);
                        operate_.setBackgroundResource(R.drawable.play);
                    } else {
                        selectedView.setBackgroundResource(R.drawable.list_item_color_xml);
                        operate_.setBackgroundResource(R.drawable.bt_operate_xml);
                    }
                    break;
                case R.id.usercenter_MessageRes_lv:
                    if(!gainFocus) {
                        selectedView.setBackgroundResource(R.color.list_item_selected_write);
                    } else {
                        selectedView.setBackgroundResource(R.drawable.list_item_color_xml);
                    }
                    break;

                // setBackgroundResource can replace a view's padding with the new drawable's
                // padding, so after the fixed background is applied the padding is set again from
                // dimension resources. getDimension returns pixels as a float, which the int cast
                // truncates. The focus-gain branch sets no padding.
                case R.id.home_left_config_lv:
                    if(!gainFocus) {
                        selectedView.setBackgroundResource(R.drawable.home_topic_left_lv_item_bg);
                        selectedView.setPadding((int)getResources().getDimension(R.dimen.margin_left_38dp),(int)getResources().getDimension(R.dimen.padding_6dp_3),
                                (int)getResources().getDimension(R.dimen.margin_left_38dp),(int)getResources().getDimension(R.dimen.padding_6dp_3));
                    } else {
                        selectedView.setBackgroundResource(R.drawable.homepage_btn_xml);
                    }
                    break;

                // Same padding handling as the case above, but with a different drawable on focus
                // gain.
                case R.id.topic_course_kind_lv:
                    if(!gainFocus) {
                        selectedView.setBackgroundResource(R.drawable.home_topic_left_lv_item_bg);
                        selectedView.setPadding((int)getResources().getDimension(R.dimen.margin_left_38dp),(int)getResources().getDimension(R.dimen.padding_6dp_3),
                                (int)getResources().getDimension(R.dimen.margin_left_38dp),(int)getResources().getDimension(R.dimen.padding_6dp_3));
                    } else {
                        selectedView.setBackgroundResource(R.drawable.left_lv_item_xml);
                    }
                    break;

                // Here the right padding is zero and the top and bottom take different dimensions,
                // unlike the two cases above, which use matching horizontal and vertical pairs.
                case R.id.topic_course_lv:
                    if(!gainFocus) {
                        selectedView.setBackgroundResource(R.drawable.topic_right_course_item);
                        selectedView.setPadding((int)getResources().getDimension(R.dimen.padding_5dp_3), (int)getResources().getDimension(R.dimen.padding_10dp_3),
                                0, (int)getResources().getDimension(R.dimen.padding_20dp_3));
                    } else {
                        selectedView.setBackgroundResource(R.drawable.topic_course_right_lv_item_bg_xml);
                    }
                    break;
            }
        }
    }
}
