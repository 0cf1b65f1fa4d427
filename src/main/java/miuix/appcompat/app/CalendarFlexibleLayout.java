/*
 * Places exactly its first three children, called primary, secondary and tertiary, in one of two
 * arrangements. If all visible widths fit one row, primary sits at the start, centered vertically,
 * with tertiary at the end and secondary just before it. Otherwise primary takes the top row, and
 * secondary and tertiary sit side by side beneath it after a vertical gap. onMeasure stores child
 * sizes and the chosen arrangement in fields that onLayout reads, so layout relies on a preceding
 * measure pass. onFinishInflate must have cached the children first.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import layoututil.LayoutUtil;
import miuix.hybrid.R;

class CalendarFlexibleLayout extends ViewGroup {
    /**
     * Cached by index in onFinishInflate, so the layout needs at least three children in this
     * order.
     */
    public View primaryView;
    public View secondaryView;
    public View tertiaryView;
    public int primaryWidth;
    public int primaryHeight;
    public int secondaryWidth;
    public int secondaryHeight;
    public int tertiaryWidth;
    public int tertiaryHeight;
    public int measuredWidth;
    /**
     * 0 means one row, 1 means stacked; set by each onMeasure.
     */
    public int stackedLayout;
    /**
     * Both gaps are read once from dimension resources in the constructor.
     */
    public final int horizontalGap;
    public final int verticalGap;

    public CalendarFlexibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        this.horizontalGap = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_calendar_date_picker_dialog_date_view_gap_end);
        this.verticalGap = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_calendar_date_picker_dialog_date_view_gap_vertical);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        this.primaryView = this.getChildAt(0);
        this.secondaryView = this.getChildAt(1);
        this.tertiaryView = this.getChildAt(2);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int contentLeft = this.getPaddingLeft();
        int contentTop = this.getPaddingTop();
        int contentRight = right - left - this.getPaddingRight();
        int contentBottom = bottom - top - this.getPaddingBottom();
        int gap = this.horizontalGap;
        if (this.stackedLayout == 0) {
            // Single row: primary view centered vertically at the start, the others aligned to the end
            int primaryTop = (contentBottom - contentTop - this.primaryHeight >> 1) + contentTop;
            LayoutUtil.layoutChild(this, this.primaryView, contentLeft, primaryTop, contentLeft + this.primaryWidth, primaryTop + this.primaryHeight);
            LayoutUtil.layoutChild(this, this.tertiaryView, contentRight - this.tertiaryWidth, contentTop, contentRight, contentTop + this.tertiaryHeight);
            // Only a visible tertiary view pushes secondary left, by tertiary's width plus the
            // gap.
            if (this.tertiaryView.getVisibility() == View.VISIBLE) {
                contentRight = contentRight - this.tertiaryWidth - gap;
            }

            LayoutUtil.layoutChild(this, this.secondaryView, contentRight - this.secondaryWidth, contentTop, contentRight, contentTop + this.secondaryHeight);
        } else {
            // Two rows: primary view on top, the others side by side below it
            LayoutUtil.layoutChild(this, this.primaryView, contentLeft, contentTop, contentLeft + this.primaryWidth, contentTop + this.primaryHeight);
            int rowTop = contentTop + this.primaryHeight + this.verticalGap;
            LayoutUtil.layoutChild(this, this.secondaryView, contentLeft, rowTop, contentLeft + this.secondaryWidth, rowTop + this.secondaryHeight);
            // Tertiary starts one horizontal gap after secondary's measured width.
            int tertiaryLeft = contentLeft + this.secondaryWidth + gap;
            LayoutUtil.layoutChild(this, this.tertiaryView, tertiaryLeft, rowTop, tertiaryLeft + this.tertiaryWidth, rowTop + this.tertiaryHeight);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
        this.primaryWidth = this.primaryView.getMeasuredWidth();
        this.primaryHeight = this.primaryView.getMeasuredHeight();
        this.secondaryWidth = this.secondaryView.getMeasuredWidth();
        this.secondaryHeight = this.secondaryView.getMeasuredHeight();
        this.tertiaryWidth = this.tertiaryView.getMeasuredWidth();
        this.tertiaryHeight = this.tertiaryView.getMeasuredHeight();
        // Width comes from the spec's size whatever its mode; the children's sizes never widen the
        // layout.
        this.measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        boolean secondaryVisible = this.secondaryView.getVisibility() == View.VISIBLE;
        boolean tertiaryVisible = this.tertiaryView.getVisibility() == View.VISIBLE;
        int secondaryExtent = secondaryVisible ? this.secondaryView.getMeasuredWidth() : 0;
        int tertiaryExtent = tertiaryVisible ? this.tertiaryView.getMeasuredWidth() : 0;
        // The gap counts only when both trailing views are visible; the primary width always
        // counts.
        int gap = secondaryVisible && tertiaryVisible ? this.horizontalGap : 0;
        // Example: width 332 with 16 padding on each side leaves 300; primary 150 + secondary 80 +
        // tertiary 60 + gap 16 = 306, which exceeds 300, so stackedLayout becomes 1.
        int availableWidth = this.measuredWidth - this.getPaddingLeft() - this.getPaddingRight();
        // Stack the views when they do not fit in one row
        this.stackedLayout = this.primaryWidth + secondaryExtent + tertiaryExtent + gap <= availableWidth ? 0 : 1;
        int width = this.measuredWidth;
        int contentHeight;
        if (this.stackedLayout == 0) {
            contentHeight = Math.max(this.primaryHeight, Math.max(this.secondaryHeight, this.tertiaryHeight));
        } else {
            // Stacked height is the primary height plus the vertical gap plus the taller of the
            // two lower views.
            contentHeight = this.primaryHeight + this.verticalGap + Math.max(this.secondaryHeight, this.tertiaryHeight);
        }

        // The height spec is ignored; height is padding plus the content height computed above.
        this.setMeasuredDimension(width, this.getPaddingTop() + contentHeight + this.getPaddingBottom());
    }
}
