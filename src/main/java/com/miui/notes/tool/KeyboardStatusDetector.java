/*
 * Detects the soft keyboard appearing or disappearing by listening to global layout passes on a
 * fragment's view or an activity's content view. Each pass compares the root view's height with
 * the visible window frame. The listener is called only on transitions, tracked in
 * mKeyboardVisible. Register through registerFragment or registerActivity and unregister with the
 * matching method; only the most recently created layout listener is kept for removal.
 */
package com.miui.notes.tool;

import com.miui.common.tool.UIUtils;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;


public class KeyboardStatusDetector {
    private KeyboardVisibilityListener mVisibilityListener;
    private boolean mKeyboardVisible;
    /**
     * Base threshold in pixels. Each register call adds the navigation bar height, so registering
     * twice adds it twice.
     */
    private int mMinKeyBoardHeight = 150;
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    public KeyboardStatusDetector() {
        mKeyboardVisible = false;
    }

    public void registerFragment(Fragment fragment) {
        // Needs the fragment's view to exist, so call this only after the view has been created.
        mMinKeyBoardHeight += UIUtils.getNavigationBarHeight(fragment.getActivity());
        registerView(fragment.getView());
    }

    public void registerActivity(Activity activity) {
        mMinKeyBoardHeight += UIUtils.getNavigationBarHeight(activity);
        registerView(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private KeyboardStatusDetector registerView(final View view) {
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Without a listener nothing is measured, and mKeyboardVisible keeps its last
                // value.
                if (mVisibilityListener == null) {
                    return;
                }

                Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                // Height of the root view that lies outside the visible frame. Example: root 2340,
                // frame 0 to 1440, gives a diff of 900. That exceeds 150 plus a 130 navigation bar
                // (280), so the keyboard counts as visible.
                int heightDiff = view.getRootView().getHeight() - (rect.bottom - rect.top);
                if (heightDiff > mMinKeyBoardHeight) { // large enough height difference, probably a keyboard
                    // Reports only a change of state, not every layout pass.
                    if (!mKeyboardVisible) {
                        mKeyboardVisible = true;
                        mVisibilityListener.onVisibilityChanged(true);
                    }
                } else if (mKeyboardVisible) {
                    mKeyboardVisible = false;
                    mVisibilityListener.onVisibilityChanged(false);
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        return this;
    }

    public KeyboardStatusDetector setVisibilityListener(KeyboardVisibilityListener listener) {
        this.mVisibilityListener = listener;
        return this;
    }

    public void unRegister(Fragment fragment) {
        unRegisterView(fragment.getView());
    }

    public void unRegister(Activity activity) {
        unRegisterView(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    public void unRegisterView(View view) {
        // Removes the listener created by the most recent register call.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean keyboardVisible);
    }

}
