/*
 * Scroll view for the full-screen editor that changes how requests to bring a child rectangle on
 * screen are handled. After inflation it reads an extra offset from resources. In
 * requestChildRectangleOnScreen it either swallows the request, scrolls up by itself, or shifts
 * the rectangle down by that offset before the standard handling runs.
 */
package com.miui.richeditor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.miui.notes.R;

public class FullScreenRichEditScrollView extends RichEditScrollView {

    protected int mRequestFocusChildAdd = 0;

    public FullScreenRichEditScrollView(Context context) {
        super(context);
    }

    public FullScreenRichEditScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenRichEditScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final Resources res = getContext().getResources();
        mRequestFocusChildAdd = res.getDimensionPixelSize(R.dimen.notes_edit_request_child_focus_add);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        //如果存在EditMenu 不能滚动
        if (mEditor.hasShowingMenu()) {
            // Returning true reports the request as handled, so nothing scrolls while a menu shows
            // or while forbidScroll is set.
            return true;
        }

        if (forbidScroll) {
            return true;
        }

        if (mEditor.isInDragMode()) {
            return false;
        }

        getLocalVisibleRect(mVisibleRect);
        // If the rectangle starts above the visible top, the view scrolls up by the difference and
        // skips the default handling. For example, a top of 120 against a visible top of 200
        // scrolls by -80.
        if (rectangle.top < mVisibleRect.top) {
            forbidComputeScroll = false;
            scrollBy(0, rectangle.top - mVisibleRect.top);
            return false;
        } else if (rectangle.bottom <= mVisibleRect.bottom) {
            forbidComputeScroll = true;
        } else {
            forbidComputeScroll = false;
        }
        if (!forbidComputeScroll) {
            rectangle.top += mRequestFocusChildAdd;
            rectangle.bottom += mRequestFocusChildAdd;
        }
        return super.requestChildRectangleOnScreen(child, rectangle, immediate);
    }
}
