/*
 * Shared base for keyboard height providers. It holds the content view, a decor view that falls
 * back to the content view when null, and a listener. Subclasses report heights through the two
 * notify methods, which pass the content view and skip a null listener. The mEnable flag is only
 * stored here, for subclasses to check.
 */
package com.miui.handwriting.common.softinputhelper;

import android.view.View;

public abstract class BaseKeyboardHeightProvider {
    protected View mContentView;
    protected View mDecorView = null;

    protected KeyboardHeightListener mKeyboardHeightListener;

    protected boolean mEnable = true;

    public BaseKeyboardHeightProvider(View contentView, View decorView,
                                      KeyboardHeightListener listener) {
        mContentView = contentView;
        if (decorView != null) {
            mDecorView = decorView;
        } else {
            mDecorView = contentView;
        }
        mKeyboardHeightListener = listener;
    }

    protected void notifyKeyboardHeightChanged(int height, int orientation) {
        if (mKeyboardHeightListener != null) {
            mKeyboardHeightListener.onKeyboardHeightChanged(mContentView, height, orientation);
        }
    }

    protected void notifyKeyboardHeightChangedProgress(int height, int orientation) {
        if (mKeyboardHeightListener != null) {
            mKeyboardHeightListener.onKeyboardHeightChangedProgress(mContentView, height, orientation);
        }
    }

    public abstract void release();

    protected int getScreenOrientation() {
        // Reads the configuration on every call, so a rotation shows up in the next notification;
        // needs a non-null content view.
        return mContentView.getResources().getConfiguration().orientation;
    }

    public void setEnable(boolean enable){
        mEnable = enable;
    }

}
