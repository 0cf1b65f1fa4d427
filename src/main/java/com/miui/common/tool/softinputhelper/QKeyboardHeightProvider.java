package com.miui.common.tool.softinputhelper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keyboard heights before Android R, which has no IME insets: the height is the part of the
 * decor view that the visible window frame leaves uncovered at the bottom, read on each layout.
 */
public class QKeyboardHeightProvider extends BaseKeyboardHeightProvider {
    private final Rect mVisibleFrame = new Rect();

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = () -> {
        if (!mEnable) {
            return;
        }
        mDecorView.getWindowVisibleDisplayFrame(mVisibleFrame);
        int height = Math.max(mDecorView.getRootView().getHeight() - mVisibleFrame.bottom, 0);
        if (height != mImeHeight || mForceMode) {
            mImeHeight = height;
            notifyKeyboardHeightChanged(mContentView.getRootWindowInsets(), height, getScreenOrientation());
            notifyKeyboardHeightChangedEnd(getScreenOrientation(), mContentView.getRootWindowInsets());
        }
    };

    public QKeyboardHeightProvider(View contentView, View decorView, KeyboardHeightListener listener) {
        super(contentView, decorView, listener);
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    public void release() {
        // Listeners get height 0 with null insets before the layout listener is detached.
        notifyKeyboardHeightChanged(null, 0, getScreenOrientation());
        mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
    }
}
