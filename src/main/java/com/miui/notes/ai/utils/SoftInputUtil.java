/*
 * Takes focus before showing the keyboard and hides it by the view's window token; both do nothing
 * when the input method service cannot be had.
 */
package com.miui.notes.ai.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for an input view of the AI panels.
 */
public class SoftInputUtil {
    public static void showSoftInput(View view) {
        // The input method shows the keyboard only for the focused view, so focus is requested
        // first.
        view.requestFocus();
        InputMethodManager imm = view.getContext().getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = context.getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
