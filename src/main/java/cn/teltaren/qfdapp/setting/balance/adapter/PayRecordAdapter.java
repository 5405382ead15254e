/*
 * Binds each PayLogsBean in the list held by BaseListAdapter to one ot_pay_record_item row,
 * filling the kind, time and amount text views, while clearItems empties the data through the base
 * class's clearData.
 */
package cn.teltaren.qfdapp.setting.balance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.userInfo.PayLogsBean;
import cn.teltaren.qfd.setting.lib.adapter.BaseListAdapter;
import cn.teltaren.qfd.setting.lib.adapter.ViewHolder;
import cn.teltaren.qfdapp.setting.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Recharge and refund records: kind, time and amount per row.
 */
public class PayRecordAdapter extends BaseListAdapter<PayLogsBean> {

    /**
     * One formatter is shared by every row bound by this adapter; it uses the default locale and
     * time zone, and getPayTime is read as epoch milliseconds through new Date(long).
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public PayRecordAdapter(Context context, List<PayLogsBean> records) {
        super(context, records);
    }

    public void clearItems() {
        clearData();
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, ViewGroup parent) {
        // Only pay type 2 picks the refund text; any other value shows as recharge. A null price
        // shows as "0元", and a price of "12.5" shows as "12.5元".
        PayLogsBean record = list.get(position);
        // 1 充值, 2 退款
        ((TextView) viewHolder.getView(R.id.ot_pay_type)).setText(
                record.getPayType() == 2 ? R.string.ot_pay_type_refund : R.string.ot_pay_type_recharge);
        ((TextView) viewHolder.getView(R.id.ot_pay_time)).setText(timeFormat.format(new Date(record.getPayTime())));
        ((TextView) viewHolder.getView(R.id.ot_pay_price)).setText((record.getPrice() == null ? "0" : record.getPrice()) + "元");
    }

    @Override
    public int getLayoutId(View view, int viewType) {
        return R.layout.ot_pay_record_item;
    }
}
