/*
 * The static checks ask the activity decor view's root window insets whether the IME_MASK type is
 * visible, and return false when the activity, window or insets are null. Each instance owns one
 * RKeyboardHeightProvider, which registers its inset hooks as soon as it is built. The instance
 * forwards enable and release calls to that provider.
 */
package com.miui.handwriting.common.softinputhelper;

import android.app.Activity;
import android.view.View;

/**
 * keyboard dock bar height<br/>
 * 跟随键盘收起或栈弹出。
 *
 * <ul>
 * <p>mLayoutRoot.setPadding()</p>
 * <p>mLayoutRoot.setMargin()</p>
 * <p>mLayoutRoot.setLayoutParam.height </p>
 * </ul>
 * <b>change layout properties: </b>
 */
public class KeyboardHelper {
    public static int IME_MASK = 8;

    public static boolean isKeyboardVisibleInMultiWindowMode(Activity activity){
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView().getRootWindowInsets() != null) {
            return activity.getWindow().getDecorView().getRootWindowInsets().isVisible(IME_MASK);
        }
        return false;
    }

    public static boolean isKeyboardVisible(Activity activity){
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView().getRootWindowInsets() != null) {
            return activity.getWindow().getDecorView().getRootWindowInsets().isVisible(IME_MASK);
        }
        return false;
    }
    /**
     * Assigned in the constructor, so the provider's hooks stay attached for the helper's lifetime
     * until release() is called.
     */
    private BaseKeyboardHeightProvider mHeightProvider = null;
    public KeyboardHelper(View contentView, View decorView, KeyboardHeightListener listener){

        mHeightProvider = new RKeyboardHeightProvider(contentView, decorView, listener);

    }

    public void setEnable(boolean enable){
        if (mHeightProvider != null){
            mHeightProvider.setEnable(enable);
        }
    }

    public void release() {
        if (mHeightProvider != null) {
            mHeightProvider.release();
        }
    }
}
