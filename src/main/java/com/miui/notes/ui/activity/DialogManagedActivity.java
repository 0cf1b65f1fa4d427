/*
 * Tracks at most one dialog so it is dismissed when the activity is destroyed. manageDialog
 * replaces any earlier dialog without dismissing it, and releaseDialog clears the slot only when
 * given the same instance that is tracked.
 */
package com.miui.notes.ui.activity;

import android.app.Dialog;

import com.miui.notes.cta.CTAActivity;

public abstract class DialogManagedActivity extends CTAActivity {
    private Dialog mManagedDialog;

    public void manageDialog(Dialog dialog) {
        mManagedDialog = dialog;
    }

    public void releaseDialog(Dialog dialog) {
        if (mManagedDialog == dialog) {
            mManagedDialog = null;
        }
    }

    public boolean isDialogShowing() {
        return mManagedDialog != null && mManagedDialog.isShowing();
    }

    @Override
    protected void onDestroy() {
        if (mManagedDialog != null) {
            mManagedDialog.dismiss();
            mManagedDialog = null;
        }
        super.onDestroy();
    }
}
