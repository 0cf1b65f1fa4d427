/*
 * Guide popup window that, from Android Q on, is laid out in screen coordinates, and that can send
 * key events from its content to a caller's listener.
 */
package com.miui.penengine.stylus.view;

import android.content.Context;
import android.os.Build;
import android.view.View;

import miuix.popupwidget.widget.GuidePopupWindow;

public class BasePopupWindow extends GuidePopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
    }

    @Override
    protected void onPrepareWindow() {
        super.onPrepareWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setIsLaidOutInScreen(true);
        }
    }

    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        // The content view must be focusable in touch mode to receive key events while the screen
        // is being touched.
        getContentView().setFocusableInTouchMode(true);
        getContentView().setOnKeyListener(onKeyListener);
    }
}
