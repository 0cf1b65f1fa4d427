/*
 * A RelativeLayout that does its own touch dispatch. It tests the raw screen coordinates of each
 * event against two image views registered through setImageView, and a hit on either one triggers
 * that view's click directly. setImageView must be called before the first touch arrives, because
 * dispatchTouchEvent dereferences both fields. Events that fall outside both views are reported as
 * unhandled, and they never reach this layout's children.
 */
package com.miui.floatwindow.feature.root;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ActionButtonLayout extends RelativeLayout {

    /**
     * Registered through setImageView. These fields are read on every touch, so they must be
     * non-null by then.
     */
    protected ImageView mSummarySave;
    protected ImageView mSummaryRetry;

    public ActionButtonLayout(Context context) {
        super(context);
    }

    public ActionButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActionButtonLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setImageView(ImageView summarySave, ImageView summaryRetry) {
        mSummarySave = summarySave;
        mSummaryRetry = summaryRetry;
    }

    /**
     * performClick runs for each event that lands inside a button, whatever its action (down, move
     * or up), so one gesture can fire more than one click. The save view is tested first, so it
     * wins where the two views overlap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are used because they are in screen space, the same space that
        // getLocationOnScreen reports in the bounds test.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        if (isTouchInsideView(x, y, mSummarySave)) {
            mSummarySave.performClick();
            return true;
        } else if (isTouchInsideView(x, y, mSummaryRetry)) {
            mSummaryRetry.performClick();
            return true;
        }

        return false;
    }

    /**
     * For example, a view at screen position (100, 200) that is 50 wide and 40 tall accepts x from
     * 100 to 150 and y from 200 to 240.
     */
    private boolean isTouchInsideView(int x, int y, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        // inclusive check against the view's on-screen bounds
        return !(x < viewX || x > (viewX + view.getWidth()) || y < viewY || y > (viewY
                + view.getHeight()));
    }

}
