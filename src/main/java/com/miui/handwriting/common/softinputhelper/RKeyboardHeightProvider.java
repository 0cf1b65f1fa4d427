/*
 * Tracks soft keyboard height through two window inset hooks installed in the constructor. An
 * animation callback on the content view reports each intermediate IME bottom inset as progress.
 * An inset listener on the decor view reports the settled IME bottom inset as a final height. Both
 * clamp negative values to zero and report nothing while mEnable is false. release() first reports
 * a height of zero, then detaches both hooks.
 */
package com.miui.handwriting.common.softinputhelper;

import android.graphics.Insets;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.List;

public class RKeyboardHeightProvider extends BaseKeyboardHeightProvider {
    private String TAG = "RKeyboardHeightProvider";
    public RKeyboardHeightProvider(View contentView, View decorView, KeyboardHeightListener listener) {
        super(contentView, decorView, listener);
        int type = 1;
        mContentView.setWindowInsetsAnimationCallback(new WindowInsetsAnimation.Callback(type) {
            @Override
            public void onPrepare(WindowInsetsAnimation animation) {
                if(!mEnable){
                    return;
                }
                Log.d(TAG, "onPrepare");
                super.onPrepare(animation);
            }

            @Override
            public WindowInsetsAnimation.Bounds onStart(WindowInsetsAnimation animation, WindowInsetsAnimation.Bounds bounds) {
                if(!mEnable){
                    return super.onStart(animation, bounds);
                }
                Log.d(TAG, "onStart bounds " + bounds.toString());
                return super.onStart(animation, bounds);
            }

            @Override
            public void onEnd(WindowInsetsAnimation animation) {
                if(!mEnable){
                    return;
                }
                // An animation that ends with a fraction below 1.0 returns here without calling
                // super; only one at full fraction falls through.
                if(animation.getFraction()<1.0f){
                    return;
                }
                super.onEnd(animation);
            }

            @Override
            public WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> runningAnimations) {
                if(!mEnable){
                    return insets;
                }
                // Reads the IME bottom inset for the current animation frame, so a keyboard
                // halfway up yields a value between zero and its full height.
                Insets inNow = insets.getInsets(WindowInsets.Type.ime());
                int imeHeight = inNow.bottom;
                if(imeHeight <= 0){
                    imeHeight = 0;
                }
                notifyKeyboardHeightChangedProgress(imeHeight, getScreenOrientation());
                return insets;
            }

        });

        mDecorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                if(!mEnable){
                    // Passing the insets on to the view's default handling keeps normal inset
                    // processing, whether or not a height is reported.
                    return v.onApplyWindowInsets(insets);
                }
                int imeHeight = insets.getInsets(WindowInsets.Type.ime()).bottom;
                Log.d(TAG, "decorView onApplyWindowInsets imeHeight = " + imeHeight);
                Log.d(TAG, "decorView v = " + v.toString());
                if(imeHeight <= 0){
                    imeHeight = 0;
                }
                if(mContentView!=null) {
                    notifyKeyboardHeightChanged(imeHeight, getScreenOrientation());
                }
                return v.onApplyWindowInsets(insets);
            }
        });
    }

    @Override
    public void release() {
        // Listeners are told the keyboard is closed before the hooks go away, so they end at
        // height zero rather than at the last reported value.
        notifyKeyboardHeightChanged(0,getScreenOrientation());
        mDecorView.setOnApplyWindowInsetsListener(null);
        mContentView.setWindowInsetsAnimationCallback(null);
    }
}
