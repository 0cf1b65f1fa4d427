/*
 * Base AsyncTask that shows a progress dialog only when the work outlasts a delay, and keeps that
 * dialog registered with a DialogManagedFragment. onPreExecute schedules the dialog on a Handler,
 * while onPostExecute and onCancelled remove the pending show and dismiss any shown dialog.
 * Subclasses supply the background work and the dialog; their pre and post hooks run only while
 * the fragment still has an activity.
 */
package com.miui.notes.tool.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.miui.notes.NoteApp;
import com.miui.notes.ui.fragment.DialogManagedFragment;

import java.lang.ref.WeakReference;

public abstract class AsyncTaskWithProgressDialog<Fragment extends DialogManagedFragment,Params,Progress,Result> extends AsyncTask<Params,Progress,Result> {

    /**
     * Delay in milliseconds before the dialog appears; a task that finishes within 500 ms never
     * shows one.
     */
    private static final long DEFAULT_START_OFFSET = 500;

    private WeakReference<Fragment> mFragmentRef;
    private Handler mHandler;
    private Dialog mDialog;
    private Context mContext;
    private long mStartOffset = DEFAULT_START_OFFSET;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            onShowDialog();
        }
    };

    public AsyncTaskWithProgressDialog(Fragment fragment) {
        mFragmentRef = new WeakReference<>(fragment);
        // Background work gets the application context, so it does not depend on the fragment or
        // activity surviving.
        mContext = NoteApp.getInstance().getApplicationContext();
        // Bound to the looper of the constructing thread, so the task must be built on a thread
        // with a looper, normally the main thread.
        mHandler = new Handler();
    }

    /**
     * Takes effect only if called before execute, since onPreExecute reads it.
     */
    public void setStartOffset(long milliseconds) {
        mStartOffset = milliseconds;
    }

    public Fragment getFragment() {
        return mFragmentRef.get();
    }

    public Activity getActivity() {
        Fragment fragment = mFragmentRef.get();
        return fragment != null ? fragment.getActivity() : null;
    }

    @Override
    final protected void onPreExecute() {
        Activity activity = getActivity();
        if (activity != null) {
            // If the activity is already gone, no dialog is scheduled and onPreWork is skipped.
            mHandler.postDelayed(mRunnable, mStartOffset);
            onPreWork(activity);
        }
    }

    @Override
    final protected Result doInBackground(Params... params) {
        return doBackgroundWork(mContext, params);
    }

    @Override
    final protected void onPostExecute(Result result) {
        // Dismissing first cancels a pending show, so a fast task ends without a dialog ever
        // appearing.
        dismissDialog();
        Activity activity = getActivity();
        if (activity != null) {
            onPostWork(activity, result);
        }
    }

    @Override
    protected void onCancelled(Result result) {
        dismissDialog();
    }

    protected void onShowDialog() {
        Fragment fragment = mFragmentRef.get();
        if (fragment != null) {
            Activity activity = fragment.getActivity();

            // No dialog is created for an activity that is finishing.
            if (activity != null && !activity.isFinishing()) {
                mDialog = onCreateDialog(activity);
                mDialog.show();
                fragment.manageDialog(mDialog);
            }
        }
    }

    protected void onDismissDialog() {
        if (mDialog != null) {
            DialogManagedFragment f = mFragmentRef.get();
            if (f != null) {
                // The dialog is unregistered from the fragment before it is dismissed.
                f.releaseDialog(mDialog);
            }
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void dismissDialog() {
        mHandler.removeCallbacks(mRunnable);
        onDismissDialog();
    }

    protected void onPreWork(Activity activity) {
    }

    protected abstract Result doBackgroundWork(Context context, Params... params);

    protected void onPostWork(Activity activity, Result result) {
    }

    protected abstract Dialog onCreateDialog(Activity activity);
}
