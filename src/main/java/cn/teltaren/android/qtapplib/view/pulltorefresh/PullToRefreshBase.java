/*
 * The header indicator sits inside the refreshable view and grows by changing its layout height;
 * the footer is a fixed-height row below the wrapper that is only shown or hidden. onDrag follows
 * one drag for both onInterceptTouchEvent and onTouchEvent: pull records its direction, startY its
 * origin, and refreshing blocks new pulls until onRefreshComplete. The drag distance is halved for
 * display, and a release past refreshHeight starts the refresh.
 */
package cn.teltaren.android.qtapplib.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载: holds a scrollable view (in a FrameLayout, so an empty view can be added beside it).
 * Dragging down at its top shows the header row and, when released far enough, calls onPullDownToRefresh;
 * dragging up at its end (mode BOTH) shows the footer and calls onPullUpToRefresh, unless there is no more data.
 * onRefreshComplete() hides both again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** 只能下拉刷新 */
        PULL_FROM_START,
        /** 下拉刷新和上拉加载 */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The direction of the pull in progress, chosen once per gesture and reset on the next down.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private final T refreshableView;
    private final TextView headerText;
    private final TextView footerText;
    private final int touchSlop;
    /**
     * 50 dp: the distance the halved drag must reach to refresh, the height the header keeps while
     * refreshing, and the footer's fixed height.
     */
    private final int refreshHeight;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    /**
     * When set, pulling up shows 没有更多数据了 and a release never loads.
     */
    private boolean noMoreDataMode;
    private boolean refreshing;
    private int pull = PULL_NONE;
    private float startY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);

        // Called from this constructor before a subclass's own fields are initialised, so
        // implementations must not rely on them.
        refreshableView = createRefreshableView(context, attrs);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the wrapper take all the height the footer leaves.
        addView(wrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        headerText = createIndicator(context);
        LinearLayout headerRow = new LinearLayout(context);
        // The text starts at height 0, so the header takes no space until a pull gives it height.
        headerRow.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderRow(headerRow);

        footerText = createIndicator(context);
        footerText.setVisibility(GONE);
        addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight));
    }

    private static TextView createIndicator(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFF999999);
        text.setTextSize(14);
        return text;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Puts the pull-down indicator into the refreshable view, as the one row ahead of the data.
     */
    protected abstract void addHeaderRow(View headerRow);

    /** The content is at its top, so a drag down pulls. */
    protected abstract boolean isReadyForPullStart();

    /** The content shows its last data row, so a drag up pulls. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean getNoMoreDataMode() {
        return noMoreDataMode;
    }

    public void setNoMoreDataMode(boolean noMoreDataMode) {
        this.noMoreDataMode = noMoreDataMode;
    }

    public void onRefreshComplete() {
        refreshing = false;
        // Both indicators are reset whichever one was refreshing, and new pulls are allowed again.
        setHeaderHeight(0);
        footerText.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true once a pull starts takes the remaining events from the child; until then
        // the child scrolls normally.
        return onDrag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onDrag(event);
        // Always true, so the rest of the gesture keeps coming here, even when no child took the
        // down event.
        return true;
    }

    /**
     * Follows a drag; returns true while a pull is in progress (the events then belong to this view).
     */
    private boolean onDrag(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is never intercepted, so children still get taps and normal scrolling.
                startY = y;
                pull = PULL_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                // The direction is settled at the first move past the touch slop: down at the top
                // pulls the header, and up at the end pulls the footer, but only in mode BOTH.
                if (pull == PULL_NONE && !refreshing) {
                    if (y - startY > touchSlop && isReadyForPullStart()) {
                        pull = PULL_START;
                    } else if (startY - y > touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
                        pull = PULL_END;
                    }
                }
                if (pull != PULL_NONE) {
                    // The distance is measured from startY, slop included, and is positive for a
                    // downward drag.
                    showPull(y - startY);
                }
                return pull != PULL_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull == PULL_NONE) {
                    return false;
                }
                // The release applies the same halved-distance threshold that showPull displays.
                releasePull(y - startY);
                pull = PULL_NONE;
                return true;
            default:
                // Other actions, such as a second finger, keep the current state.
                return pull != PULL_NONE;
        }
    }

    private void showPull(float distance) {
        if (pull == PULL_START) {
            // The header grows by half the drag: 120 px down at density 1 gives 60 px, which is
            // over the 50 px refreshHeight, so 松开刷新 shows. Dragging back above startY clamps the
            // height to 0.
            int height = Math.max(0, (int) (distance / 2));
            setHeaderHeight(height);
            headerText.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
        } else {
            footerText.setVisibility(VISIBLE);
            if (noMoreDataMode) {
                footerText.setText("没有更多数据了");
            } else {
                // Upward distance is negative: 120 px up gives -(-120) / 2 = 60, which passes the
                // threshold at density 1.
                footerText.setText(-distance / 2 >= refreshHeight ? "松开加载更多" : "上拉加载更多");
            }
        }
    }

    private void releasePull(float distance) {
        if (pull == PULL_START) {
            // The header stays at refreshHeight while refreshing, until onRefreshComplete sets it
            // back to 0.
            if (distance / 2 >= refreshHeight) {
                refreshing = true;
                setHeaderHeight(refreshHeight);
                headerText.setText("正在刷新...");
                if (listener != null) {
                    listener.onPullDownToRefresh(this);
                }
            } else {
                setHeaderHeight(0);
            }
        } else {
            // In no-more-data mode a release only hides the footer.
            if (!noMoreDataMode && -distance / 2 >= refreshHeight) {
                refreshing = true;
                footerText.setText("正在加载...");
                if (listener != null) {
                    listener.onPullUpToRefresh(this);
                }
            } else {
                footerText.setVisibility(GONE);
            }
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerText.getLayoutParams();
        // The layout params are set only on a change, since setLayoutParams requests a new layout.
        if (params.height != height) {
            params.height = height;
            headerText.setLayoutParams(params);
        }
    }
}
