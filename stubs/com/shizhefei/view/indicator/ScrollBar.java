/*
 * Stand-in for the tab indicator library com.shizhefei.view.indicator, which no registry
 * serves: the bar drawn under the selected tab.
 */
package com.shizhefei.view.indicator;

import android.graphics.Canvas;

public interface ScrollBar {

    /** Draws the bar in the given bounds: the selected tab's width, at the bottom of the indicator. */
    void draw(Canvas canvas, int left, int right, int bottom);
}
