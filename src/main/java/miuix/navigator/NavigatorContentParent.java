/*
 * Frame layout that reorders how its bottom navigation, secondary content and primary content
 * children are drawn, finding them by their view ids. Child indices are recomputed after inflation
 * and on every child add or remove, and getChildDrawingOrder maps drawing positions over them
 * according to two flags whose setters invalidate on change. The divider is moved to the end of
 * the child list before indexing, and its slot is never remapped.
 */
package miuix.navigator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NavigatorContentParent extends FrameLayout {
    /**
     * The defaults give the natural order: bottom navigation on top and primary content not
     * lifted.
     */
    private boolean mBottomNavigationOnTop = true;
    private boolean mPrimaryContentOnTop = false;

    private int mBottomNavigationIndex = -1;
    private int mSecondaryContentIndex = -1;
    private int mPrimaryContentIndex = -1;

    public NavigatorContentParent(Context context) {
        this(context, null);
    }

    public NavigatorContentParent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigatorContentParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this, getChildDrawingOrder is not consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    private void updateChildIndices() {
        // The indices are reset first so a removed child leaves -1; with duplicate ids, the last
        // matching child wins.
        mBottomNavigationIndex = -1;
        mSecondaryContentIndex = -1;
        mPrimaryContentIndex = -1;
        for (int i = 0; i < getChildCount(); i++) {
            final int id = getChildAt(i).getId();
            if (id == R.id_2.bottom_navigation_container) {
                mBottomNavigationIndex = i;
            } else if (id == R.id_2.secondary_content_decor_wrapper) {
                mSecondaryContentIndex = i;
            } else if (id == R.id_2.content_decor_wrapper) {
                mPrimaryContentIndex = i;
            }
        }
    }

    @Override
    public int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Bottom navigation and secondary content must both exist and fall below childCount;
        // otherwise the natural order is kept.
        if (mBottomNavigationIndex < 0 || mSecondaryContentIndex < 0
                || mBottomNavigationIndex >= childCount || mSecondaryContentIndex >= childCount) {
            return drawingPosition;
        }

        // Here the three slots are permuted: with secondary 0, primary 1 and bottom 2, and bottom
        // on top, the order becomes primary, secondary, bottom; with bottom not on top, it becomes
        // primary, bottom, secondary.
        if (mPrimaryContentOnTop && mPrimaryContentIndex >= 0 && mPrimaryContentIndex < childCount) {
            if (drawingPosition == mPrimaryContentIndex) {
                return mBottomNavigationOnTop
                        ? mSecondaryContentIndex
                        : mBottomNavigationIndex;
            }
            if (drawingPosition == mSecondaryContentIndex) {
                return mPrimaryContentIndex;
            }
            if (!mBottomNavigationOnTop && drawingPosition == mBottomNavigationIndex) {
                return mSecondaryContentIndex;
            }
            return drawingPosition;
        }

        if (mBottomNavigationOnTop) {
            return drawingPosition;
        }
        // Swaps the two slots: with secondary 0 and bottom 2, bottom draws first and secondary
        // draws over it.
        if (drawingPosition == mSecondaryContentIndex) {
            return mBottomNavigationIndex;
        }
        if (drawingPosition == mBottomNavigationIndex) {
            return mSecondaryContentIndex;
        }
        return drawingPosition;
    }

    /**
     * Whether the bottom navigation is drawn above the secondary content.
     */
    public boolean isBottomNavigationOnTop() {
        return mBottomNavigationOnTop;
    }

    public boolean isPrimaryContentOnTop() {
        return mPrimaryContentOnTop;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        final View divider = findViewById(R.id_2.divider);
        if (divider != null && divider.getParent() == this) {
            // Keep divider above panels to avoid the content area covering it.
            divider.bringToFront();
        }
        // Runs after bringToFront, which reorders the children, so the indices match the final
        // order.
        updateChildIndices();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        updateChildIndices();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        updateChildIndices();
    }

    public void setBottomNavigationOnTop(boolean bottomNavigationOnTop) {
        // Invalidates only on a real change; the new order takes effect on the next draw.
        if (mBottomNavigationOnTop != bottomNavigationOnTop) {
            mBottomNavigationOnTop = bottomNavigationOnTop;
            invalidate();
        }
    }

    public void setPrimaryContentOnTop(boolean primaryContentOnTop) {
        if (mPrimaryContentOnTop != primaryContentOnTop) {
            mPrimaryContentOnTop = primaryContentOnTop;
            invalidate();
        }
    }
}
