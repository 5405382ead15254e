/*
 * Builds a vertical list in code: each setGroupViewDataForPhone call appends one white group of
 * rows inflated from sl_icon_text_item, with 1 px lines between them. createRow fills a row from
 * an IconTextItemBean and records it in rows under the item id. The update methods look rows up
 * there to change the background, arrow, description text or description image. An update for an
 * id with no row does nothing, and a later row with the same id replaces the earlier entry, so
 * only the last such row can be updated.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.teltaren.android.qtapplib.bean.IconTextItemBean;
import cn.teltaren.qfdapp.setting.R;

/**
 * 功能列表: groups of rows (icon, name, red point, description, arrow) stacked vertically. Rows are found again
 * by their item id.
 */
public class IconTextLayoutView extends LinearLayout {

    private final SparseArray<View> rows = new SparseArray<View>();

    public IconTextLayoutView(Context context) {
        this(context, null);
    }

    public IconTextLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Adds the group with no extra space above or below it.
     */
    public void setGroupViewDataForPhone(List<IconTextItemBean> items) {
        setGroupViewDataForPhone(items, 0, 0);
    }

    /**
     * Adds one group of rows.
     *
     * @param top    space above the group, in dp
     * @param bottom space below the group, in dp
     */
    public void setGroupViewDataForPhone(List<IconTextItemBean> items, int top, int bottom) {
        LinearLayout group = new LinearLayout(getContext());
        group.setOrientation(VERTICAL);
        group.setBackgroundColor(Color.WHITE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            // A separator goes only between rows, so n rows get n - 1 lines; an empty list still
            // adds an empty group with its margins.
            if (i > 0) {
                View line = new View(getContext());
                line.setBackgroundResource(R.color.sl_line);
                group.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
            group.addView(createRow(inflater, group, items.get(i)));
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(top);
        params.bottomMargin = dp(bottom);
        addView(group, params);
    }

    private View createRow(LayoutInflater inflater, LinearLayout group, IconTextItemBean item) {
        // Inflated against group without attaching, so the row's layout attributes are read for
        // that parent; addView attaches it afterwards.
        View row = inflater.inflate(R.layout.sl_icon_text_item, group, false);
        ImageView icon = (ImageView) row.findViewById(R.id.sl_item_icon);
        // Resource id 0 means no icon, and the icon view is then taken out of the layout.
        if (item.getIconResId() != 0) {
            icon.setImageResource(item.getIconResId());
        } else {
            icon.setVisibility(GONE);
        }
        ((TextView) row.findViewById(R.id.sl_item_name)).setText(item.getName());
        ((TextView) row.findViewById(R.id.sl_item_desc)).setText(item.getDesc());
        // Without a description image, the image view keeps whatever the layout gives it.
        if (item.getDescImageResId() != 0) {
            ((ImageView) row.findViewById(R.id.sl_item_desc_image)).setImageResource(item.getDescImageResId());
        }
        // INVISIBLE keeps the arrow's space, so the rows stay the same width whether or not they
        // show one.
        row.findViewById(R.id.sl_item_arrow).setVisibility(item.isShowArrow() ? VISIBLE : INVISIBLE);
        if (item.getClickBgResId() != 0) {
            row.setBackgroundResource(item.getClickBgResId());
        }
        if (item.getOnClickListener() != null) {
            row.setOnClickListener(item.getOnClickListener());
        }
        rows.put(item.getId(), row);
        return row;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void updateItemViewByBackground(int id, int bgRes) {
        View row = rows.get(id);
        if (row != null) {
            row.setBackgroundResource(bgRes);
        }
    }

    public void updateItemByArrow(int id, boolean show) {
        View row = rows.get(id);
        if (row != null) {
            row.findViewById(R.id.sl_item_arrow).setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    public void updateItemViewByDescText(int id, String text) {
        View row = rows.get(id);
        if (row != null) {
            ((TextView) row.findViewById(R.id.sl_item_desc)).setText(text);
        }
    }

    /**
     * Shows or hides the row's description image (e.g. the red point).
     */
    public void updateItemViewByDescImage(int id, boolean show) {
        View row = rows.get(id);
        if (row != null) {
            // Unlike the arrow, the image is GONE when hidden and gives its space back.
            row.findViewById(R.id.sl_item_desc_image).setVisibility(show ? VISIBLE : GONE);
        }
    }
}
