/*
 * Lays children out in rows from left to right, wrapping to a new row when the next child would
 * pass the given width. onMeasure computes each child's rectangle and stores it in a map keyed by
 * child, and onLayout only places children at those rectangles, so a measure pass must come before
 * layout. When isOperation is false, every touch event is intercepted and children receive none.
 */
package com.miui.penengine.stylus.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class ButtonContainer extends ViewGroup {
    public ButtonContainer(Context context) {
        this(context, null);
    }

    public ButtonContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child rectangles relative to this container, written in onMeasure and read in onLayout.
     */
    private HashMap<View, Rect> viewPositionRectMap = new HashMap<>();
    public boolean isOperation = true;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Width is the spec size whatever its mode; height is the sum of the row heights.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int childCount = getChildCount();

        int needWidth = 0;
        int needHeight = 0;
        int lineHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // needWidth > 0 keeps a child wider than the row from leaving an empty row, so it
            // takes a row of its own. Example: width 300 with children 120, 120 and 120 puts the
            // third at x 0 on the second row.
            if (needWidth > 0 && measuredWidth + needWidth > width) {
                needHeight += lineHeight;
                lineHeight = 0;
                needWidth = 0;
            }

            Rect rect = new Rect(needWidth, needHeight, needWidth + measuredWidth, needHeight + measuredHeight);
            viewPositionRectMap.put(childAt, rect);

            // A row is as tall as its tallest child.
            if (lineHeight < measuredHeight) {
                lineHeight = measuredHeight;
            }

            needWidth += measuredWidth;
        }
        setMeasuredDimension(width, needHeight + lineHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isOperation) {
            return super.onTouchEvent(ev);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are laid out on every pass, since one can be added or resized while the
        // bounds stay the same.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            Rect rect = viewPositionRectMap.get(childAt);
            childAt.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }
}
