/*
 * Lays out the to-do edit title area as a RelativeLayout whose measured height can be capped.
 * mMaxHeight at -1 means no cap and plain RelativeLayout measuring; setMaxHeight only stores the
 * value and does not request a layout, so a new cap applies on the next measure pass.
 */
package com.miui.todo.feature.todoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TodoEditTitleContainerView extends RelativeLayout {
    /**
     * -1 is the no-cap sentinel; any other value is treated as a pixel height limit.
     */
    private int mMaxHeight = -1;

    public TodoEditTitleContainerView(Context context) {
        super(context);
    }

    public TodoEditTitleContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodoEditTitleContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TodoEditTitleContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int desiredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // The cap applies when the offered size exceeds mMaxHeight or the height is unspecified.
        // Measuring with AT_MOST lets content shorter than the cap keep its own height.
        if (heightMode == View.MeasureSpec.UNSPECIFIED || desiredHeight > mMaxHeight) {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST));
        } else {
            // Example with a cap of 300: AT_MOST 500 becomes AT_MOST 300, while EXACTLY 200 passes
            // through unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Passing -1 turns the cap off again.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }
}
