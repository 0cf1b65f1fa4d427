package com.miui.common.tool.softinputhelper;

import android.view.View;
import android.view.WindowInsets;

/**
 * Keeps the content view's bottom padding equal to the keyboard height, while it moves and once it
 * settles. Subclasses adjust the height in updateViewPaddingBottom.
 */
public class KeyboardPaddingProcessor implements KeyboardHeightListener {

    @Override
    public void onKeyboardHeightChanged(View contentView, WindowInsets insets, int newHeight, int preHeight) {
        updateViewPaddingBottom(contentView, insets, newHeight);
    }

    @Override
    public void onKeyboardHeightChangedEnd(View contentView, WindowInsets insets, int newHeight) {
        updateViewPaddingBottom(contentView, insets, newHeight);
    }

    protected void updateViewPaddingBottom(View view, WindowInsets insets, int bottomHeight) {
        if (view == null) {
            return;
        }
        int bottom = Math.max(bottomHeight, 0);
        if (view.getPaddingBottom() != bottom) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        }
    }
}
