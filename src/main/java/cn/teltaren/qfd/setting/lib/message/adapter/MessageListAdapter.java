/*
 * Adapter that shows push messages as rows with an unread marker, title, formatted time and
 * content. Row views are recycled through a Holder kept in each row's tag. The list is held by
 * reference, so callers must call notifyDataSetChanged after setData or after changing the list.
 */
package cn.teltaren.qfd.setting.lib.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.qfdapp.setting.R;

/**
 * 推送消息列表
 */
public class MessageListAdapter extends BaseAdapter {

    private final Context context;
    private List<PushMessageBean> messages;
    /**
     * One formatter per adapter, used only from getView.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public MessageListAdapter(Context context, List<PushMessageBean> messages) {
        this.context = context;
        // A null list becomes an empty one, so getCount never has to deal with null.
        this.messages = messages != null ? messages : new ArrayList<PushMessageBean>();
    }

    /**
     * Only swaps the reference; the caller must notify the list view afterwards.
     */
    public void setData(List<PushMessageBean> messages) {
        this.messages = messages != null ? messages : new ArrayList<PushMessageBean>();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public PushMessageBean getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A convertView whose tag is not a Holder is not reused, so a new row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof Holder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dm_message_list_item, parent, false);
            holder = new Holder();
            holder.unread = convertView.findViewById(R.id.msg_list_unreadCount_layout);
            holder.title = (TextView) convertView.findViewById(R.id.dm_msg_title);
            holder.time = (TextView) convertView.findViewById(R.id.dm_msg_time);
            holder.content = (TextView) convertView.findViewById(R.id.dm_msg_content);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Out-of-range positions leave the row as it was instead of throwing.
        if (position >= 0 && position < messages.size()) {
            PushMessageBean bean = messages.get(position);
            // GONE rather than INVISIBLE, so a read row takes no space for the marker.
            holder.unread.setVisibility(bean.isRead() ? View.GONE : View.VISIBLE);
            holder.title.setText(bean.getTitle());
            // Times of 0 or less show as empty text. Otherwise the millisecond value is formatted,
            // e.g. to "2020-01-05 09:30".
            holder.time.setText(bean.getTime() > 0 ? dateFormat.format(new Date(bean.getTime())) : "");
            holder.content.setText(bean.getContent());
        }
        return convertView;
    }

    private static class Holder {
        View unread;
        TextView title;
        TextView time;
        TextView content;
    }
}
