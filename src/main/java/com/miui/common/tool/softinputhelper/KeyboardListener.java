package com.miui.common.tool.softinputhelper;

/**
 * Told by the screen that tracks the soft keyboard when it shows or hides, and when its height has
 * settled.
 */
public interface KeyboardListener {
    void onKeyboardVisibleChanged(boolean visible);

    void onKeyboardChangeEnd();
}
