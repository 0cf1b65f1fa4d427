/*
 * A ListView for notes that adds an inflated header (a search bar plus a ViewStub wrapped in
 * SearchStub) and a footer holding a spacer view. On each measure pass it sizes the spacer from
 * the parent's height, the number of data rows and the search stub's height. On its first measure
 * it also places the first data row just below the search stub. The header's measured height and a
 * uniform row height let getScrollOffset estimate the scroll distance, which onScrollChanged
 * passes to the registered listener. Header and footer positions are kept out of item clicks and
 * action mode, and several fields are carried through SavedState.
 */
package com.miui.notes.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.notes.R;

public class NoteListView extends ListView {
    /**
     * First child of the header view; its visibility is what SavedState records.
     */
    private View searchBar;
    private View footerStub;
    private SearchStub searchStub;
    /**
     * Measured once in init and only read by getScrollOffset, so a later change in the header's
     * size is not reflected.
     */
    private int headerHeight = 0;
    View footerView;
    ViewGroup headerView;
    /**
     * Height assumed for every data row; the footer spacer and the scroll offset both depend on
     * it. Package-private so SavedState can copy it.
     */
    int rowHeight = 0;
    private OnScrollOffsetListener scrollOffsetListener;
    boolean footerStubEnabled;
    boolean scrollListenerEnabled;
    /**
     * Stays false until the first onMeasure has positioned the list; restoring it from SavedState
     * stops that from happening again.
     */
    boolean selectionRestored;
    private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

    public NoteListView(Context context) {
        super(context);
        init(null);
    }

    public NoteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NoteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.note_list_header,
                null, false);
        addHeaderView(headerView, null, false);
        searchBar = headerView.getChildAt(0);
        ((TextView) searchBar.findViewById(android.R.id.input)).setHint(R.string.search_hint);
        searchStub = new SearchStub((ViewStub) headerView.getChildAt(1));

        // measure header
        headerView.measure(0, 0);
        // A measure spec of 0 means UNSPECIFIED, so this is the header's natural height,
        // independent of the list's width.
        headerHeight = headerView.getMeasuredHeight();

        // Inflating against this list without attaching gives the footer list-style layout params,
        // which onMeasure later edits for the spacer.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.list_footer, this, false);
        addFooterView(footerView);
        footerStub = footerView.findViewById(R.id.footer_stub);
        footerStubEnabled = true;

        setOnScrollListener(scrollListener);
        scrollListenerEnabled = true;

        int[] rowHeightAttr = new int[] {
                android.R.attr.layout_height
        };
        TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(R.style.Widget_ListView_Item_SingleLine, rowHeightAttr);
        // Reads the row height from the single-line item style's layout_height; falls back to 0
        // when the style lacks it.
        rowHeight = a.getDimensionPixelOffset(0, 0);
        a.recycle();
    }

    public void setRowHeight(int height) {
        rowHeight = height;
        // invalidate only redraws, so the footer spacer picks up the new height on the next
        // measure pass.
        invalidate();
    }

    public void setSearchBarVisible(boolean visible) {
        searchBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public View getSearchBar() {
        return searchBar;
    }

    public void setSearchStubVisible(boolean visible) {
        searchStub.setVisible(visible);
    }

    public SearchStub getSearchStub() {
        return searchStub;
    }

    public void setFooterStubEnabled(boolean enabled) {
        footerStubEnabled = enabled;
    }

    public void setScrollListenerEnabled(boolean enabled) {
        scrollListenerEnabled = enabled;
    }

    public void setOnSearchClickListener(View.OnClickListener listener) {
        searchBar.setOnClickListener(listener);
    }

    public void setOnScrollOffsetListener(OnScrollOffsetListener listener) {
        scrollOffsetListener = listener;
    }

    /**
     * Adapter position 0 is the header, so first - 1 full rows lie above the first visible row.
     * Example: first = 3, child top = -20, headerHeight 100, rowHeight 60 gives 20 + 100 + 2 * 60
     * = 240.
     */
    public int getScrollOffset() {
        int scrolled = 0;

        if (getChildCount() != 0) {
            int first = getFirstVisiblePosition();
            scrolled = -getChildAt(0).getTop();
            scrolled = Math.max(scrolled, 0);

            if (first > 0) { // not the first item
                scrolled += headerHeight + (first - 1) * rowHeight;
            } else { // the first item
                // The header itself is on screen, so the offset is only how far its top has moved
                // above the list.
                scrolled = Math.max(-getChildAt(0).getTop(), 0);
            }
        }

        return scrolled;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int searchStubHeight = searchStub.getStubHeight();

        if (!selectionRestored) {
            // Scrolls the header out of view by putting the first data row searchStubHeight pixels
            // from the top.
            setSelectionFromTop(getHeaderViewsCount(), searchStubHeight);
            selectionRestored = true;
        }

        if (footerStubEnabled) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // UNSPECIFIED heights leave the spacer as it was, since there is no bound to fill.
            if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST) {
                ListAdapter adapter = getAdapter();
                int dataHeight = 0;

                if (adapter != null) {
                    // With headers or footers present, the count includes them, so they are
                    // subtracted. Example: 7 items, 1 header, 1 footer, rowHeight 60 gives 300.
                    dataHeight = (adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount())
                            * rowHeight;
                }

                // Example: height 1000, dataHeight 300, searchStubHeight 50 gives a 650 px spacer;
                // once the rows overflow it is clamped to 0.
                int stubHeight = height - dataHeight - searchStubHeight;
                stubHeight = Math.max(stubHeight, 0);
                // The spacer is changed only when its height differs, so a measure pass does not
                // keep requesting another layout.
                if (footerStub.getLayoutParams().height != stubHeight) {
                    footerStub.getLayoutParams().height = stubHeight;
                    footerStub.requestLayout();
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // treat the non-data item clicks as no-op directly
        if (!isDataItem(position)) {
            // Returning true reports the click as handled without calling the item click listener.
            return true;
        }

        return super.performItemClick(view, position, id);
    }

    public boolean isDataItem(int position) {
        // Example: 7 items with 1 header and 1 footer make positions 1 to 5 data items.
        return position >= getHeaderViewsCount() && position < (getCount() - getFooterViewsCount());
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollOffsetListener != null) {
            scrollOffsetListener.onScrollOffsetChanged(this, getScrollOffset());
        }
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        final Adapter adapter = getAdapter();
        int dataItemCount = 0;

        if (adapter != null) {
            dataItemCount = adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
        }

        // With no data rows, no action mode is started and null is returned.
        return dataItemCount > 0 ? super.startActionMode(callback) : null;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), this);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState, so it is always a SavedState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        footerStubEnabled = savedState.footerStubEnabled;
        scrollListenerEnabled = savedState.scrollListenerEnabled;
        selectionRestored = savedState.selectionRestored;
        rowHeight = savedState.rowHeight;

        // Only a boolean was saved, so an INVISIBLE search bar comes back as GONE.
        setSearchBarVisible(savedState.searchBarVisible);
    }
}
