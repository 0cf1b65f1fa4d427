package com.miui.common.tool.softinputhelper;

import android.view.View;
import android.view.WindowInsets;

/**
 * Heights passed in are never negative. onKeyboardHeightChanged may fire many times during one
 * keyboard animation; onKeyboardHeightChangedEnd fires once the height has settled. The insets are
 * null when the provider is released.
 */
public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(View contentView, WindowInsets insets, int newHeight, int preHeight);

    void onKeyboardHeightChangedEnd(View contentView, WindowInsets insets, int newHeight);
}
