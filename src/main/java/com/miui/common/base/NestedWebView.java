/*
 * Splits each vertical drag between the nested scrolling parent and the page. onTouchEvent tracks
 * the finger's y between moves, lets the parent pre-scroll first, lets the WebView scroll the
 * rest, then reports the unused distance back to the parent. dispatchOffsetTouchEvent hands the
 * WebView a copy of each event shifted by the accumulated nested offset, so its coordinates stay
 * steady while the view itself moves.
 */
package com.miui.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that takes part in nested scrolling: a vertical drag is offered to the nested scrolling
 * parent first, and what the page does not consume is handed on again.
 */
public class NestedWebView extends WebView {
    private final int[] mScrollConsumed = new int[2];
    private final int[] mScrollOffset = new int[2];
    private int mLastY;
    /**
     * Sum of the parent's consumption and offsets since ACTION_DOWN, added to every event passed
     * to the WebView.
     */
    private int mNestedOffsetY;

    public NestedWebView(Context context) {
        this(context, null);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                mNestedOffsetY = 0;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = mLastY - y;
                mLastY = y;
                if (dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset)) {
                    dy -= mScrollConsumed[1];
                    // The parent may move this view on screen; shifting mLastY by that offset
                    // keeps the next dy measured in the moved frame.
                    mLastY -= mScrollOffset[1];
                    mNestedOffsetY += mScrollConsumed[1];
                }
                int oldScrollY = getScrollY();
                boolean handled = dispatchOffsetTouchEvent(event);
                mNestedOffsetY += mScrollOffset[1];
                int scrolled = getScrollY() - oldScrollY;
                // With dy 30 and the page scrolling 10, the parent is told 10 consumed and 20
                // unconsumed.
                dispatchNestedScroll(0, scrolled, 0, dy - scrolled, mScrollOffset);
                return handled;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
            default:
                break;
        }
        return dispatchOffsetTouchEvent(event);
    }

    private boolean dispatchOffsetTouchEvent(MotionEvent event) {
        MotionEvent ev = MotionEvent.obtain(event);
        ev.offsetLocation(0, mNestedOffsetY);
        boolean handled = super.onTouchEvent(ev);
        // The copy from obtain goes back to the pool once the WebView has handled it.
        ev.recycle();
        return handled;
    }
}
