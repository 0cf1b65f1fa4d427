package com.miui.notes.ai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children out at a reduced size and scales them back up, so content renders at the smaller
 * size but covers the full layout.
 */
public class RenderViewLayout extends ViewGroup {
    // Children are laid out at this fraction of the layout size and scaled back up by its inverse
    public float scale = 0.5f;

    public RenderViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the view that is drawn at the given fraction of this layout's size.
     */
    public void attachView(View child, float childScale) {
        scale = childScale;
        addView(child);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }

        // Rounding up keeps the enlarged child from falling short. Example: width 101 at scale 0.5
        // gives 51, drawn as 102.
        int childWidth = (int) Math.ceil(getWidth() * scale);
        int childHeight = (int) Math.ceil(getHeight() * scale);
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // scale must be nonzero. Scaling pivots on the view center by default, so the centered
            // child grows evenly over the layout.
            child.setScaleX(1 / scale);
            child.setScaleY(1 / scale);

            int left = (int) ((getWidth() - childWidth) * 0.5f);
            int top = (int) ((getHeight() - childHeight) * 0.5f);
            child.layout(left, top, left + childWidth, top + childHeight);
        }
    }

    /**
     * Truncates rather than rounding up, so this can be one pixel less than the child's laid-out
     * size.
     */
    public int getInternalHeight() {
        return (int) (getHeight() * scale);
    }

    public int getInternalWidth() {
        return (int) (getWidth() * scale);
    }
}
