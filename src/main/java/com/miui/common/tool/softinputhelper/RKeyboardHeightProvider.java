/*
 * Tracks the soft keyboard height by pairing a WindowInsetsAnimation callback on the content view
 * with an apply-insets listener on the decor view. The animation callback moves a shared phase
 * field from prepare (0) to start (1) to end (2) and reports the IME bottom inset on every
 * progress frame. The insets listener reads that phase to choose among three actions: report the
 * new height at once, schedule a report 60 ms later, or leave the reporting to the animation. Both
 * paths write mImeHeight and call the base class's notify methods. release cancels pending work,
 * reports a height of 0 and detaches both callbacks.
 */
package com.miui.common.tool.softinputhelper;

import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import androidx.annotation.NonNull;

import java.util.List;

public class RKeyboardHeightProvider extends BaseKeyboardHeightProvider {
    /**
     * Animation phase read by the insets listener: -1 before any insets animation, 0 after
     * onPrepare, 1 after onStart, 2 after onEnd; nothing sets it back to -1.
     */
    private int mRWindowAnimStatus = -1;
    /**
     * Set by the first insets dispatch after onPrepare; a second dispatch while the phase is still
     * 0 reports directly and clears it.
     */
    private boolean mRApplyWindowInsetsPrepare = false;
    /**
     * Latest height from the insets listener, read when the delayed task runs, so the task reports
     * the newest value rather than the one current at posting time.
     */
    private int mKeyboardHeightInApplyWindowInsetsListener = 0;

    public RKeyboardHeightProvider(View contentView, View decorView, KeyboardHeightListener listener) {
        super(contentView, decorView, listener);
        contentView.setWindowInsetsAnimationCallback(
                new WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
                    @Override
                    public void onPrepare(@NonNull WindowInsetsAnimation animation) {
                        if (!mEnable) {
                            return;
                        }
                        mRWindowAnimStatus = 0;
                        super.onPrepare(animation);
                    }

                    @NonNull
                    @Override
                    public WindowInsetsAnimation.Bounds onStart(@NonNull WindowInsetsAnimation animation,
                                                                @NonNull WindowInsetsAnimation.Bounds bounds) {
                        if (!mEnable) {
                            return super.onStart(animation, bounds);
                        }
                        // Once the animation starts, onProgress reports each frame, so any delayed
                        // report queued by the insets listener is cancelled.
                        mRApplyWindowInsetsPrepare = false;
                        if (mContentView != null) {
                            mContentView.removeCallbacks(mNotifyKeyboardHeightChangedTask);
                        }
                        mRWindowAnimStatus = 1;
                        return super.onStart(animation, bounds);
                    }

                    @Override
                    public void onEnd(@NonNull WindowInsetsAnimation animation) {
                        if (!mEnable) {
                            return;
                        }
                        mRApplyWindowInsetsPrepare = false;
                        if (mContentView != null) {
                            mContentView.removeCallbacks(mNotifyKeyboardHeightChangedTask);
                        }
                        mRWindowAnimStatus = 2;
                        int orientation = getScreenOrientation();
                        // If the animation ends with a fraction other than 1, the final report
                        // uses 0 instead of the last progress height.
                        if (animation.getFraction() != 1f) {
                            mImeHeight = 0;
                        }
                        notifyKeyboardHeightChanged(mContentView.getRootWindowInsets(), mImeHeight, orientation);
                        notifyKeyboardHeightChangedEnd(orientation, mContentView.getRootWindowInsets());
                        super.onEnd(animation);
                    }

                    @NonNull
                    @Override
                    public WindowInsets onProgress(@NonNull WindowInsets insets,
                                                   @NonNull List<WindowInsetsAnimation> runningAnimations) {
                        if (!mEnable) {
                            return insets;
                        }
                        // A bottom inset of 0 or less is reported as 0.
                        final int bottom = insets.getInsets(WindowInsets.Type.ime()).bottom;
                        int keyboardHeight = bottom > 0 ? bottom : 0;
                        mImeHeight = keyboardHeight;
                        notifyKeyboardHeightChanged(insets, keyboardHeight, getScreenOrientation());
                        return insets;
                    }
                });

        decorView.setOnApplyWindowInsetsListener((v, insets) -> {
            if (!mEnable) {
                return v.onApplyWindowInsets(insets);
            }
            final int bottom = insets.getInsets(WindowInsets.Type.ime()).bottom;
            int keyboardHeight = bottom > 0 ? bottom : 0;
            mKeyboardHeightInApplyWindowInsetsListener = keyboardHeight;
            mImeHeight = keyboardHeight;

            // The phase decides who reports this insets change: the delayed task, this listener,
            // or the running animation.
            switch (mRWindowAnimStatus) {
                case -1:
                    // No insets animation seen yet: notify after a short delay
                    if (mContentView != null) {
                        mContentView.postDelayed(mNotifyKeyboardHeightChangedTask, 60);
                    }
                    break;
                // The first dispatch after onPrepare only records that it came; in force mode it
                // also queues the 60 ms task, which a following onStart would cancel.
                case 0:
                    if (!mRApplyWindowInsetsPrepare) {
                        mRApplyWindowInsetsPrepare = true;
                        if (mForceMode) {
                            if (mContentView != null) {
                                mContentView.postDelayed(mNotifyKeyboardHeightChangedTask, 60);
                            }
                        }
                    } else {
                        // A second dispatch with no onStart in between cancels the queued task and
                        // reports the height and the end at once.
                        if (mContentView != null) {
                            mContentView.removeCallbacks(mNotifyKeyboardHeightChangedTask);
                            notifyKeyboardHeightChanged(insets, keyboardHeight, getScreenOrientation());
                            notifyKeyboardHeightChangedEnd(getScreenOrientation(), insets);
                        }
                        mRApplyWindowInsetsPrepare = false;
                    }
                    break;
                // While an animation runs, onProgress and onEnd do the reporting, so this case
                // only drops pending work.
                case 1:
                    mRApplyWindowInsetsPrepare = false;
                    if (mContentView != null) {
                        mContentView.removeCallbacks(mNotifyKeyboardHeightChangedTask);
                    }
                    break;
                // After an animation has ended, later insets changes that arrive without a new
                // animation are reported immediately.
                case 2:
                    if (mContentView != null) {
                        mContentView.removeCallbacks(mNotifyKeyboardHeightChangedTask);
                        notifyKeyboardHeightChanged(insets, keyboardHeight, getScreenOrientation());
                        notifyKeyboardHeightChangedEnd(getScreenOrientation(), insets);
                    }
                    mRApplyWindowInsetsPrepare = false;
                    break;
            }
            // Passing the insets on to the view keeps the decor view's default inset handling.
            return v.onApplyWindowInsets(insets);
        });
    }

    /**
     * Queued with a 60 ms delay by the insets listener and cancelled by onStart, onEnd, later
     * dispatches and release; it reads the root insets at run time.
     */
    private Runnable mNotifyKeyboardHeightChangedTask = new Runnable() {
        @Override
        public void run() {
            if (mContentView != null) {
                int keyboardHeight = mKeyboardHeightInApplyWindowInsetsListener;
                notifyKeyboardHeightChanged(mContentView.getRootWindowInsets(), keyboardHeight, getScreenOrientation());
                notifyKeyboardHeightChangedEnd(getScreenOrientation(), mContentView.getRootWindowInsets());
            }
        }
    };

    @Override
    public void release() {
        mRApplyWindowInsetsPrepare = false;
        if (mContentView != null) {
            mContentView.removeCallbacks(mNotifyKeyboardHeightChangedTask);
        }
        // Reports a final height of 0, with null insets, before the callbacks are removed.
        notifyKeyboardHeightChanged(null, 0, getScreenOrientation());
        mDecorView.setOnApplyWindowInsetsListener(null);
        mContentView.setWindowInsetsAnimationCallback(null);
    }
}
