/*
 * Contract for handling key down, key up and keyboard shortcut events, each returning a boolean.
 */
package com.miui.pc.component;

import android.view.KeyEvent;

public interface OnKeyDownAndShortCutListener {

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyShortcut(int keyCode, KeyEvent event);
}
