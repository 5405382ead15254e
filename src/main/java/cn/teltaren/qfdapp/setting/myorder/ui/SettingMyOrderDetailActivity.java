/*
 * Shows one order's fields from the "coursebean" Parcelable extra, and closes at once when the
 * extra is missing. The status text comes from OrderListAdapter.getStatusText, and the setText
 * helper turns every null value into empty text.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.myorder.adapter.OrderListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单详情: the order passed as the Parcelable extra "coursebean".
 */
public class SettingMyOrderDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CourseOrderBean order = getIntent().getParcelableExtra("coursebean");
        // Returning right after finish skips the layout and all view lookups, which would fail
        // with no content set.
        if (order == null) {
            finish();
            return;
        }
        setContentWithTitleBar(R.layout.ot_order_detail, R.string.ot_order_detail_title);
        ((ImageView) findViewById(R.id.ot_back_icon)).setImageResource(AppResources.Drawable2.public_back_icon);

        setText(R.id.ot_detail_course_name, order.getCourseName());
        setText(R.id.ot_detail_teacher, order.getTeacherName());
        setText(R.id.ot_detail_order_id, order.getOrderId());
        // A null price passes null on and ends up as "", while "99" becomes "99元".
        setText(R.id.ot_detail_price, order.getPrice() == null ? null : order.getPrice() + "元");
        // A new formatter is made for this one call; the order time is read as epoch milliseconds
        // in the default locale and time zone.
        setText(R.id.ot_detail_time, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.getOrderTime())));
        int status = OrderListAdapter.getStatusText(order.getType());
        // getString(0) would throw Resources.NotFoundException, so an unknown type passes null
        // instead.
        setText(R.id.ot_detail_status, status == 0 ? null : getString(status));
    }

    /**
     * Every field goes through here so that null becomes "" and never reaches setText.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text == null ? "" : text);
    }
}
