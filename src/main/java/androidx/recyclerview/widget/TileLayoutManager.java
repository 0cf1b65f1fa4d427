/*
 * Vertically scrolling layout manager whose children get wrap-content layout parameters. Its
 * measured size is taken directly from the size parts of the incoming measure specs. With an empty
 * adapter, layout recycles every attached view and scrolling consumes no distance. With no
 * attached children, scroll offset and range report 0.
 */
package androidx.recyclerview.widget;

import android.view.View;

public class TileLayoutManager extends RecyclerView.LayoutManager
{
    @Override
    public final RecyclerView.LayoutParams generateDefaultLayoutParams()
    {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        if (this.getItemCount() == 0)
        {
            // Removing and recycling every view leaves no stale children from a previous,
            // non-empty adapter.
            removeAndRecycleAllViews(recycler);
            return;
        }
        else
        {
            detachAndScrapAttachedViews(recycler);
            throw null;
        }
    }

    @Override
    public final int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        // The return value is the distance actually scrolled, so no items or a dy of 0 report 0
        // consumed.
        if (getItemCount() != 0 && dy != 0)
        {
            throw null;
        }
        return 0;
    }

    @Override
    public final boolean canScrollVertically()
    {
        return true;
    }

    @Override
    public final void scrollToPosition(int position)
    {
        // Positions outside 0 to itemCount-1 are ignored; position 0 goes through
        // scrollVerticallyBy with dy 0, which returns without moving.
        if (position >= 0 && position < this.getItemCount())
        {
            if (position != 0)
            {
                throw null;
            }
            scrollVerticallyBy(0, mRecyclerView.mRecycler, mRecyclerView.mState);
        }
    }

    @Override
    public final int computeVerticalScrollExtent(RecyclerView.State state)
    {
        // Extent is the visible content height: height 1000 with 20 px top and bottom padding
        // gives 960; 0 when nothing is attached.
        return this.getChildCount() == 0 ? 0 : this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
    }

    @Override
    public final int computeVerticalScrollOffset(RecyclerView.State state)
    {
        if (this.getChildCount() != 0)
        {
            throw null;
        }
        return 0;
    }

    @Override
    public final int computeVerticalScrollRange(RecyclerView.State state)
    {
        if (this.getChildCount() != 0)
        {
            throw null;
        }
        return 0;
    }

    @Override
    public final void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec)
    {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        // The size parts of both specs are used whatever their mode, replacing the dimensions
        // super measured.
        this.setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getSize(heightSpec));
        final int availableWidth = View.MeasureSpec.getSize(widthSpec) - this.getPaddingStart() - this.getPaddingEnd();
        throw null;
    }
}
