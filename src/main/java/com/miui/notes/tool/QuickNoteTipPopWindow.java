/*
 * A guide popup that records its dismissal in a static flag, so other code can tell whether any
 * instance of this tip has been closed. The constructors only forward to the parent.
 */
package com.miui.notes.tool;

import android.content.Context;
import android.util.AttributeSet;

import miuix.popupwidget.widget.GuidePopupWindow;

public class QuickNoteTipPopWindow  extends GuidePopupWindow {
    public static Boolean isDismiss = false;

    public QuickNoteTipPopWindow(Context context) {
        super(context);
    }

    public QuickNoteTipPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickNoteTipPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QuickNoteTipPopWindow(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void dismiss() {
        // The flag is set after the parent dismiss completes, and nothing in this class sets it
        // back to false.
        super.dismiss();
        isDismiss = true;
    }
}
