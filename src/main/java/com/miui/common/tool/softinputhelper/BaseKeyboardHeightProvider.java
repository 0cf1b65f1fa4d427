package com.miui.common.tool.softinputhelper;

import android.view.View;
import android.view.WindowInsets;

/**
 * Base for providers that report soft keyboard height to one listener. Subclasses check mEnable
 * themselves, because setEnable only stores the flag.
 */
public abstract class BaseKeyboardHeightProvider {
    protected View mContentView;
    protected View mDecorView;
    protected KeyboardHeightListener mKeyboardHeightListener;
    protected boolean mEnable = true;
    /** Also reports a height when an inset change brings no animation to report it. */
    protected boolean mForceMode = true;
    protected int mImeHeight = 0;
    private int mLastNotifiedHeight = 0;

    public BaseKeyboardHeightProvider(View contentView, View decorView, KeyboardHeightListener listener) {
        mContentView = contentView;
        // A null decor view falls back to the content view.
        mDecorView = decorView != null ? decorView : contentView;
        mKeyboardHeightListener = listener;
    }

    /** The listener always receives mContentView, with the height reported before this one. */
    protected void notifyKeyboardHeightChanged(WindowInsets insets, int height, int orientation) {
        int preHeight = mLastNotifiedHeight;
        mLastNotifiedHeight = height;
        if (mKeyboardHeightListener != null) {
            mKeyboardHeightListener.onKeyboardHeightChanged(mContentView, insets, height, preHeight);
        }
    }

    protected void notifyKeyboardHeightChangedEnd(int orientation, WindowInsets insets) {
        if (mKeyboardHeightListener != null) {
            mKeyboardHeightListener.onKeyboardHeightChangedEnd(mContentView, insets, mLastNotifiedHeight);
        }
    }

    protected int getScreenOrientation() {
        return mContentView.getResources().getConfiguration().orientation;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setForceMode(boolean forceMode) {
        mForceMode = forceMode;
    }

    public int getImeHeight() {
        return mImeHeight;
    }

    /** Reports the last known height again, for views laid out anew since it was reported. */
    public void update() {
        if (!mEnable || mContentView == null) {
            return;
        }
        WindowInsets insets = mContentView.getRootWindowInsets();
        notifyKeyboardHeightChanged(insets, mImeHeight, getScreenOrientation());
        notifyKeyboardHeightChangedEnd(getScreenOrientation(), insets);
    }

    protected void removeKeyboardHeightListener() {
        mKeyboardHeightListener = null;
    }

    public abstract void release();
}
