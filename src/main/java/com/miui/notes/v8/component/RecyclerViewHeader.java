/*
 * After inflation, the first child is taken as the RecyclerView and the second as the header.
 * attachListeners registers scroll, layout-change and global-layout listener objects that are
 * given this view. The offset is the top of adapter item 0 minus the header height, clamped to at
 * most zero, so the header slides up with the list but never below its resting place.
 * updateSpanCount caches the layout manager's column count and resets the header.
 */
package com.miui.notes.v8.component;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import miui.widget.TriggerViewDrawer;

/*
 * RecyclerViewHeader is a FrameLayout which includes a RecyclerView and another View as the header view.
 * The vertical offset of the header view follows the first visible child view in the RecyclerView.
 */
public class RecyclerViewHeader extends FrameLayout implements TriggerViewDrawer.ScrollableView {

    RecyclerView recyclerView;
    View headerView;
    Runnable updateRunnable = new HeaderUpdateRunnable(this);

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child order in the layout matters: child 0 must be a RecyclerView, or this cast
        // fails.
        recyclerView = (RecyclerView) getChildAt(0);
        headerView = getChildAt(1);
    }

    public void updateSpanCount() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Exact class checks keep a GridLayoutManager from matching the linear branch; subclasses
        // of either class match neither branch and leave mSpanCount unchanged.
        if(manager.getClass() == LinearLayoutManager.class) {
            mSpanCount = 1;
        } else if(manager.getClass() == GridLayoutManager.class) {
            mSpanCount = ((GridLayoutManager)manager).getSpanCount();
        } else if(manager instanceof StaggeredGridLayoutManager) {
            mSpanCount = ((StaggeredGridLayoutManager)manager).getSpanCount();
        }
        // Puts the header back at its resting place.
        headerView.setTranslationY(0);
    }

    /**
     * Every call adds another set of listeners, so this should run only once per view.
     */
    public void attachListeners() {
        RecyclerView rv = recyclerView;
        rv.addOnScrollListener(new HeaderScrollListener(this));
        rv.addOnLayoutChangeListener(new HeaderLayoutChangeListener(this, rv));
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderGlobalLayoutListener(this, rv));
    }

    final void updateHeaderOffset(RecyclerView recyclerView) {
        int offset = computeHeaderOffset(recyclerView);
        // For example, with item 0 at top 200 and a header 150 tall the raw offset is 50, which is
        // clamped to 0; with a top of 40, the header moves 110 px up.
        offset = offset > 0 ? 0 : offset;
        headerView.setTranslationY(offset);
    }

    private int computeHeaderOffset(RecyclerView recyclerView) {
        int result = 0;
        int count = recyclerView.getChildCount();
        // With no children, the offset stays 0 and the header keeps its resting place.
        if (count > 0) {
            View child = recyclerView.getChildAt(0);
            int position = recyclerView.getChildAdapterPosition(child);
            // Item 0 at the top means the header tracks it; a later item means the header is fully
            // hidden; an unknown position (-1) hides it and schedules a retry.
            if (position == 0) {
                result = child.getTop() - headerView.getHeight();
            } else if(position > 0) {
                result = -headerView.getHeight();
            } else {
                //adapter position not known yet: update again later
                post(updateRunnable);
                result = -headerView.getHeight();
            }
        }
        return result;
    }

    @Override
    public boolean canScrollDown() {
        // True whenever the header is shifted up by any amount.
        return headerView.getTranslationY() < 0;
    }

    /**
     * Starts at 0 and is set only by updateSpanCount.
     */
    int mSpanCount;
}
