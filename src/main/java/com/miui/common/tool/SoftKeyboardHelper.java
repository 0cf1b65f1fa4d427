/*
 * Runs a listener once when the soft keyboard closes on a given view. In a freeform window or
 * multi-window mode it watches window insets. Otherwise, and also when no activity is found for
 * the context, it watches inset animations. Each path removes its own hook after it fires, and
 * installing it replaces any insets listener or animation callback already set on that view.
 */
package com.miui.common.tool;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.miui.libhandwritingpage.utils.Utils;
import com.miui.notes.ai.utils.FreeModeUtils;

import java.util.List;

/**
 * 监听软键盘关闭；自由窗口或分屏模式下通过窗口 insets 判断，其他情况通过 insets 动画回调判断
 */
public class SoftKeyboardHelper {

    public interface KeyboardCloseListener {
        void onEnd();
    }

    public static void listenKeyboardClose(Context context, View view, KeyboardCloseListener listener) {
        Activity activity = Utils.getActivity(context);
        if (activity != null && (FreeModeUtils.isFreeFormScreen(activity.getResources().getConfiguration())
                || activity.isInMultiWindowMode())) {
            ViewCompat.setOnApplyWindowInsetsListener(view,
                    (v, windowInsets) -> {
                        // Fires on the first insets dispatch in which the IME is not visible, then
                        // clears itself so the listener runs only once.
                        if (!windowInsets.isVisible(WindowInsetsCompat.Type.ime())) {
                            listener.onEnd();
                            ViewCompat.setOnApplyWindowInsetsListener(view, null);
                        }
                        // The insets are returned unchanged; nothing is consumed here.
                        return windowInsets;
                    });

            return;
        }
        // With DISPATCH_MODE_CONTINUE_ON_SUBTREE, child views still receive the same animation
        // callbacks.
        ViewCompat.setWindowInsetsAnimationCallback(view, new WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
            // Keeps the IME visibility seen in the latest progress frame, so onEnd knows which way
            // the animation finished.
            private boolean isKeyboardShow = false;

            @Override
            public void onPrepare(@androidx.annotation.NonNull WindowInsetsAnimationCompat animation) {
                super.onPrepare(animation);
            }

            @androidx.annotation.NonNull
            @Override
            public WindowInsetsCompat onProgress(@androidx.annotation.NonNull WindowInsetsCompat insets, @androidx.annotation.NonNull List<WindowInsetsAnimationCompat> runningAnimations) {
                isKeyboardShow = insets.isVisible(WindowInsetsCompat.Type.ime());
                return insets;
            }

            @Override
            public void onEnd(@androidx.annotation.NonNull WindowInsetsAnimationCompat animation) {

                // An animation that ends with the keyboard showing does nothing, and the callback
                // stays installed until a hiding animation ends.
                if (!isKeyboardShow) {
                    listener.onEnd();
                    ViewCompat.setWindowInsetsAnimationCallback(view, null);
                }
                super.onEnd(animation);
            }
        });
    }
}
