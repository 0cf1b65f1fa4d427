// Stand-in for AndroidMath's MTMathView (com.agog.mathdisplay, which no registry here serves): a LaTeX
// renderer is not rebuilt; this view shows the LaTeX source itself as one line of text, in the set size
// and colour, and measures to fit it.
package com.agog.mathdisplay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MTMathView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String latex = "";

    public MTMathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(convertDpToPixel(20f));
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public void setFontSize(float size) {
        paint.setTextSize(size);
        requestLayout();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setLatex(String latex) {
        this.latex = latex == null ? "" : latex;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(latex)) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(latex, getPaddingLeft(), getPaddingTop() - paint.getFontMetrics().ascent, paint);
    }
}
