/*
 * Arrow popup whose content view can receive key events through an added listener.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.view.View;

import miuix.popupwidget.widget.ArrowPopupWindow;

public class BaseAppPopupWindow extends ArrowPopupWindow {
    private static final String TAG = "BasePopupWindow";

    public BaseAppPopupWindow(Context context) {
        super(context);
    }

    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        // The content view becomes focusable in touch mode so it can receive key events for the
        // listener.
        getContentView().setFocusableInTouchMode(true);
        getContentView().setOnKeyListener(onKeyListener);
    }
}
