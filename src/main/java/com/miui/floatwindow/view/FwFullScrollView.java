/*
 * A nested scroll view whose own vertical scroll is capped at the banner view's current height, so
 * it scrolls only until the banner is gone. Every override re-reads that height, because the
 * banner may not be laid out when it is first set. Downward nested pre-scrolls are taken here up
 * to the cap, and upward ones are left alone. Focus requests from RecyclerViews are ignored. The
 * static sForbidScrollY flag turns off focus-driven scrolling. Touch moves shorter than 35 px are
 * not intercepted.
 */
package com.miui.floatwindow.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import miuix.core.widget.NestedScrollView;
import miuix.recyclerview.widget.RecyclerView;

public class FwFullScrollView extends NestedScrollView {
    private static final String TAG = "FwFullScrollView";
    /**
     * Static, so setting it affects every instance at once.
     */
    public static boolean sForbidScrollY;
    /**
     * While null, no cap applies. The overrides then behave like the base class, except the nested
     * pre-scroll hooks, which consume nothing.
     */
    View mParentScrollBannerView = null;
    private float mStartMotionY;
    RecyclerView mListContentRv = null;
    int mParentScrollHeight;

    public FwFullScrollView(Context context) {
        super(context);
    }

    public FwFullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FwFullScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view must not be null, because its height is read at once. That height is 0 until
     * layout, which is why the other methods refresh it.
     */
    public void setBannerView(View view) {
        mParentScrollBannerView = view;
        mParentScrollHeight = mParentScrollBannerView.getHeight();
    }

    public void setListContentRv(RecyclerView rv) {
        mListContentRv = rv;
    }

    /**
     * Clamps the reported scroll offset to the banner height before the base class applies it.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (mParentScrollBannerView != null) {
            mParentScrollHeight = mParentScrollBannerView.getHeight();
            scrollY = Math.min(mParentScrollHeight, scrollY);
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (mParentScrollBannerView != null) {
            mParentScrollHeight = mParentScrollBannerView.getHeight();
            y = Math.min(mParentScrollHeight, y);
        }
        Log.d(TAG, "scrollTo x = " + x + " y = " + y);
        super.scrollTo(x, y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mParentScrollBannerView != null) {
            mParentScrollHeight = mParentScrollBannerView.getHeight();
            t = Math.min(mParentScrollHeight, t);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Does not call super, so with no banner the child's pre-scroll is left entirely unconsumed.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        if (mParentScrollBannerView == null) {
            return;
        }
        mParentScrollHeight = mParentScrollBannerView.getHeight();
        int currentPos = getScrollY();
        if (dy >= 0) {
            if (currentPos + dy < mParentScrollHeight) {
                consumed[1] = dy;
            } else {
                // Consumes only the distance left before the cap. For example, with height 200,
                // position 150 and dy 80, this gives 80 - (230 - 200) = 50, which lands exactly on
                // 200.
                consumed[1] = dy - (currentPos + dy - mParentScrollHeight);
            }
            smoothScrollBy(0, consumed[1]);
        }
    }

    /**
     * Does not call super, so the pre-scroll is not passed further up. Returns true only when a
     * positive vertical distance was consumed. Upward drags (dy < 0) return false.
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow,
                                           int type) {
        boolean isDraggingY = false;
        if (mParentScrollBannerView != null) {
            mParentScrollHeight = mParentScrollBannerView.getHeight();
            int currentPos = getScrollY();
            if (dy >= 0) {
                if (currentPos + dy < mParentScrollHeight) {
                    consumed[1] = dy;
                } else {
                    consumed[1] = dy - (currentPos + dy - mParentScrollHeight);
                }
                smoothScrollBy(0, consumed[1]);
                if (consumed[1] > 0) {
                    isDraggingY = true;
                }
            }
        }
        return isDraggingY;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Ignoring focus from a RecyclerView keeps a focused list from pulling this view's scroll
        // position.
        if (focused instanceof RecyclerView) {
            return;
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        View child;
        int delta = 0;
        int childCount = getChildCount();
        // Returns zero with no child or while scrolling is forbidden, so a focus change never
        // scrolls.
        if (childCount == 0 || sForbidScrollY) {
            return 0;
        }
        int height = getHeight();
        int screenTop = getScrollY();
        int fadingEdge = getVerticalFadingEdgeLength();
        // As in the base class, the fading edge is added only when the rectangle is not at the
        // very top.
        if (rect.top > 0) {
            screenTop += fadingEdge;
        }
        child = getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        int bottom = Math.min(rect.bottom + lp.bottomMargin, child.getHeight() + lp.topMargin
                + lp.bottomMargin);
        // Only a rectangle below the adjusted top yields a delta. Anything above it returns 0.
        if (rect.top > screenTop) {
            delta += rect.top - screenTop;
            // scrolling is limited to mParentScrollHeight
            if (mParentScrollBannerView != null) {
                mParentScrollHeight = mParentScrollBannerView.getHeight();
                int currentPos = getScrollY();
                if (currentPos >= mParentScrollHeight) {
                    return 0;
                } else if (currentPos + delta > mParentScrollHeight) {
                    // With height 200, position 150 and delta 80, this returns 50, the remaining
                    // distance to the cap.
                    return  (mParentScrollHeight -  currentPos);
                }
            }
        }
        return delta;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //cancel click action after pull down
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mStartMotionY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves under 35 px from the down point stay with the children, so a short wobble
            // still counts as a click. Longer moves go to the base class, which may intercept
            // them.
            if (Math.abs(mStartMotionY - ev.getY()) < 35) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
