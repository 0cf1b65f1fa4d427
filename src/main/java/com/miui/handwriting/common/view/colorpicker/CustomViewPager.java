/*
 * Lays its children out side by side from left to right and pages between them by scrolling
 * horizontally. onMeasure measures every child with the parent's own specs and sizes the pager to
 * the widest and tallest child, and onLayout places each child at the running sum of the earlier
 * children's widths. setCurrentPage starts a Scroller towards index × pager width, and
 * computeScroll moves the view one step per frame until the Scroller finishes. Pages line up with
 * those targets only when every child is as wide as the pager. setViews replaces all children with
 * the given list.
 */
package com.miui.handwriting.common.view.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Scroller;

import com.miui.notes.R;

import java.util.ArrayList;
import java.util.List;

public class CustomViewPager extends ViewGroup {
    public final GradientDrawable unselectBackground;
    public List<View> views;
    public int viewHeight = 0;
    /**
     * Holds the page-change animation; setCurrentPage starts it and computeScroll drains it.
     */
    public final Scroller scroller;
    public final GradientDrawable selectBackground;

    public CustomViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        new ArrayList<>();
        this.scroller = new Scroller(getContext());
        // Both tab backgrounds share this corner radius. They differ only in fill: the select
        // colour versus fully transparent.
        int dimensionPixelOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.creation_color_picker_tab_button_radius);
        this.selectBackground = new GradientDrawable();
        this.selectBackground.setShape(GradientDrawable.RECTANGLE);
        this.selectBackground.setCornerRadius(dimensionPixelOffset);
        this.selectBackground.setColor(getContext().getResources().getColor(R.color.color_picker_button_background_select, null));
        this.unselectBackground = new GradientDrawable();
        this.unselectBackground.setShape(GradientDrawable.RECTANGLE);
        this.unselectBackground.setCornerRadius(dimensionPixelOffset);
        this.unselectBackground.setColor(Color.TRANSPARENT);
        getContext().getResources().getColor(R.color.color_picker_button_select, null);
        getContext().getResources().getColor(R.color.color_picker_button_unselect, null);
    }

    @Override
    public final void computeScroll() {
        // computeScrollOffset returns true while the animation runs. Each frame scrolls to the
        // current position and posts another invalidate, which leads to another computeScroll,
        // until the scroll ends.
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            postInvalidate();
        }
    }

    public int getViewHeight() {
        return this.viewHeight;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        // Children are placed edge to edge at the top. For example, widths 300, 300 and 300 give
        // lefts of 0, 300 and 600, and each child keeps its own measured height.
        for (int index = 0; index < getChildCount(); index++) {
            View childAt = getChildAt(index);
            int measuredWidth = childAt.getMeasuredWidth();
            childAt.layout(left, 0, measuredWidth + left, childAt.getMeasuredHeight());
            left += measuredWidth;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int mode2 = View.MeasureSpec.getMode(heightMeasureSpec);
        int size2 = View.MeasureSpec.getSize(heightMeasureSpec);
        int childCount = getChildCount();
        int maxWidth = 0;
        int maxHeight = 0;
        // Each child gets the pager's specs unchanged, so a child may measure as wide as the pager
        // itself, which is what one-page-per-screen scrolling relies on.
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            maxWidth = Math.max(maxWidth, measuredWidth);
            maxHeight = Math.max(maxHeight, measuredHeight);
        }
        // AT_MOST shrinks to the widest child within the limit. Any mode but EXACTLY uses the
        // widest child.
        if (mode == View.MeasureSpec.AT_MOST) {
            size = Math.min(maxWidth, size);
        } else if (mode != View.MeasureSpec.EXACTLY) {
            size = maxWidth;
        }
        // Under AT_MOST the height is the smaller of the tallest child and the sum of all heights,
        // which is the tallest child whenever children exist; the spec's limit itself is not
        // applied here.
        if (mode2 == View.MeasureSpec.AT_MOST) {
            int totalHeight = 0;
            for (int index = 0; index < getChildCount(); index++) {
                totalHeight += getChildAt(index).getMeasuredHeight();
            }
            size2 = Math.min(maxHeight, totalHeight);
        } else if (mode2 != View.MeasureSpec.EXACTLY) {
            size2 = maxHeight;
        }
        // The computed sizes go back with their original modes, and super.onMeasure sets the final
        // measured dimensions from those specs.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(size, mode), this.viewHeight = View.MeasureSpec.makeMeasureSpec(size2, mode2));
    }

    public void setCurrentPage(int index) {
        // The index is clamped to 0..childCount-1; with no children it becomes 0. Example: 3
        // children, width 500, index 5 clamps to 2, so the target is 1000. From scrollX 200 the
        // scroller moves by dx 800.
        int width = Math.max(0, Math.min(index, getChildCount() - 1)) * getWidth();
        int scrollX = getScrollX();
        this.scroller.startScroll(scrollX, 0, width - scrollX, 0);
        // invalidate triggers the first draw, which calls computeScroll and starts the
        // frame-by-frame scroll.
        invalidate();
    }

    public void setGridButton(Button button) {
    }

    public void setSliderButton(Button button) {
    }

    /**
     * All existing children are removed first, so only the new list's views remain. Each view must
     * not already have another parent, because addView rejects such a child. The list itself is
     * kept in views.
     */
    public void setViews(List<View> list) {
        this.views = list;
        removeAllViews();
        for (View view : list) {
            addView(view);
        }
    }
}
