/*
 * A ListView that supports pull-to-refresh, built on PullToRefreshBase. The base class obtains the
 * list from createRefreshableView and places its pull indicator through addHeaderRow. It then asks
 * isReadyForPullStart and isReadyForPullEnd whether a drag at either edge should turn into a pull
 * rather than a scroll.
 */
package cn.teltaren.android.qtapplib.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可下拉刷新的列表. The ListView has one header row (the pull indicator) ahead of the data, so item positions
 * given to listeners are data index + 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list takes the list attributes of the layout (divider, selector...); id, padding and background stay
     * with this view.
     */
    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Passing attrs lets the list pick up list attributes from the layout. Clearing the id
        // stops two views in the tree from sharing one id when state is saved and restored.
        ListView listView = new ListView(context, attrs);
        listView.setId(View.NO_ID);
        listView.setPadding(0, 0, 0, 0);
        listView.setBackgroundDrawable(null);
        // No divider is drawn below the pull indicator row.
        listView.setHeaderDividersEnabled(false);
        return listView;
    }

    @Override
    protected void addHeaderRow(View headerRow) {
        // The row is added as not selectable, so it cannot be clicked or focused as an item.
        getRefreshableView().addHeaderView(headerRow, null, false);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        // A hidden list lets the pull start at once.
        if (listView.getVisibility() != View.VISIBLE) {
            return true;
        }
        View first = listView.getChildAt(0);
        // An empty list, with no child views, is ready. Otherwise position 0 must be showing and
        // not scrolled under the top padding. For example, a first child top of -5 with padding 0
        // means the list is part-scrolled, so the pull is refused.
        return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        // Only real data rows count. For example, a count of 1 with one header and no footer gives
        // 0, so an empty list never pulls from the end.
        int dataCount = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        if (listView.getVisibility() != View.VISIBLE || dataCount <= 0) {
            return false;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // The last adapter row must be on screen and its bottom must sit inside the bottom
        // padding.
        return listView.getLastVisiblePosition() == listView.getCount() - 1 && last != null
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
