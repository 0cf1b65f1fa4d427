/*
 * Text field that ellipsizes its text at the end and ignores typing while unfocused, and acts as a
 * normal editable field with the soft keyboard while focused. init stores the key listener aside
 * and removes it. onFocusChanged then swaps the listener, the ellipsize mode and the keyboard on
 * each focus change.
 */
package com.miui.handwrittenpreview.multipage.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.miui.handwrittenpreview.utils.Utils;
import com.miui.notes.base.utils.Logger;

import miuix.androidbasewidget.widget.EditText;

public class EllipsizeEditText extends EditText {

    private static final String TAG = EllipsizeEditText.class.getSimpleName();

    private KeyListener mKeyListener;
    public EllipsizeEditText(Context context) {
        super(context);
        init();
    }

    public EllipsizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EllipsizeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // From API 35 on, stops the locale's preferred line height from being used as the
            // minimum line height.
            setLocalePreferredLineHeightForMinimumUsed(false);
        }
        // This stored listener is what focus puts back; without it the field could not take key
        // input again.
        mKeyListener = getKeyListener();
        setKeyListener(null);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        Logger.INSTANCE.i(TAG, "onFocusChanged " + focused);
        if (focused) {
            setKeyListener(mKeyListener);
            setEllipsize(null);
            Utils.showSoftInput(this);
        } else {
            setKeyListener(null);
            setEllipsize(TextUtils.TruncateAt.END);
            Utils.hideSoftInput(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // getOffsetForPosition returns -1 when there is no layout, so that case is clamped to
            // 0. Focus is requested before the selection is set, so the focus change restores
            // editing and removes the ellipsis first, and the caret then lands at the tapped
            // character.
            int index = getOffsetForPosition((int) event.getX(), (int) event.getY());
            index = index < 0 ? 0 : index;
            requestFocus();
            setSelection(index);
        }
        return super.onTouchEvent(event);
    }
}
