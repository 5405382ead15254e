/*
 * Describes one row of an icon-and-text list: an id, an optional icon, a name, a description and
 * an arrow flag, plus a click background, a description image and a click handler that can be set
 * after construction.
 */
package cn.teltaren.android.qtapplib.bean;

import android.view.View;

public class IconTextItemBean {

    private int id;
    private int iconResId;
    private String name;
    private String desc;
    private boolean showArrow;
    /**
     * Stays 0 unless setClickBgResId is called; neither constructor sets it or descImageResId.
     */
    private int clickBgResId;
    private int descImageResId;
    /**
     * Null until setOnClickListener is called, so callers of the getter must allow for null.
     */
    private View.OnClickListener onClickListener;

    /**
     * Delegates with iconResId 0, so rows made this way carry no icon resource id.
     */
    public IconTextItemBean(int id, String name, String desc, boolean showArrow) {
        this(id, 0, name, desc, showArrow);
    }

    public IconTextItemBean(int id, int iconResId, String name, String desc, boolean showArrow) {
        this.id = id;
        this.iconResId = iconResId;
        this.name = name;
        this.desc = desc;
        this.showArrow = showArrow;
    }

    public int getId() {
        return id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public int getClickBgResId() {
        return clickBgResId;
    }

    public void setClickBgResId(int clickBgResId) {
        this.clickBgResId = clickBgResId;
    }

    public int getDescImageResId() {
        return descImageResId;
    }

    public void setDescImageResId(int descImageResId) {
        this.descImageResId = descImageResId;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
