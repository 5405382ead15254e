/*
 * Binds CourseOrderBean rows of ot_order_list_item, formatting the order time and showing the
 * status, course, teacher and price. The static getStatusText maps an order type to a string
 * resource and is also used by the order detail screen. It returns 0 for unknown types, and
 * callers turn that into blank text.
 */
package cn.teltaren.qfdapp.setting.myorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.qfd.setting.lib.adapter.BaseListAdapter;
import cn.teltaren.qfd.setting.lib.adapter.ViewHolder;
import cn.teltaren.qfdapp.setting.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Order rows over the caller's list: order time, status, course, teacher and price. getItem gives null outside
 * the list (header and footer rows).
 */
public class OrderListAdapter extends BaseListAdapter<CourseOrderBean> {

    private ListView listView;
    /**
     * This is the same pattern the detail screen uses, so times match between the list and the
     * detail.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public OrderListAdapter(Context context, List<CourseOrderBean> orders) {
        super(context, orders);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Text of an order status (the order type): 1 已支付, 2 待支付, 3 已取消.
     */
    public static int getStatusText(int type) {
        // Types other than 1, 2 and 3 return 0, which is never a valid Android resource id, so
        // callers must test for it before resolving.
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
    public void bindView(ViewHolder viewHolder, int position, ViewGroup parent) {
        // Order time is read as epoch milliseconds. A null teacher name or price gives empty text.
        // A teacher name X shows as "授课老师：X", and a price "99" shows as "99元".
        CourseOrderBean order = list.get(position);
        ((TextView) viewHolder.getView(R.id.ot_order_time)).setText(timeFormat.format(new Date(order.getOrderTime())));
        TextView statusText = (TextView) viewHolder.getView(R.id.ot_order_status);
        int status = getStatusText(order.getType());
        // setText(int) would look the value up as a resource, so 0 takes the empty-string branch
        // instead.
        if (status == 0) {
            statusText.setText("");
        } else {
            statusText.setText(status);
        }
        ((TextView) viewHolder.getView(R.id.ot_order_course_name)).setText(order.getCourseName());
        ((TextView) viewHolder.getView(R.id.ot_order_teacher)).setText(
                order.getTeacherName() == null ? "" : "授课老师：" + order.getTeacherName());
        ((TextView) viewHolder.getView(R.id.ot_order_price)).setText(order.getPrice() == null ? "" : order.getPrice() + "元");
    }

    @Override
    public int getLayoutId(View view, int viewType) {
        return R.layout.ot_order_list_item;
    }
}
