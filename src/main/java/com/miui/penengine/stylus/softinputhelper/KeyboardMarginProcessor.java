/*
 * Receives keyboard height changes as a listener and ignores them, since its callback body is
 * empty.
 */
package com.miui.penengine.stylus.softinputhelper;

import android.view.View;

public class KeyboardMarginProcessor implements KeyboardHeightListener {
    @Override
    public void onKeyboardHeightChanged(View rootView, int height, int orientation) {
    }
}
