/*
 * Reports soft keyboard state and height. At construction it picks RKeyboardHeightProvider when
 * UIUtils.isAboveAndroidR holds and QKeyboardHeightProvider otherwise. It then forwards enable,
 * force-mode, height, update and release calls to that provider. Two static checks answer whether
 * the IME inset is visible on an activity's decor view and whether the configuration reports a
 * QWERTY hardware keyboard.
 */
package com.miui.common.tool;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.miui.common.tool.softinputhelper.BaseKeyboardHeightProvider;
import com.miui.common.tool.softinputhelper.KeyboardHeightListener;
import com.miui.common.tool.softinputhelper.QKeyboardHeightProvider;
import com.miui.common.tool.softinputhelper.RKeyboardHeightProvider;

public class KeyboardHelper{
    /**
     * Set by the constructor, so every forwarding method acts on the provider chosen there.
     */
    private BaseKeyboardHeightProvider mHeightProvider = null;

    // Value of WindowInsets.Type.ime()
    public static int IME_MASK = 8;

    public static boolean isKeyboardVisibleInMultiWindowMode(Activity activity) {
        // Returns false rather than throwing when the activity, its window or the root insets are
        // missing; root insets stay null until the decor view is attached.
        if (activity != null && activity.getWindow() != null
                && activity.getWindow().getDecorView().getRootWindowInsets() != null) {
            return activity.getWindow().getDecorView().getRootWindowInsets()
                    .isVisible(KeyboardHelper.IME_MASK);
        }
        return false;
    }

    public static boolean isHardwareKeyboard(Context context) {
        // Only KEYBOARD_QWERTY counts, so 12-key or no-keys configurations return false.
        return  (context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY);
    }

    public KeyboardHelper(View decorView, View contentView, KeyboardHeightListener listener) {
        if (UIUtils.isAboveAndroidR()) {
            mHeightProvider = new RKeyboardHeightProvider(decorView, contentView, listener);
        } else {
            mHeightProvider = new QKeyboardHeightProvider(decorView, contentView, listener);
        }
    }

    public void setEnable(boolean enabled) {
        mHeightProvider.setEnable(enabled);
    }

    public void setForceMode(boolean enabled) {
        mHeightProvider.setForceMode(enabled);
    }

    public int getImeHeight() {
        return mHeightProvider.getImeHeight();
    }

    public void update() {
        if (mHeightProvider != null) {
            mHeightProvider.update();
        }
    }

    public void release() {
        mHeightProvider.release();
    }
}
