package com.miui.notes.ui;

import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.List;

public class KeyBoardAnimCallBack extends WindowInsetsAnimation.Callback {
    /**
     * This constant identifies how the callback should be dispatched.
     *
     * @param dispatchMode How the callback should be dispatched.
     * @see #DISPATCH_MODE_STOP
     * @see #DISPATCH_MODE_CONTINUE_ON_SUBTREE
     */
    public KeyBoardAnimCallBack(int dispatchMode) {
        super(dispatchMode);
    }

    @Override
    public WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> runningAnimations) {
        return null;
    }
}
