/*
 * Lists user messages with a title, send time, read label and content, and each row has a
 * collapsible panel. changeGoneLlayout is called with a clicked row's view and position. It
 * toggles that row's panel and closes the panel of the row toggled before it. getView and
 * changeGoneLlayout share lastPosition, lastView and lastVisibility so that the toggled state
 * survives view recycling. getView restores lastVisibility only at lastPosition and hides the
 * panel on every other row.
 */
package com.priritro.tv.all.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priritro.tv.all.common.R;
import com.priritro.tv.all.common.pojo.MeOttUserMessage;

import java.util.List;

/**
 *  用于展示消息的adapter
 *
 */
public class MessageAdapter extends BaseAdapter {

    private Context context;
    private List<MeOttUserMessage> data;
    private int resource;
    /**
     * Position of the last row toggled by changeGoneLlayout. It is -1 until the first toggle, so
     * no position matches and every panel starts hidden.
     */
    private int lastPosition;
    /**
     * Row last toggled by changeGoneLlayout, or the row getView last bound to lastPosition, kept so
     * its panel can be closed when a different row is toggled.
     */
    private View lastView;
    /**
     * Visibility last given to the panel at lastPosition, reapplied by getView whenever that
     * position is bound again.
     */
    private int lastVisibility;

    private LayoutInflater inflater;

    public MessageAdapter(Context context, List<MeOttUserMessage> data, int resource) {
        this.context = context;
        this.data = data;
        this.resource = resource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        lastPosition = -1;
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
        TextView title;
        TextView sendtime;
        TextView readflag;
		TextView content;
		View hint;
        //convertView为null的时候初始化convertView。
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
			title = (TextView) convertView.findViewById(R.id.itemMessage_title_tv);
			sendtime = (TextView) convertView.findViewById(R.id.itemMessage_sendtime_tv);
			readflag = (TextView) convertView.findViewById(R.id.itemMessage_readflag_tv);
			content = (TextView) convertView.findViewById(R.id.itemMessage_content_tv);
			hint = convertView.findViewById(R.id.itemMessage_gone_llayout);
            ViewCache vc = new ViewCache();
            vc.title = title;
			vc.sendtime = sendtime;
			vc.readflag = readflag;
			vc.content = content;
			vc.hint = hint;
			convertView.setTag(vc);
        } else {
            ViewCache vc = (ViewCache) convertView.getTag();
			title = vc.title;
			sendtime = vc.sendtime;
			readflag = vc.readflag;
			content = vc.content;
			hint = vc.hint;
        }

        // Only the last toggled row keeps its panel state, and the view showing it becomes lastView.
        // Every other row is forced to GONE, since a recycled view may still show a panel opened
        // for another item.
        if (lastPosition == position) {
            hint.setVisibility(lastVisibility);
            lastView = convertView;
        } else {
            hint.setVisibility(View.GONE);
        }

        MeOttUserMessage vo = data.get(position);
		title.setText(vo.getTitle());
		sendtime.setText(vo.getSendtime());
		// A readflag of 0 is shown as unread in red, and any other value is shown as read in
		// green.
		if (vo.getReadflag()==0) {
			readflag.setText(context.getString(R.string.no_read));
			readflag.setTextColor(Color.RED);
		} else {
			readflag.setText(context.getString(R.string.is_read));
			readflag.setTextColor(Color.GREEN);
		}
		// Six leading spaces give the message body an indented first line.
		content.setText("      "+vo.getContent());

        return convertView;
    }



    /**
     * The view passed in must be a row built by getView, since its tag is cast to ViewCache.
     * Toggling the same position twice opens and then closes its panel. Toggling a new position
     * first closes the previous row's panel if it is still visible.
     */
    public void changeGoneLlayout(View view, int position) {
        // Skipped when the same position is toggled again, so that the switch below can close the
        // panel instead of it being closed here and then reopened.
        if (lastView != null && lastPosition != position) {
            ViewCache vc = (ViewCache) lastView.getTag();
            switch (vc.hint.getVisibility()) {
                case View.GONE:
                    break;
                case View.VISIBLE:
                    // 关闭
                    vc.hint.setVisibility(View.GONE);
                    lastVisibility = View.GONE;
                    break;
            }
        }

        // The new row is recorded before toggling so that getView can restore its panel state
        // after the view is recycled.
        lastPosition = position;
        lastView = view;
        ViewCache vc = (ViewCache) view.getTag();
        switch (vc.hint.getVisibility()) {
            case View.GONE:
                //显示
                vc.hint.setVisibility(View.VISIBLE);
                lastVisibility = View.VISIBLE;
                break;
            case View.VISIBLE:
                //关闭
                vc.hint.setVisibility(View.GONE);
                lastVisibility = View.GONE;
                break;
        }
    }


    /**
     * changeGoneLlayout also reads this holder to reach the panel of a row view it is given.
     */
    private final class ViewCache {
        public TextView title;
        public TextView sendtime;
        public TextView readflag;
		public TextView content;
		public View hint;
    }
}
