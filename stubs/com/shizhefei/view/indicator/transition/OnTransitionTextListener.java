/*
 * Stand-in for the tab indicator library com.shizhefei.view.indicator, which no registry serves: its text
 * transition listener, which gives tab TextViews the selected or unselected colour and text size.
 */
package com.shizhefei.view.indicator.transition;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {

    private int selectColor = Color.BLACK;
    private int unselectColor = Color.GRAY;
    private float selectSize;
    private float unselectSize;

    public OnTransitionTextListener() {
    }

    /** Text colours of the selected and the other tabs. */
    public OnTransitionTextListener setColor(int selectColor, int unselectColor) {
        this.selectColor = selectColor;
        this.unselectColor = unselectColor;
        return this;
    }

    /** Text sizes in sp of the selected and the other tabs. */
    public OnTransitionTextListener setSize(float selectSize, float unselectSize) {
        this.selectSize = selectSize;
        this.unselectSize = unselectSize;
        return this;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        boolean selected = selectPercent >= 0.5f;
        textView.setTextColor(selected ? selectColor : unselectColor);
        float size = selected ? selectSize : unselectSize;
        if (size > 0) {
            textView.setTextSize(size);
        }
    }
}
