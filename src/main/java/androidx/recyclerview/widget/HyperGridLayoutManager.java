/*
 * Lays grid items out from column geometry that it computes itself whenever the usable width
 * changes. onMeasure compares the RecyclerView's width minus horizontal padding with cachedWidth.
 * When the two differ, it returns the old span info to a shared pool, takes one back out and fills
 * it with column width, spacing and span count. calculateItemDecorationsForChild then sets each
 * child's layout width from that geometry, and layoutDecoratedWithMargins replaces the incoming
 * horizontal bounds with ones derived from the item's column. Both layout methods depend on
 * spanInfo, which stays null until a measure pass finds a content width other than 0.
 */
package androidx.recyclerview.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import spans.RecycledSpanInfo;

public class HyperGridLayoutManager extends GridLayoutManager
{
    protected HyperGridLayoutManager()
    {
        super(0);
    }

    @Override
    public final void calculateItemDecorationsForChild(final View child, final Rect outRect)
    {
        // Without a RecyclerView or span info nothing happens, not even the super call, so outRect
        // is left as it was passed in.
        if(this.mRecyclerView != null && this.spanInfo != null)
        {
            final int position=this.mRecyclerView.getChildAdapterPosition(child);
            final int row = g.i(position, b);
            
            final Rect decorInsets=this.mRecyclerView.getItemDecorInsetsForChild(child);
            
            // The value for this position is compared with the one for the last adapter position,
            // getItemCount()-1; either branch writes the bottom of the RecyclerView's inset
            // rectangle before super runs.
            if(row != g.i(getItemCount()-1, b))
            {
                decorInsets.bottom=Math.round(0.0F);
            }
            else
            {
                decorInsets.bottom=0;
            }
            
            // Example: columnWidth 100, spacing 8 and a span of 2 give a width of 108 * 2 - 8 =
            // 208 px.
            final int columnSpan = g.k(position);
            final ViewGroup.LayoutParams l=child.getLayoutParams();
            
            // Width covers all spanned columns plus the gaps between them
            l.width=Math.round((this.spanInfo.columnWidth + this.spanInfo.spacing) * columnSpan - this.spanInfo.spacing);
            
            super.calculateItemDecorationsForChild(child, outRect);

        }
    }

    @Override
    public final boolean canScrollVertically()
    {
        return true;
    }
    
    @Override
    public final void layoutDecoratedWithMargins(final View child, int left, final int top, int right, final int bottom)
    {
        // When spanInfo is missing or has no columns, this override returns without calling super,
        // so this call does not position the child.
        if(this.spanInfo != null && this.spanInfo.spanCount > 0)
        {
            final int position = this.mRecyclerView.getChildAdapterPosition(child);
            final int column = g.j(position, b);
            final int columnSpan = g.k(position);
            
            float colSize = this.spanInfo.columnWidth + this.spanInfo.spacing;
            // column is the span index, so the columns before this one in the row take column steps.
            float left2 = getPaddingStart() + column * colSize;
            
            boolean rtl = isLayoutRTL();
            int width = getWidth();
            
            // The incoming left and right are ignored. With paddingStart 16, column 1, columnWidth
            // 100, spacing 8 and span 2: left2 = 16 + 108 = 124, newLeft = 124, newRight = 124 +
            // 208 = 332.
            int newLeft = Math.round(left2);
            int newRight = Math.round(left2 + (colSize * columnSpan - this.spanInfo.spacing));

            // In RTL the box is mirrored against the full width: with width 1080 the example above
            // becomes left 748 and right 956. Top and bottom pass through unchanged.
            super.layoutDecoratedWithMargins(child,
                rtl ? width - newRight : newLeft,
                top,
                rtl ? width - newLeft : newRight,
                bottom);
        }
    }
    
    /**
     * Column geometry read by both layout overrides; replaced only in onMeasure, which hands the
     * previous instance to the shared pool at that moment.
     */
    public RecycledSpanInfo spanInfo;
    /**
     * Content width (measured width minus start and end padding) that spanInfo was last computed
     * for; it starts at 0, so a content width of 0 never triggers a computation.
     */
    public int cachedWidth;
    
    @Override
    public final void onMeasure(final RecyclerView.Recycler recycler, final RecyclerView.State state, final int widthSpec, final int heightSpec)
    {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        
        // Recomputing only on a width change keeps repeated measure passes at one width from
        // touching the pool; getWidth() is used only when no RecyclerView is attached.
        if(this.cachedWidth != (((this.mRecyclerView == null) ? getWidth() : this.mRecyclerView.getMeasuredWidth())
        - (getPaddingStart() + getPaddingEnd()))) 
        {
            this.cachedWidth = ((this.mRecyclerView == null) ? getWidth() : this.mRecyclerView.getMeasuredWidth())
                - (getPaddingStart() + getPaddingEnd());
            
            // Return the current span info to the pool, which keeps at most 10 entries
            synchronized (RecycledSpanInfo.poolLock)
            {
                // The pool is a singly linked list through next, and poolSize is read and written
                // under the same poolLock; when the pool is full, the old instance is simply not
                // kept.
                final int poolSize = RecycledSpanInfo.poolSize;
                if (poolSize < 10 && this.spanInfo != null)
                {
                    this.spanInfo.next = RecycledSpanInfo.pool;
                    RecycledSpanInfo.pool = this.spanInfo;
                    RecycledSpanInfo.poolSize = poolSize + 1;
                }
            }
            
            final float availableWidth = this.cachedWidth;
            
            // Take a span info from the pool, or create one when the pool is empty
            RecycledSpanInfo info;
            synchronized (RecycledSpanInfo.poolLock)
            {
                // The lock is released between push and pop, so the instance just returned can be
                // the one taken again here, or another layout manager may take it first.
                info = RecycledSpanInfo.pool;
                if (info != null)
                {
                    RecycledSpanInfo.pool = info.next;
                    // Clearing next detaches the taken instance so it holds no link into the pool.
                    info.next = null;
                    RecycledSpanInfo.poolSize--;
                }
            }
            if (info == null)
            {
                info = new RecycledSpanInfo();
            }
            
            final float totalWidth = availableWidth + 0.0F;
            final int columns = (int) (totalWidth / 0.0F);
            info.columnWidth = Math.min(0.0F, totalWidth / columns - 0.0F);
            info.spanCount = columns;
            info.spacing = 0.0F;
            this.spanInfo = info;
            // spanCount was stored unclamped just above; here it is raised to at least 1, and the
            // next two lines keep column width and spacing non-negative before the layout methods
            // read them.
            info.spanCount = Math.max(1, columns);
            this.spanInfo.columnWidth = Math.max(0.0F, this.spanInfo.columnWidth);
            this.spanInfo.spacing = Math.max(0.0F, this.spanInfo.spacing);
            
            // Called with the clamped count, so it receives at least 1.
            I(this.spanInfo.spanCount);
        }
    }
}
