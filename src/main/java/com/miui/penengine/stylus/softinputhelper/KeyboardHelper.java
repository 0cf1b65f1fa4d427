/*
 * Chooses a keyboard height provider for a pair of views and forwards enable and release calls to
 * it. When isAboveAndroidR is false no provider is made, and both calls do nothing. A static
 * helper separately asks the activity's window insets whether the input method is visible.
 */
package com.miui.penengine.stylus.softinputhelper;

import android.app.Activity;
import android.view.View;

import com.miui.penengine.stylus.utils.DensityUtil;

public class KeyboardHelper {
    // WindowInsets.Type.ime()
    public static int IME_MASK = 8;
    private BaseKeyboardHeightProvider mHeightProvider = null;
    /**
     * Returns false when the activity, its window or the root insets are missing. Root insets are
     * null while the decor view is not attached.
     */
    public static boolean isKeyboardVisibleInMultiWindowMode(Activity activity) {
        if (activity != null && activity.getWindow() != null
                && activity.getWindow().getDecorView().getRootWindowInsets() != null) {
            return activity.getWindow().getDecorView().getRootWindowInsets().isVisible(IME_MASK);
        }
        return false;
    }

    /**
     * Construction has side effects: the provider registers its insets callbacks on the views
     * right away.
     */
    public KeyboardHelper(View contentView, View decorView, KeyboardHeightListener keyboardHeightListener) {
        if (DensityUtil.isAboveAndroidR()) {
            mHeightProvider = new RKeyboardHeightProvider(contentView, decorView, keyboardHeightListener);
        } else {
            mHeightProvider = null;
        }
    }


    public void setEnable(boolean enable) {
        if (mHeightProvider != null) {
            mHeightProvider.setEnable(enable);
        }
    }

    public void release() {
        if (mHeightProvider != null) {
            mHeightProvider.release();
        }
    }
}
