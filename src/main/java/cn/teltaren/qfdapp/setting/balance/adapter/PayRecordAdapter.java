package cn.teltaren.qfdapp.setting.balance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.userInfo.PayLogsBean;
import cn.teltaren.qfdapp.setting.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Recharge and refund records: kind, time and amount per row.
 */
public class PayRecordAdapter extends BaseAdapter {

    private Context context;
    private List<PayLogsBean> records;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public PayRecordAdapter(Context context, List<PayLogsBean> records) {
        this.context = context;
        this.records = records;
    }

    public void clearItems() {
        if (records != null) {
            records.clear();
        }
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        if (records == null || position < 0 || position >= records.size()) {
            return null;
        }
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ot_pay_record_item, parent, false);
            holder = new Holder();
            holder.typeText = (TextView) convertView.findViewById(R.id.ot_pay_type);
            holder.timeText = (TextView) convertView.findViewById(R.id.ot_pay_time);
            holder.priceText = (TextView) convertView.findViewById(R.id.ot_pay_price);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PayLogsBean record = records.get(position);
        // 1 充值, 2 退款
        holder.typeText.setText(record.getPayType() == 2 ? R.string.ot_pay_type_refund : R.string.ot_pay_type_recharge);
        holder.timeText.setText(timeFormat.format(new Date(record.getPayTime())));
        holder.priceText.setText((record.getPrice() == null ? "0" : record.getPrice()) + "元");
        return convertView;
    }

    private static class Holder {
        TextView typeText;
        TextView timeText;
        TextView priceText;
    }
}
