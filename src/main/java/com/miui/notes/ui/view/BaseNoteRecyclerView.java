/*
 * A RecyclerView that records where touches land and claims vertical drags for itself. During
 * interception it remembers the down position. Once a move passes the touch slop with more
 * vertical than horizontal travel, it stops every parent, spring-back layouts included, from
 * intercepting. onTouchEvent stores the latest coordinates in a reused Point that getTouchPoint
 * returns.
 */
package com.miui.notes.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import miuix.recyclerview.widget.RecyclerView;
import miuix.springback.view.SpringBackLayout;

public class BaseNoteRecyclerView extends RecyclerView {

    /**
     * Callers always get this same mutable instance, which is overwritten on each onTouchEvent.
     */
    public final Point touchPoint = new Point();

    public final int touchSlop;

    /**
     * Position of the last ACTION_DOWN seen during interception; move deltas are measured from it.
     */
    public int lastTouchX;
    public int lastTouchY;

    public BaseNoteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        final boolean ret = super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at (100,100), move to (104,130), slop 8, so dx=-4 and dy=-30; |dy|
                // exceeds the slop and |dx|<|dy|, so the drag is claimed.
                int dx = lastTouchX - x;
                int dy = lastTouchY - y;
                // Vertical drag: keep the touch stream away from all parent spring-back layouts
                if ((Math.abs(dy) > touchSlop || Math.abs(dx) > touchSlop)
                        && Math.abs(dx) < Math.abs(dy)) {
                    ViewParent parent = getParent();
                    parent.requestDisallowInterceptTouchEvent(true);
                    while (parent != null) {
                        if (parent instanceof SpringBackLayout) {
                            ((SpringBackLayout) parent).internalRequestDisallowInterceptTouchEvent(true);
                        }
                        parent = parent.getParent();
                    }
                    // Intercepts even when the superclass declined.
                    return true;
                }
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        touchPoint.set((int) e.getX(), (int) e.getY());
        return super.onTouchEvent(e);
    }

    public Point getTouchPoint() {
        return touchPoint;
    }
}
