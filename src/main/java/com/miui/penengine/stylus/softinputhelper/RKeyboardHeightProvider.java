/*
 * Tracks the input method height on Android R and later through two paths and reports it to the
 * listener. A window insets animation callback on the content view reports the height on each
 * animation frame. An apply-insets listener on the decor view records the latest settled height
 * and reports it directly only while no animation runs. mRWindowAnimStart, set in onPrepare and
 * cleared in onEnd, decides between the two paths. While mEnable is false, both paths pass the
 * insets through without reporting.
 */
package com.miui.penengine.stylus.softinputhelper;

import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.List;

public class RKeyboardHeightProvider extends BaseKeyboardHeightProvider {
    /**
     * True between onPrepare and onEnd, so the decor listener stays quiet and each frame is not
     * reported twice.
     */
    private boolean mRWindowAnimStart = false;
    /**
     * Last height seen by the decor listener. It becomes the final value when an animation stops
     * early.
     */
    private int mKeyboardHeightInApplyWindowInsetsListener = 0;
    private String TAG = "RKeyboardHeightProvider";
    public RKeyboardHeightProvider(View contentView, View decorView, KeyboardHeightListener keyboardHeightListener) {
        super(contentView, decorView, keyboardHeightListener);
        // DISPATCH_MODE_CONTINUE_ON_SUBTREE lets child views receive the same animation callbacks.
        mContentView.setWindowInsetsAnimationCallback(  new WindowInsetsAnimation.Callback(
                WindowInsetsAnimation.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
            @Override
            public void onPrepare(WindowInsetsAnimation animation) {
                // 键盘弹出/收起动画开始之前被回调，此方法只会被调用一次
                if (!mEnable) {
                    // When disabled the flag stays false, so the decor listener keeps being the
                    // only reporter.
                    return;
                }
                mRWindowAnimStart = true;
                Log.d(TAG, "onPrepare");
                super.onPrepare(animation);
            }

            @Override
            public WindowInsetsAnimation.Bounds onStart(WindowInsetsAnimation animation,
                                                        WindowInsetsAnimation.Bounds bounds) {
                // 键盘弹出/收起动画开始时被回调，此方法只会被调用一次
                Log.d(TAG, "onStart bounds " + bounds.toString());
                return super.onStart(animation, bounds);
            }

            @Override
            public WindowInsets onProgress(WindowInsets insets,
                                           List<WindowInsetsAnimation> runningAnimations) {
                // 键盘弹出/收起动画过程中，此方法会被多次调用
                if (!mEnable) {
                    return  insets;
                }
                int navigationBarHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
                int imeHeight = insets.getInsets(WindowInsets.Type.ime()).bottom;
                // Negative bottom insets are clamped to 0, so the listener never receives a
                // negative height.
                if (imeHeight <= 0) {
                    imeHeight = 0;
                }
                // Fires on every frame, so an opening keyboard reports a rising series of heights
                // up to its final height.
                notifyKeyboardHeightChanged(imeHeight, getScreenOrientation());
                return insets;
            }

            @Override
            public void onEnd(WindowInsetsAnimation animation) {
                // 键盘弹出/收起动画结束时被回调，此方法只会被调用一次
                if (!mEnable) {
                    return;
                }
                mRWindowAnimStart = false;
                Log.d(TAG, "onEnd " + animation.getFraction());

                // A fraction below 1, for example 0.6 on an interrupted animation, means the last
                // frame was not the settled state. The height recorded by the decor listener is
                // then sent so the listener ends on the real value.
                if (animation.getFraction() < 1) {
                    notifyKeyboardHeightChanged(mKeyboardHeightInApplyWindowInsetsListener, getScreenOrientation());
                }
                super.onEnd(animation);
            }
        });

        mDecorView.setOnApplyWindowInsetsListener((v, insets) -> {
            if (!mEnable) {
                // Returning the view's own onApplyWindowInsets keeps the default inset handling
                // while reporting is disabled.
                return v.onApplyWindowInsets(insets);
            }
            int imeHeight = insets.getInsets(WindowInsets.Type.ime()).bottom;
            Log.d(TAG, "decorView onApplyWindowInsets imeHeight = " + imeHeight);
            Log.d(TAG, "decorView v = " + v.toString());
            if (imeHeight <= 0) {
                imeHeight = 0;
            }
            mKeyboardHeightInApplyWindowInsetsListener = imeHeight;
            if (!mRWindowAnimStart) {
                // 只有在不启动动画的时候，才主动触发
                if (mContentView != null) {
                    notifyKeyboardHeightChanged(imeHeight, getScreenOrientation());
                }
            }
            return v.onApplyWindowInsets(insets);
        });
    }


    @Override
    public void release() {
        // Reports 0 first so the listener can reset its layout, then detaches both callbacks. This
        // runs regardless of mEnable.
        notifyKeyboardHeightChanged(0, getScreenOrientation());
        mDecorView.setOnApplyWindowInsetsListener(null);
        mContentView.setWindowInsetsAnimationCallback(null);
    }
}
