/*
 * Draws the circular image of CircleImageView and then a white ring, 2 dp wide, on top of it.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 带白色边框的圆形图片.
 */
public class BorderCircleImageView extends CircleImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderCircleImageView(Context context) {
        this(context, null);
    }

    public BorderCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is cut by half the stroke so the whole ring lies inside the image circle. At
        // 100x80 px with density 2 the stroke is 4 px and the radius 40, so the ring spans 36 to
        // 40 px from the centre.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getRadius() - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}
