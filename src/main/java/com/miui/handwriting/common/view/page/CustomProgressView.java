/*
 * Draws a progress ring. update clamps the percent, stores it and invalidates the view. onDraw
 * then fits a square rect inside the view, draws the full grey circle, and draws a blue arc over
 * it whose sweep is proportional to the stored percent.
 */
package com.miui.handwriting.common.view.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The footer's pull-to-add-a-page ring: a grey circle whose arc fills clockwise from the top as
 * the pull goes from 0 to 100 percent.
 */
public class CustomProgressView extends View {
    private static final float STROKE = 4f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE);
    }

    public void update(int percent) {
        // Out-of-range input is clamped: -5 becomes 0 and 150 becomes 100.
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void reset() {
        update(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke width is subtracted so the stroke, which is centred on the rect's edge, stays
        // inside the view. A zero-size view draws nothing.
        float size = Math.min(getWidth(), getHeight()) - STROKE;
        if (size <= 0) {
            return;
        }
        // The rect is a centred square: a 100 by 80 view gives size 76 and the rect (12, 2, 88,
        // 78).
        rect.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(rect, paint);
        paint.setColor(0xFF3482FF);
        // Angle 270 is the top of the circle in Canvas terms, and each percent adds 3.6 degrees,
        // so 50 sweeps 180.
        canvas.drawArc(rect, 270f, progress * 3.6f, false, paint);
    }
}
