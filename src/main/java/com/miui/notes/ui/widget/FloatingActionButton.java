/*
 * Floating action button whose setAlpha fades its drawable to the same level as the view, then
 * redraws.
 */
package com.miui.notes.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class FloatingActionButton extends miuix.miuixbasewidget.widget.FloatingActionButton {
    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (getDrawable() != null) {
            // Maps the 0 to 1 alpha onto the drawable's 0 to 255 range; for example, 0.5 becomes
            // 127.
            getDrawable().setAlpha((int) (alpha * 255));
        }
        invalidate();
    }
}
