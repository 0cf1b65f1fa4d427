package com.miui.todo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class EditRootLayout extends FrameLayout {
    public OnKeyEventPreImeListener keyEventPreImeListener;

    public EditRootLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
        // The listener sees each key before the IME; a key it consumes, such as back in the todo
        // editors, reaches neither the IME nor the window.
        if (keyEventPreImeListener != null && keyEventPreImeListener.onKeyEventPreIme(keyEvent)) {
            return true;
        }
        return super.dispatchKeyEventPreIme(keyEvent);
    }

    public void setKeyEventPreImeListener(OnKeyEventPreImeListener listener) {
        this.keyEventPreImeListener = listener;
    }

    public interface OnKeyEventPreImeListener {
        boolean onKeyEventPreIme(KeyEvent event);
    }
}
