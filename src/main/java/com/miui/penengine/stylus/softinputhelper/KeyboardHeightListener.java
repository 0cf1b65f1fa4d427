/*
 * Callback that receives a root view, the current keyboard height and the screen orientation.
 */
package com.miui.penengine.stylus.softinputhelper;

import android.view.View;

public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(View rootView, int height, int orientation);
}
