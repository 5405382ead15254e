package cn.teltaren.qfdapp.setting.myorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.qfdapp.setting.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Order rows over the caller's list: order time, status, course, teacher and price.
 */
public class OrderListAdapter extends BaseAdapter {

    private Context context;
    private List<CourseOrderBean> orders;
    private ListView listView;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public OrderListAdapter(Context context, List<CourseOrderBean> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Text of an order status (the order type): 1 已支付, 2 待支付, 3 已取消.
     */
    public static int getStatusText(int type) {
        switch (type) {
            case 1:
                return R.string.ot_order_status_paid;
            case 2:
                return R.string.ot_order_status_pending;
            case 3:
                return R.string.ot_order_status_canceled;
            default:
                return 0;
        }
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    /** The order at position, or null outside the list (header and footer rows). */
    @Override
    public Object getItem(int position) {
        if (orders == null || position < 0 || position >= orders.size()) {
            return null;
        }
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ot_order_list_item, parent, false);
            holder = new Holder();
            holder.timeText = (TextView) convertView.findViewById(R.id.ot_order_time);
            holder.statusText = (TextView) convertView.findViewById(R.id.ot_order_status);
            holder.nameText = (TextView) convertView.findViewById(R.id.ot_order_course_name);
            holder.teacherText = (TextView) convertView.findViewById(R.id.ot_order_teacher);
            holder.priceText = (TextView) convertView.findViewById(R.id.ot_order_price);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CourseOrderBean order = orders.get(position);
        holder.timeText.setText(timeFormat.format(new Date(order.getOrderTime())));
        int status = getStatusText(order.getType());
        if (status == 0) {
            holder.statusText.setText("");
        } else {
            holder.statusText.setText(status);
        }
        holder.nameText.setText(order.getCourseName());
        holder.teacherText.setText(order.getTeacherName() == null ? "" : "授课老师：" + order.getTeacherName());
        holder.priceText.setText(order.getPrice() == null ? "" : order.getPrice() + "元");
        return convertView;
    }

    private static class Holder {
        TextView timeText;
        TextView statusText;
        TextView nameText;
        TextView teacherText;
        TextView priceText;
    }
}
