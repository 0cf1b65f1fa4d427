/*
 * Clears the text when a tap is released over the end clear drawable, and leaves every other touch
 * to the normal EditText handling.
 */
package com.miui.notes.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Edit text whose end compound drawable is a clear button: a tap on it empties the text.
 */
public class ClearableEditText extends EditText {
    public ClearableEditText(Context context) {
        super(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable clear = getCompoundDrawablesRelative()[2];
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP && length() > 0) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            // The compound padding at the end covers the drawable, its drawable padding and the
            // view's end padding, so that whole strip is the hit zone. With a width of 400 and 60
            // here, LTR hits at x >= 340 and RTL at x <= 60.
            int width = getCompoundPaddingEnd();
            float x = event.getX();
            if (rtl ? x <= width : x >= getWidth() - width) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
