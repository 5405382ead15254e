/*
 * Lays out a description TextView above an orange toggle TextView, both built in code. A check
 * runs from setDesc through setFlag(false), which lifts the line limit and requests layout, to
 * onLayout, which marks the text checked and posts checkLines. checkLines then shows the toggle
 * and applies the collapsed or expanded limit only when the text needs more than three lines.
 * checkLines and onClick share expanded, so a re-check without setDesc keeps the state the user
 * chose.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that shows at most COLLAPSED_LINES lines, with a "展开"/"收起" toggle below it when it is
 * longer. The line count is checked after the next layout whenever linesChecked is false; setDesc and
 * setFlag(false) ask for that check.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;

    private TextView descView;
    private TextView toggleView;
    /** True once the line count of the current text has been checked. */
    private boolean linesChecked;
    private boolean expanded;

    /**
     * Posted rather than run inside onLayout, so it reads the line count of the finished layout
     * and its changes start a new layout pass.
     */
    private final Runnable checkLines = new Runnable() {
        @Override
        public void run() {
            // With five lines of collapsed text it sets maxLines 3 and shows 展开; expanded, there
            // is no limit and it shows 收起. Three lines or fewer keep the toggle hidden.
            if (descView.getLineCount() > COLLAPSED_LINES) {
                descView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
                toggleView.setText(expanded ? "收起" : "展开");
                toggleView.setVisibility(View.VISIBLE);
            } else {
                toggleView.setVisibility(View.GONE);
            }
        }
    };

    public CollapsibleTextView(Context context) {
        super(context);
        init(context);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descView.setTextColor(Color.parseColor("#666666"));
        descView.setLineSpacing(0, 1.2f);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        toggleView = new TextView(context);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        toggleView.setTextColor(Color.parseColor("#FF9000"));
        toggleView.setGravity(Gravity.RIGHT);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        toggleView.setPadding(0, pad, 0, pad);
        toggleView.setVisibility(View.GONE);
        toggleView.setOnClickListener(this);
        addView(toggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFlag(boolean linesChecked) {
        this.linesChecked = linesChecked;
        if (!linesChecked) {
            // Lifting the limit first makes the count taken after layout cover the whole text, not
            // the three lines left by an earlier collapse.
            descView.setMaxLines(Integer.MAX_VALUE);
            requestLayout();
        }
    }

    public void setDesc(String desc, TextView.BufferType bufferType) {
        // A new text always starts collapsed.
        expanded = false;
        toggleView.setVisibility(View.GONE);
        // A null buffer type uses the plain setText.
        if (bufferType == null) {
            descView.setText(desc);
        } else {
            descView.setText(desc, bufferType);
        }
        setFlag(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The flag is set before posting, so later layouts don't post the check again until
        // setFlag(false) clears it.
        if (!linesChecked) {
            linesChecked = true;
            post(checkLines);
        }
    }

    @Override
    public void onClick(View v) {
        // Only reachable while the toggle is visible, which means the text is longer than three
        // lines.
        expanded = !expanded;
        descView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggleView.setText(expanded ? "收起" : "展开");
    }
}
