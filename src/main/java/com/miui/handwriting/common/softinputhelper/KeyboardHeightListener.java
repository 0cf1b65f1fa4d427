package com.miui.handwriting.common.softinputhelper;

import android.view.View;

/**
 * Heights passed in are never negative. The progress call may fire many times during one keyboard
 * animation.
 */
public interface KeyboardHeightListener {
    /**
     * on keyboard visible.
     * After calling this method, it will be triggered when the keyboard animation appeared and disappeared.
     * @param height height of keyboard.
     * @param orientation current orientation.
     */
    void onKeyboardHeightChangedProgress(View contentView, int height, int orientation);


    /**
     * on keyboard visible.. <br/>
     * After calling this method, you will be notified when the complete keyboard pops up or closes.
     * @param height height of keyboard.
     * @param orientation current orientation.
     */
    void onKeyboardHeightChanged(View contentView, int height, int orientation);
}
