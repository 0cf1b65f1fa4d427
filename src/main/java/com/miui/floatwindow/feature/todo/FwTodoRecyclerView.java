/*
 * RecyclerView for the floating to-do list that caps its height at the device's real height and
 * recomputes that cap on configuration changes. On a touch, interception first checks whether a
 * row lies under the pointer, and a down on empty space is claimed. For moves, handleMoveEvent
 * lets the parent intercept unless a row is being swiped or dragged in a direction its menus can
 * use. Scrolling can be switched off, and hiding the view halts any running scroll.
 */
package com.miui.floatwindow.feature.todo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.todo.view.BaseTodoRecyclerView;

public class FwTodoRecyclerView extends BaseTodoRecyclerView {
    /**
     * When false, onTouchEvent returns false, so the list neither scrolls nor consumes touches
     * itself.
     */
    private boolean mEnableScroll = true;

    /**
     * Upper bound in pixels for the measured height, taken from UIUtils.getRealHeight.
     */
    protected int mMaxHeight = 0;
    private boolean mInDragMode = false;

    public FwTodoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FwTodoRecyclerView(Context context) {
        this(context, null);
        init();
    }

    public FwTodoRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    private void init() {
        updateMaxHeight();
    }

    protected void updateMaxHeight() {
        mMaxHeight = UIUtils.getRealHeight(getContext());
    }

    public void setInDragMode(boolean inDragMode) {
        mInDragMode = inDragMode;
    }

    public boolean isInDragMode() {
        return mInDragMode;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced by AT_MOST mMaxHeight, while width passes through
        // unchanged. With a cap of 2400 the list wraps its rows up to 2400 px, whatever height the
        // parent offers.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The real height can change with the configuration; requestLayout makes onMeasure apply
        // the new cap.
        updateMaxHeight();
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        View underView = findChildViewUnder((int) e.getX(), (int) e.getY());
        // Yields -1 when no row lies under the touch point.
        int position = getChildAdapterPosition(underView);
        // A touch that starts on no item, such as the empty space under the last row, is consumed
        // here. The parent may not intercept it unless a row is being swiped.
        if (position == -1 && e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (!isInSwipingMode()) {
                requestDisallowParentInterceptTouchEvent(true);
            }
            return true;
        }
        // The base overload receives the already computed position, so it need not look up the row
        // again.
        return super.onInterceptTouchEvent(e, position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnableScroll) return false;
        return super.onTouchEvent(ev);
    }

    @Override
    public void handleMoveEvent(int diff, ViewParent parent) {
        // A positive diff is a rightward move, and it counts only if the swiped row has a right
        // menu or its left side is fully open; leftward moves mirror this. mOldSwipedLayout is
        // read without a null check, so a swiped layout must be set when this is called.
        boolean rightMove = diff > 0 && (mOldSwipedLayout.hasRightMenu() || mOldSwipedLayout.isLeftCompleteOpen());
        boolean leftMove = diff < 0 && (mOldSwipedLayout.hasLeftMenu() || mOldSwipedLayout.isRightCompleteOpen());
        // While swiping, or while the adapter reports a drag, the parent is blocked only for moves
        // that act on a menu; otherwise it may intercept. The cast requires the adapter to be a
        // FwTodoListAdapter.
        if (isInSwipingMode() || (((FwTodoListAdapter) getAdapter()).isInDrag())) {
            parent.requestDisallowInterceptTouchEvent(rightMove || leftMove);
            requestDisallowParentInterceptTouchEvent(rightMove || leftMove);
        } else {
            parent.requestDisallowInterceptTouchEvent(false);
            requestDisallowParentInterceptTouchEvent(false);
        }
    }

    public void setEnableScroll(boolean enableScroll) {
        mEnableScroll = enableScroll;
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        // Only for rows with id normal_item_group is the rect offset by this list's position in
        // the window before the base call.
        if(child.getId() == R.id.normal_item_group){
            int[] locationInWindow = new int[2];
            getLocationInWindow(locationInWindow);
            rect.offset(locationInWindow[0],locationInWindow[1]);
            Log.i("FwTodoRecyclerView", "rect " + rect.toString() + " child = " +child.toString());
            Log.i("FwTodoRecyclerView", "getLocationInSurface  locationInWindow[1] = " +locationInWindow[1]);
        }
        return super.requestChildRectangleOnScreen(child, rect, immediate);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Stops any fling or smooth scroll once this view or an ancestor becomes GONE.
        if (visibility == View.GONE) {
            stopScroll();
        }
    }
}
