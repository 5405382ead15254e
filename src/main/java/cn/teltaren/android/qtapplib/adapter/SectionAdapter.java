/*
 * Shows a list of GradeBean entries, one row per grade with its name in a text view. The adapter
 * reads straight from the caller's list on each call, so the row count and texts follow that list
 * whenever the view redraws.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.qfdapp.setting.R;

/**
 * 年级列表. 持有调用者的列表, 调用者修改列表后调用notifyDataSetChanged.
 */
public class SectionAdapter extends BaseAdapter {

    private final Context context;
    private final List<GradeBean> grades;

    /**
     * @param mode 列表样式, 目前只有年级列表(1)
     */
    public SectionAdapter(Context context, List<GradeBean> grades, int mode) {
        this.context = context;
        // The caller's list is kept by reference, not copied, so its edits appear after
        // notifyDataSetChanged.
        this.grades = grades;
    }

    @Override
    public int getCount() {
        return grades.size();
    }

    @Override
    public Object getItem(int position) {
        return grades.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a grade only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is reset; a row is inflated only when none is
        // handed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lg_item_section, parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.lg_section_name);
        nameText.setText(grades.get(position).getName());
        return convertView;
    }
}
