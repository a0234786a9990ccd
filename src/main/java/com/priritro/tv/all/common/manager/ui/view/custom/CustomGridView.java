/*
 * Grid view that restyles its currently selected cell whenever the grid as a whole gains or loses
 * focus, so that cell's look follows focus. The grid's own view id picks which pair of drawables
 * to apply, which lets one class serve several layouts. An id not listed in the switch leaves the
 * cell untouched.
 */
package com.priritro.tv.all.common.manager.ui.view.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.priritro.tv.all.common.R;

public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomGridView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * The superclass call runs first, so focus state is updated before the cell is restyled. When
     * no cell is selected, for example in an empty grid, nothing changes.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        int id = getId();
        View selectedView = getSelectedView();
        if(selectedView != null) {
            switch (id) {
                //主页底部gridView
                case R.id.home_bottomGird_gv:
                    // On focus loss the selected cell gets a fixed drawable, so it stays marked as
                    // the last choice while focus is elsewhere; on focus gain it gets the other
                    // drawable of the pair.
                    if(!gainFocus) {
                        selectedView.setBackgroundResource(R.drawable.picture_btn_1_xml);
                    } else {
                        selectedView.setBackgroundResource(R.drawable.picture_btn_xml);
                    }
                    break;
                // Uses the same pair of drawables as the case above, so these two grids look
                // alike.
                case R.id.grade_bottomGird_gv:
                    if(!gainFocus) {
                        selectedView.setBackgroundResource(R.drawable.picture_btn_1_xml);
                    } else {
                        selectedView.setBackgroundResource(R.drawable.picture_btn_xml);
                    }
                    break;
                // On focus loss this grid also recolours the cell's name text. The focus-gain
                // branch changes only the background and does not restore that colour.
                case R.id.grade_mainGird_gv:
                    if(!gainFocus) {
                        selectedView.setBackgroundResource(R.drawable.grade_bt3);
                        TextView textView = (TextView) selectedView.findViewById(R.id.gradeMain_name_tv);
                        textView.setTextColor(getResources().getColor(R.color.btn_font_two));
                    } else {
                        selectedView.setBackgroundResource(R.drawable.grade_bt3_xml);
                    }
                    break;
                // Same pattern as the case above, but with its own drawables and a different child
                // id for the name text.
                case R.id.grade_subjectGrid_gv:
                    if(!gainFocus) {
                        selectedView.setBackgroundResource(R.drawable.grade_bt2);
                        TextView textView = (TextView) selectedView.findViewById(R.id.gradeSuject_name_tv);
                        textView.setTextColor(getResources().getColor(R.color.btn_font_two));
                    } else {
                        selectedView.setBackgroundResource(R.drawable.grade_bt2_xml);
                    }
                    break;
            }
        }
    }
}
