/*
 * Turns the window-inset changes of one root view into keyboard events for a single
 * IKeyBoardChangedListener. On API 30 and later, addListener installs an insets listener that
 * reports show or hide, plus an insets animation callback that reports prepare, each animation
 * frame and the end. removeListener detaches both. onStart records the keyboard's target
 * visibility so every onProgress and onEnd call can say which way the animation is heading. The
 * listener may be set before or after addListener, because the callbacks read the field each time
 * they run.
 */
package com.miui.notes.ai.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import androidx.annotation.NonNull;

import com.miui.notes.base.utils.Logger;

import java.util.List;

public class KeyboardListenerHelper {
    View mRootView;

    /**
     * Only one receiver is held; while it is null, every event is dropped.
     */
    private IKeyBoardChangedListener mKeyBoardChangedListener;

    public KeyboardListenerHelper(View rootView) {
        this.mRootView = rootView;
    }

    /**
     * Set in onStart from the root insets, which already hold the state the running animation ends
     * in. It is reported unchanged with each frame and at the end.
     */
    boolean mTargetImeVisible = false;
    int mTargetHeight;
    int mImeHeight;
    // Same value as WindowInsets.Type.ime(), kept literal so older platforms can load the class
    private static int IME_MASK = 8;

    /**
     * Does nothing below API 30, where WindowInsets.Type and WindowInsetsAnimation do not exist.
     * Calling it replaces any insets listener or animation callback already set on the root view.
     */
    public void addListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mRootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
                    int imeHeight = insets.getInsets(WindowInsets.Type.ime()).bottom;

                    Logger.INSTANCE.d("KeyboardListenerHelper", "onApplyWindowInsets IME_MASK: " + insets.isVisible(IME_MASK)
                            + " ,imeHeight:" + imeHeight);
                    // Every insets dispatch fires either show with the bottom inset height or
                    // hide, so listeners can receive the same state repeatedly.
                    if (insets.isVisible(IME_MASK) && imeHeight >= 0) {
                        if (mKeyBoardChangedListener != null) {
                            mKeyBoardChangedListener.onShowKeyboard(imeHeight);
                        }
                    } else if (!insets.isVisible(IME_MASK)) {
                        if (mKeyBoardChangedListener != null) {
                            mKeyBoardChangedListener.onHideKeyboard();
                        }
                    }
                    // Insets are returned as received, without being consumed.
                    return insets;
                }
            });

            // DISPATCH_MODE_CONTINUE_ON_SUBTREE lets child views still receive these animation
            // callbacks.
            mRootView.setWindowInsetsAnimationCallback(new WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
                @Override
                public void onPrepare(@NonNull WindowInsetsAnimation animation) {
                    if (mKeyBoardChangedListener != null) {
                        mKeyBoardChangedListener.onPrepare();
                    }
                    super.onPrepare(animation);
                }

                @NonNull
                @Override
                public WindowInsetsAnimation.Bounds onStart(@NonNull WindowInsetsAnimation animation, @NonNull WindowInsetsAnimation.Bounds bounds) {
                    // At onStart the root insets reflect the end of the animation, so this
                    // captures whether the keyboard will end up shown. If the root insets are
                    // null, the previous target is kept.
                    if (mRootView.getRootWindowInsets() != null) {
                        int imeBottom = mRootView.getRootWindowInsets().getInsets(WindowInsets.Type.ime()).bottom;
                        mTargetImeVisible = mRootView.getRootWindowInsets().isVisible(IME_MASK);
                        mTargetHeight = imeBottom;

                    }
                    return super.onStart(animation, bounds);

                }

                @NonNull
                @Override
                public WindowInsets onProgress(@NonNull WindowInsets insets, @NonNull List<WindowInsetsAnimation> runningAnimations) {
                    // Interpolated keyboard height for this frame, paired with the target state.
                    // For example, while opening, the height climbs from 0 toward the final height
                    // with true on every frame.
                    int imeHeight = insets.getInsets(WindowInsets.Type.ime()).bottom;
                    if (mKeyBoardChangedListener != null) {
                        mKeyBoardChangedListener.onKeyBoardChanged(imeHeight, mTargetImeVisible);
                    }
                    return insets;
                }

                @Override
                public void onEnd(@NonNull WindowInsetsAnimation animation) {
                    // Reports the settled height. If the root insets are null, no end event is
                    // sent, although the super call still runs.
                    if (mRootView.getRootWindowInsets() != null) {
                        int imeBottom = mRootView.getRootWindowInsets().getInsets(WindowInsets.Type.ime()).bottom;
                        if (mKeyBoardChangedListener != null) {
                            mKeyBoardChangedListener.onKeyBoardChangedEnd(imeBottom, mTargetImeVisible);
                        }
                    }
                    super.onEnd(animation);
                }
            });
        }
    }

    /**
     * Clears both hooks; the animation callback exists only on API 30 and later. The listener
     * field is kept, so a later addListener resumes delivery to it.
     */
    public void removeListener() {
        mRootView.setOnApplyWindowInsetsListener(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mRootView.setWindowInsetsAnimationCallback(null);
        }
    }

    public void setKeyBoardChangedListener(IKeyBoardChangedListener listener) {
        this.mKeyBoardChangedListener = listener;
    }

    public interface IKeyBoardChangedListener {
        void onPrepare();

        void onKeyBoardChangedEnd(int imeHeight, boolean isShowKeyBoard);

        void onKeyBoardChanged(int imeHeight, boolean isShowKeyBoard);

        void onShowKeyboard(int imeHeight);

        void onHideKeyboard();

    }

    /**
     * True only for a QWERTY hardware keyboard in the current configuration. Other types, such as
     * KEYBOARD_12KEY or KEYBOARD_NOKEYS, give false.
     */
    public static boolean isHardwareKeyboard(Context context) {
        int keyboardType = context.getResources().getConfiguration().keyboard;
        boolean hasHardKeyBoard = keyboardType == Configuration.KEYBOARD_QWERTY;
        return hasHardKeyBoard;
    }
}
