package com.miui.common.tool.softinputhelper;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * Keeps the content view's bottom margin equal to the keyboard height, while it moves and once it
 * settles. Subclasses adjust the height in updateViewMarginBottom.
 */
public class KeyboardMarginProcessor implements KeyboardHeightListener {

    @Override
    public void onKeyboardHeightChanged(View contentView, WindowInsets insets, int newHeight, int preHeight) {
        updateViewMarginBottom(contentView, insets, newHeight);
    }

    @Override
    public void onKeyboardHeightChangedEnd(View contentView, WindowInsets insets, int newHeight) {
        updateViewMarginBottom(contentView, insets, newHeight);
    }

    protected void updateViewMarginBottom(View view, WindowInsets insets, int bottomMargin) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params.bottomMargin != bottomMargin) {
            params.bottomMargin = bottomMargin;
            view.setLayoutParams(params);
        }
    }
}
