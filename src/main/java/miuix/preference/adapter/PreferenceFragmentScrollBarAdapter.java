/*
 * Adapts a RecyclerView to the ScrollableView interface, optionally together with a resizable
 * action bar and a spring-back container, so that a scroll bar can read the scroll position and
 * range and drive scrolling. Position and range count the action bar's collapse distance as extra
 * scroll space before the list content. The constructor registers a RecyclerView scroll listener
 * that forwards the position and range to the current scroll listener, and removeListeners
 * detaches it. The spring-back setting is read once at construction and used by scrollTo.
 */
package miuix.preference.adapter;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.internal.app.widget.ActionBarView;
import miuix.miuixbasewidget.widget.ScrollableView;
import miuix.springback.view.SpringBackLayout;

public class PreferenceFragmentScrollBarAdapter implements ScrollableView {
    private ActionBar mActionBar;
    private ActionBarView mActionBarView;
    private SpringBackLayout mSpringBackLayout;
    private RecyclerView mRecyclerView;
    /**
     * Read once in the constructor; scrollTo turns spring-back back on afterwards only when this
     * was true.
     */
    private boolean mSpringBackEnable;

    private RecyclerView.OnScrollListener recyclerViewScrollListener;

    private ScrollableView.OnActionDownListener onActionDownListener;
    private ScrollableView.OnActionUpListener onActionUpListener;
    private ScrollableView.OnScrollListener scrollListener;

    public PreferenceFragmentScrollBarAdapter(ActionBar actionbar, RecyclerView recyclerView, SpringBackLayout layout) {
        mRecyclerView = recyclerView;
        mActionBar = actionbar;
        if (mActionBar != null) {
            mActionBarView = (ActionBarView) mActionBar.getActionBarView();
        }
        mSpringBackLayout = layout;
        if (mSpringBackLayout != null) {
            mSpringBackEnable = mSpringBackLayout.springBackEnable();
        }
        initListeners();
    }

    private void initListeners() {
        recyclerViewScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                // Reports the position as soon as dragging or settling begins, so the listener
                // gets a value before the first onScrolled delta arrives.
                if ((state == RecyclerView.SCROLL_STATE_SETTLING || state == RecyclerView.SCROLL_STATE_DRAGGING) && scrollListener != null) {
                    scrollListener.onScroll(getScrollY(), getScrollRange());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollListener != null) {
                    scrollListener.onScroll(getScrollY(), getScrollRange());
                }
            }
        };
        mRecyclerView.addOnScrollListener(recyclerViewScrollListener);
    }

    @Override
    public void actionDownEventCallBack() {
        if (onActionDownListener != null) {
            onActionDownListener.onActionDown();
        }
    }

    @Override
    public void actionUpEventCallBack() {
        if (mRecyclerView != null) {
            // Sends a touch-type start and an immediate stop to nested-scroll parents, so they can
            // run their stop handling once the scroll-bar drag ends.
            mRecyclerView.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, 0);
            mRecyclerView.stopNestedScroll(0);
        }
        if (onActionUpListener != null) {
            onActionUpListener.onActionUp();
        }
    }

    @Override
    public int getScrollRange() {
        // Content height minus visible height, clamped to zero for short lists. A resizable action
        // bar adds its expanded minus collapsed height: with range 2000, extent 800, expanded 300
        // and collapsed 150, the result is 1200 + 150 = 1350.
        int scrollRange = mRecyclerView.computeVerticalScrollRange() - mRecyclerView.computeVerticalScrollExtent();
        if (mActionBarView != null && mActionBarView.isResizable()) {
            int actionBarRange = mActionBarView.getExpandedHeight() - mActionBarView.getCollapsedHeight();
            return Math.max(0, scrollRange) + actionBarRange;
        }
        return Math.max(0, scrollRange);
    }

    @Override
    public int getScrollY() {
        int scrollY = mRecyclerView.computeVerticalScrollOffset();
        if (mActionBarView != null && mActionBarView.isResizable()) {
            // Adds how far the action bar has already collapsed: expanded 300 with a current
            // height of 200 adds 100, which matches the extra space in getScrollRange.
            scrollY += mActionBarView.getExpandedHeight() - mActionBarView.getHeight();
        }
        return scrollY;
    }

    /**
     * Pushes the current position and range to the listener without waiting for a scroll event.
     */
    public void refresh() {
        if (scrollListener != null) {
            scrollListener.onScroll(getScrollY(), getScrollRange());
        }
    }

    public void removeListeners() {
        if (recyclerViewScrollListener != null) {
            mRecyclerView.removeOnScrollListener(recyclerViewScrollListener);
        }
    }

    @Override
    public void scrollTo(int y) {
        if (mSpringBackLayout != null && mSpringBackEnable) {
            mSpringBackLayout.setSpringBackEnable(false);
        }
        // The distance is measured from the combined position. nestedScrollBy lets nested-scroll
        // parents consume part of it before the list itself scrolls.
        int distance = y - getScrollY();
        mRecyclerView.nestedScrollBy(0, distance);
        if (mSpringBackLayout != null && mSpringBackEnable) {
            mSpringBackLayout.setSpringBackEnable(true);
        }
    }

    public void setOnActionDownListener(ScrollableView.OnActionDownListener listener) {
        onActionDownListener = listener;
    }

    public void setOnActionUpListener(ScrollableView.OnActionUpListener listener) {
        onActionUpListener = listener;
    }

    /**
     * Replaces any earlier listener; null stops notifications from both the scroll callbacks and
     * refresh.
     */
    @Override
    public void setOnScrollListener(ScrollableView.OnScrollListener listener) {
        scrollListener = listener;
    }
}
