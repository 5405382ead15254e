/*
 * Stand-in for the tab indicator library com.shizhefei.view.indicator, which no registry serves: its colour bar,
 * a ScrollBar of one colour and height.
 */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.shizhefei.view.indicator.ScrollBar;

public class ColorBar implements ScrollBar {

    private final Paint paint = new Paint();
    private final int heightPx;

    /** height in dp. */
    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        heightPx = Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas, int left, int right, int bottom) {
        canvas.drawRect(left, bottom - heightPx, right, bottom, paint);
    }
}
