/*
 * Listener whose two callbacks have empty bodies, so keyboard height and progress updates passed
 * to it have no effect.
 */
package com.miui.handwriting.common.softinputhelper;

import android.view.View;

public class KeyboardMarginProcessor implements KeyboardHeightListener {

    @Override
    public void onKeyboardHeightChangedProgress(View v, int height, int orientation) {
    }

    @Override
    public void onKeyboardHeightChanged(View v, int height, int orientation) {
    }
}
