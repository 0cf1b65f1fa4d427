/*
 * Tracks the soft keyboard height on phones by listening for window insets on the decor view and
 * choosing a height rule by window state. Free-form windows take the system bar bottom inset.
 * Multi-window goes through handleMultiWindowMode and its sticky mStartKeyboardStatus flag, and
 * full screen goes through handleNormalMode. Each inset pass writes mImeHeight, publishes the
 * visibility flag to KeyboardHelper, and sends two notifications: the height first, then the end
 * of the change.
 */
package com.miui.common.tool.softinputhelper;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

import com.miui.common.app.BaseNoteApp;
import com.miui.common.tool.KeyboardHelper;
import com.miui.notes.base.utils.Logger;

//hybrid way,we get imeHeight by different ways after different status.
public class PhoneHybridKeyboardHeightProvider extends BaseKeyboardHeightProvider {
    private static final String TAG = "PhoneHybridKeyboardHeightProvider";

    /**
     * Set in multi-window once the IME inset rises above the system bar inset, or when the bar
     * inset is 0; while set, the raw IME inset is the height. Only a multi-window pass that
     * reports the IME hidden clears it.
     */
    private boolean mStartKeyboardStatus = false;

    public PhoneHybridKeyboardHeightProvider(View rootView, View mDecorView, KeyboardHeightListener keyboardHeightListener) {
        super(rootView, mDecorView, keyboardHeightListener);
        mDecorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                // When disabled, insets go to the view's own inset handling with no height update
                // and no notification.
                if (!mEnable) {
                    return view.onApplyWindowInsets(windowInsets);
                }
                Insets imeInset = windowInsets.getInsets(WindowInsets.Type.ime());
                boolean imeShow = windowInsets.isVisible(WindowInsets.Type.ime());
                Insets systemBarInset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                // In free-form the height is the system bar bottom inset whatever the IME state,
                // and imeShow is passed on unchanged.
                if (BaseNoteApp.Companion.isFreeFormScreen()) {
                    mImeHeight = systemBarInset.bottom;
                } else if (BaseNoteApp.Companion.isMultiWindowMode()) {
                    // The value returned here, possibly forced to false, is what KeyboardHelper
                    // and the log receive.
                    imeShow = handleMultiWindowMode(imeInset, systemBarInset, imeShow);
                    logMultiWindowStatus(imeInset, systemBarInset, imeShow);
                } else {
                    handleNormalMode(imeInset, systemBarInset, imeShow);
                }
                KeyboardHelper.Companion.setShowKeyboard(imeShow);
                Logger.INSTANCE.d(TAG, "onApplyWindowInsets final imeShow: " + imeShow + ", mImeHeight: " + mImeHeight);
                notifyKeyboardHeightChanged(windowInsets, mImeHeight, getScreenOrientation());
                notifyKeyboardHeightChangedEnd(getScreenOrientation(), windowInsets);
                return view.onApplyWindowInsets(windowInsets);
            }
        });
    }

    /**
     * Example with a bar inset of 120: an IME inset of 800 sets the flag, the height becomes 800,
     * and the call returns true. If the IME inset then drops to 0 while still visible, the flag
     * stays set and 0 < 120, so it returns false. A hidden IME clears the flag; if the flag was
     * already clear, mImeHeight keeps its previous value.
     */
    private boolean handleMultiWindowMode(Insets imeInset, Insets systemBarInset, boolean imeShow) {
        if (systemBarInset.bottom == 0 || imeInset.bottom > systemBarInset.bottom) {
            mStartKeyboardStatus = true;
        }
        if (mStartKeyboardStatus) {
            mImeHeight = imeInset.bottom;
        } else if (imeShow) {
            mImeHeight = systemBarInset.bottom;
        }
        if (imeShow && mStartKeyboardStatus && mImeHeight < systemBarInset.bottom) {
            return false;
        }
        if (!imeShow) {
            mStartKeyboardStatus = false;
        }
        return imeShow;
    }

    private void logMultiWindowStatus(Insets imeInset, Insets systemBarInset, boolean imeShow) {
        Logger.INSTANCE.d(TAG, "onApplyWindowInsets imeInset.bottom: " + imeInset.bottom + " systemBarInset.bottom: " + systemBarInset.bottom);
        Logger.INSTANCE.d(TAG, "onApplyWindowInsets mStartKeyboardStatus: " + mStartKeyboardStatus + " imeShow: " + imeShow);
        Logger.INSTANCE.d(TAG, "onApplyWindowInsets imeHeight: " + mImeHeight);
    }

    /**
     * Hidden gives 0. A shown IME no taller than the bar takes the bar height (IME 100, bar 120 →
     * 120), and a taller one takes its own inset (IME 800 → 800).
     */
    private void handleNormalMode(Insets imeInset, Insets systemBarInset, boolean imeShow) {
        if (imeShow && imeInset.bottom <= systemBarInset.bottom) {
            mImeHeight = systemBarInset.bottom;
        } else if (imeShow) {
            mImeHeight = imeInset.bottom;
        } else {
            mImeHeight = 0;
        }
        Logger.INSTANCE.d(TAG, "onApplyWindowInsets else imeShow: " + imeShow);
        Logger.INSTANCE.d(TAG, "onApplyWindowInsets else imeHeight: " + mImeHeight);
    }

    @Override
    public void release() {
        // Sends a final height of 0 with null insets before the listener is detached, so listeners
        // see the keyboard as gone.
        notifyKeyboardHeightChanged(null, 0, getScreenOrientation());
        mDecorView.setOnApplyWindowInsetsListener(null);
        removeKeyboardHeightListener();
    }

}
