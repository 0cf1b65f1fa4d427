package com.miui.todo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import callbacks.KeyEventPreImeListener;

import handlers.PreImeKeyHandler;

import listeners.ClickAction;

import panel.EditPanel;

public class EditRootLayout extends FrameLayout {
    public KeyEventPreImeListener keyEventPreImeListener;

    public EditRootLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
        // The listener must be a PreImeKeyHandler whose target is an EditPanel, or the cast fails.
        PreImeKeyHandler handler = (PreImeKeyHandler) this.keyEventPreImeListener;
        // Back key: run the pending action once and consume the event
        if (keyEvent.getKeyCode() == 4) {
            EditPanel panel = (EditPanel) handler.target;
            ClickAction backAction = panel.backAction;
            if (backAction != null) {
                backAction.onClick(panel.clickTarget);
                // Cleared after running, so the action fires at most once per assignment, even
                // across key down and key up.
                panel.backAction = null;
            }
            // Back is consumed even with no pending action, so neither the IME nor the window sees
            // it.
            return true;
        }
        return super.dispatchKeyEventPreIme(keyEvent);
    }

    public void setKeyEventPreImeListener(KeyEventPreImeListener listener) {
        this.keyEventPreImeListener = listener;
    }
}
