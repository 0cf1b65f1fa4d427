/*
 * Shows one-time onboarding UI, tracked by boolean preferences. The gesture guide dialog is
 * skipped entirely on lite or middle builds. Otherwise it is shown once, and nextTask runs either
 * at dismissal or at once when the guide was already seen. The quick-note bubble is anchored to a
 * view, with its arrow and offset chosen by pad mode and layout direction. Its preference is set
 * right after it is shown.
 */
package com.miui.notes.tool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;

import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.ui.view.AppGestureGuideDialog;

import miuix.appcompat.app.AlertDialog;

public class AppGuideUtils {

    @Deprecated
    public static AlertDialog showGestureGuideDialog(final Activity activity, final Runnable nextTask) {
        if (LiteUtils.isLiteOrMiddle()) {
            // In this branch nextTask is not run either.
            return null;
        }
        if (!PreferenceUtils.getPrefShowGestureGuide()) {
            AppGestureGuideDialog dialog = new AppGestureGuideDialog(activity);
            dialog.show();
            // The flag is written as soon as the dialog is shown, so the guide counts as seen even
            // if the dialog is never dismissed normally.
            PreferenceUtils.setPrefShowGestureGuide(true);
            // The listener is attached after show(); it still fires because dismissal can only
            // come later.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (nextTask != null) {
                        nextTask.run();
                    }
                }
            });
            return dialog;
        } else {
            // Guide already seen: the follow-up runs at once, and the caller gets null instead of
            // a dialog.
            if (nextTask != null) {
                nextTask.run();
            }
            return null;
        }
    }

    public static PopupWindow showQuickNoteTipsWindowOnce(Context context, View view) {
        // The preference is true once the bubble has been shown; it defaults to false for a new
        // install.
        boolean isShowGuide = PreferenceUtils.getBooleanPreference(context, "is_show_quick_note_new_user_guide_bubble", false);
        if (isShowGuide) {
            return null;
        }

        QuickNoteTipPopWindow popWindow = new QuickNoteTipPopWindow(context);
        popWindow.setGuideText(R.string.quick_note_new_user_guide);
        if (RomUtils.isPadMode()) {
            popWindow.setArrowMode(8);
            popWindow.show(view, false);
        } else {
            popWindow.setArrowMode(10);
            if (!Utils.isRTL()) {
                // Horizontal offset is half the view's width, negated for left-to-right and
                // positive for right-to-left, with a fixed vertical offset of -20.
                popWindow.show(view, -view.getWidth() / 2, -20, false);
            } else {
                popWindow.show(view, view.getWidth() / 2, -20, false);
            }
        }
        // Set on every path that showed the bubble, so each later call returns null at the top.
        PreferenceUtils.setBooleanPreference(context, "is_show_quick_note_new_user_guide_bubble", true);
        return popWindow;
    }

}
