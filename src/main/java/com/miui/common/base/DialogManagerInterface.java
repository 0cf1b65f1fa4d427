/*
 * Contract for a host that manages dialogs, can dismiss or query them, and exposes its activity
 * and fragment.
 */
package com.miui.common.base;

import android.app.Activity;
import android.app.Dialog;

import miuix.appcompat.app.Fragment;

public interface DialogManagerInterface {
    void manageDialog(Dialog dialog);

    boolean dismissDialog();

    boolean isDialogShowing();

    Activity getThisActivity();

    Fragment getThisFragment();
}
