/*
 * Shared base for keyboard height providers. It stores the content view, the decor view (falling
 * back to the content view when none is given) and a listener. Subclasses get a null-safe notify
 * helper and the current screen orientation. mEnable starts true, and subclasses check it before
 * reporting.
 */
package com.miui.penengine.stylus.softinputhelper;

import android.view.View;

public abstract class BaseKeyboardHeightProvider {
    protected View mContentView = null;
    protected View mDecorView = null;

    protected KeyboardHeightListener mKeyboardHeightListener = null;
    protected boolean mEnable = true;
    public BaseKeyboardHeightProvider(View contentView, View decorView, KeyboardHeightListener keyboardHeightListener) {
        mContentView = contentView;
        if (decorView != null) {
            mDecorView = decorView;
        } else {
            mDecorView = contentView;
        }
        mKeyboardHeightListener = keyboardHeightListener;
    }


    /**
     * Always reports mContentView as the root view, even when the height came from the decor view.
     */
    protected void notifyKeyboardHeightChanged(int height, int orientation) {
        if (mKeyboardHeightListener != null) {
            mKeyboardHeightListener.onKeyboardHeightChanged(mContentView, height, orientation);
        }
    }

    /**
     * Needs a non-null content view, otherwise it throws.
     */
    protected int getScreenOrientation() {
        return mContentView.getResources().getConfiguration().orientation;
    }

    public abstract void release();

    public void setEnable(boolean enable) {
        mEnable = enable;
    }
}
