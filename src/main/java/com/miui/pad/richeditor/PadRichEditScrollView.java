/*
 * Scroll container for the pad editor that decides how to respond when a child asks to bring a
 * rectangle on screen. It ignores the request while a menu is showing or scrolling is forbidden,
 * rejects it during drag, scrolls up itself when the rectangle starts above the visible area, and
 * otherwise leaves it to RichEditScrollView.
 */
package com.miui.pad.richeditor;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.miui.richeditor.RichEditScrollView;

public class PadRichEditScrollView extends RichEditScrollView {

    public PadRichEditScrollView(Context context) {
        super(context);
    }

    public PadRichEditScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PadRichEditScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        Log.d("PadRichEditScrollView", "requestChildRectangleOnScreen rectangle " + rectangle.toString() + " child " + child.toString());
        // Returning true without scrolling keeps the view still while the editor menu or
        // forbidScroll is active.
        if (mEditor.hasShowingMenu()) {
            return true;
        }
        if(forbidScroll) {
            return true;
        }
        // During drag the request is refused and nothing scrolls.
        if(mEditor.isInDragMode()) {
            return false;
        }
        getLocalVisibleRect(mVisibleRect);
        // E.g. a visible top of 500 and a rectangle top of 420 give dy -80, scrolling up 80 px;
        // forbidComputeScroll is cleared before the scroll.
        if (rectangle.top < mVisibleRect.top) {
            int dy = (rectangle.top - mVisibleRect.top);
            forbidComputeScroll = false;
            scrollBy(0, dy);
            return false;
        }
        return super.requestChildRectangleOnScreen(child, rectangle, immediate);
    }

}
