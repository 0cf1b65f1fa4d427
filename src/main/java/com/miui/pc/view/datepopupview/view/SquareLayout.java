/*
 * Lays out as a square sized by its width. It first measures itself from the incoming specs, then
 * passes an exact spec of that width as both width and height to LinearLayout's measuring, so both
 * the children and the final size get a height equal to the width.
 */
package com.miui.pc.view.datepopupview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {
    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        // Under an UNSPECIFIED width spec getDefaultSize returns 0, so the square has zero size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
