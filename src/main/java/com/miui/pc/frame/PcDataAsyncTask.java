/*
 * A base for fragment background tasks that show no progress dialog. Subclasses keep the task flow
 * of AsyncTaskWithProgressDialog with the dialog step emptied.
 */
package com.miui.pc.frame;

import android.app.Activity;
import android.app.Dialog;

import com.miui.notes.tool.util.AsyncTaskWithProgressDialog;
import com.miui.notes.ui.fragment.DialogManagedFragment;

/**
 * A fragment's background task on the desktop screens, which show no progress dialog.
 */
public abstract class PcDataAsyncTask<Fragment extends DialogManagedFragment, Params, Progress, Result>
        extends AsyncTaskWithProgressDialog<Fragment, Params, Progress, Result> {

    public PcDataAsyncTask(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void onShowDialog() {
    }

    @Override
    protected Dialog onCreateDialog(Activity activity) {
        return null;
    }
}
