/*
 * Arrow popup laid out in screen coordinates whenever its window is prepared.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.view.View;

/**
 * 基础弹窗
 */
public class BasePopupWindow extends miuix.popupwidget.widget.ArrowPopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
    }

    @Override
    protected void onPrepareWindow() {
        super.onPrepareWindow();
        setIsLaidOutInScreen(true);
    }

    /**
     * Requires the content view to be set already; focus in touch mode lets it receive key events.
     */
    public void setOnKeyListener(View.OnKeyListener keyListener) {
        getContentView().setFocusableInTouchMode(true);
        getContentView().setOnKeyListener(keyListener);
    }
}
