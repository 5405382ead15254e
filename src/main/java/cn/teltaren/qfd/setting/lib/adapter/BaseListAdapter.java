package cn.teltaren.qfd.setting.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's own list: callers change that list and then notify. Each row is
 * inflated from getLayoutId, kept in a ViewHolder and filled by bindView. By default all rows have
 * one layout.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /** Row layout count, or null for a single layout. */
    public ViewHolder.ItemViewType getViewTypeSupport() {
        return null;
    }

    public abstract void bindView(ViewHolder viewHolder, int position, ViewGroup parent);

    /** Layout of a row of the given view type; view is the row offered for reuse, or null. */
    public abstract int getLayoutId(View view, int viewType);

    /** View type code of the row at position. */
    public int getViewType(int position) {
        return 0;
    }

    /** Subtracted from getViewType so that the view types start at 0. */
    public int getViewTypeOffset(int position) {
        return 0;
    }

    public void clearData() {
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        ViewHolder.ItemViewType support = getViewTypeSupport();
        return support == null ? 1 : Math.max(1, support.getViewTypeCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (getViewTypeSupport() == null) {
            return 0;
        }
        return getViewType(position) - getViewTypeOffset(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder holder = ViewHolder.get(context, convertView, parent, getLayoutId(convertView, viewType));
        bindView(holder, position, parent);
        return holder.getConvertView();
    }
}
