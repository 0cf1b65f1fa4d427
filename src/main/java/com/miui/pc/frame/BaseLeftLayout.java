/*
 * Routes the key events of a LinearLayout pane through an optional listener before the layout's
 * own handling. Key down, key up and shortcut events each go to the listener first. A true result
 * ends the event there, and the superclass never sees it. A false result, or no listener at all,
 * falls through to the default LinearLayout handling, so the pane works as a plain layout until
 * setKeyShortCutListener is called.
 */
package com.miui.pc.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.miui.richeditor.OnKeyDownAndShortCutListener;

/**
 * The left pane of the desktop screen. Keys that reach it go to its key listener first.
 */
public class BaseLeftLayout extends LinearLayout {
    /**
     * Null until setKeyShortCutListener runs, which is why every override checks it before use.
     */
    private OnKeyDownAndShortCutListener mKeyShortCutListener;

    public BaseLeftLayout(Context context) {
        super(context);
    }

    public BaseLeftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLeftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyShortCutListener(OnKeyDownAndShortCutListener listener) {
        mKeyShortCutListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true reports the key as consumed, so parents and the default handling skip it.
        if (mKeyShortCutListener != null && mKeyShortCutListener.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mKeyShortCutListener != null && mKeyShortCutListener.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        // Shortcut events take the same path: the listener can claim a shortcut before the
        // framework looks it up.
        if (mKeyShortCutListener != null && mKeyShortCutListener.onKeyShortcut(keyCode, event)) {
            return true;
        }
        return super.onKeyShortcut(keyCode, event);
    }
}
