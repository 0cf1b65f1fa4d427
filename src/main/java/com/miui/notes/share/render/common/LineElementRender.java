/*
 * Draws a horizontal divider spanning the width inside the left and right margins, at the
 * element's top margin. Its height is the stroke width plus both margins.
 */
package com.miui.notes.share.render.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.miui.notes.share.element.LineElement;

public class LineElementRender extends ElementRender<LineElement> {
    private Paint mPaint;

    public LineElementRender(Context context, LineElement element, int startTop, int relativeWidth) {
        super(context, element, startTop, relativeWidth);
        layout();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawLine(mElement.getMarginLeft(), mElement.getMarginTop(),
                mWidth - mElement.getMarginRight(), mElement.getMarginTop(), mPaint);
    }

    /**
     * The paint is built once here and reused on every draw.
     */
    private void layout() {
        mPaint = new Paint();
        mPaint.setColor(mElement.getColor());
        mPaint.setStrokeWidth(mElement.getStrokeWidth());
        mHeight = mElement.getStrokeWidth() + mElement.getMarginTop() + mElement.getMarginBottom();
    }

}
