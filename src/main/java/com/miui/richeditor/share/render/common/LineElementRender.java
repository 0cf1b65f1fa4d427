/*
 * Draws a horizontal rule for a line element. The constructor builds the paint from the element's
 * colour and stroke width and sets the height to the stroke width plus the top and bottom margins.
 * draw then strokes across the width at the top margin, inset by the side margins.
 */
package com.miui.richeditor.share.render.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.miui.richeditor.share.element.LineElement;

public class LineElementRender extends ElementRender<LineElement>{

    private Paint mPaint;

    public LineElementRender(Context context, LineElement element, int margin, int width, long id){
        super(context, element, margin, width, id);
        layout();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawLine(mElement.getMarginLeft(), mElement.getMarginTop(), mWidth - mElement.getMarginRight(),
                mElement.getMarginTop(), mPaint);
    }

    private void layout(){
        mPaint = new Paint();
        mPaint.setColor(mElement.getColor());
        mPaint.setStrokeWidth(mElement.getStrokeWidth());
        mHeight = mElement.getStrokeWidth() + mElement.getMarginTop() + mElement.getMarginBottom();
    }

}
