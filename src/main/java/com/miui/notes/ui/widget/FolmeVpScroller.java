/*
 * Scroller that replaces every requested scroll duration with its own stored value, 1500
 * milliseconds unless setMyDuration changes it, so callers cannot shorten or lengthen one scroll.
 */
package com.miui.notes.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that always uses a configurable fixed duration for scrolling.
 */
public class FolmeVpScroller extends Scroller {
    private int mDuration = 1500;
    public FolmeVpScroller(Context context) {
        super(context);
    }

    public FolmeVpScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in is ignored.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The shorter overload is also routed to the stored duration, not the default duration of
        // Scroller.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
    public int getMyDuration()
    {
        return mDuration;
    }
    public void setMyDuration(int time)
    {
        mDuration = time;
    }
}
