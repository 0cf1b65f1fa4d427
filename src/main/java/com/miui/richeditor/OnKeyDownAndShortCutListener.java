/*
 * Declares key-down, key-up and key-shortcut callbacks, each receiving a key code and KeyEvent.
 */
package com.miui.richeditor;

import android.view.KeyEvent;

public interface OnKeyDownAndShortCutListener {

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyShortcut(int keyCode, KeyEvent event);

}
