/*
 * Hosts one of three dialogs chosen by the integer "dialog_type" extra: 1 shows a spinner progress
 * dialog, 2 a cancel confirmation and 3 a retry prompt, while any other value, including a missing
 * extra that reads as 0, finishes the activity. onCreate and onNewIntent run the same dispatch, so
 * an intent sent to a running instance can replace the progress dialog with a cancel or retry
 * dialog; each of those closes the progress dialog first. The progress dialog and the three
 * listener slots are static, so they outlive any single instance. onDestroy dismisses the progress
 * dialog and resets the per-instance flags.
 */
package com.miui.notes.ai.share;

import actions.AiDialogClickListener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import callbacks.DismissCallback;

import com.miui.notes.R;

import java.lang.ref.WeakReference;

import logformat.ValueLogger;
import logging.AppLog;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;

import resources.AiStringIds;

public class AIDialogActivity extends Activity {
    private static final String TAG = "NOTE:AIDialogActivity";

    /**
     * Self reference set in onCreate and cleared in onDestroy; showProgressDialog reads its
     * strings through it, so it must be set before any dialog is built.
     */
    public AIDialogActivity activity;

    /**
     * Set to true when the cancel dialog is shown and reset only in onDestroy; retryDialogShowing
     * follows the same pattern for the retry dialog.
     */
    public boolean cancelDialogShowing = false;

    public boolean retryDialogShowing = false;

    public static WeakReference activityRef;

    /**
     * Shared by every instance; it stays non-null from its creation in showProgressDialog until
     * dismissProgressDialog clears it.
     */
    public static ProgressDialog progressDialog;

    public static WeakReference dialogRef;

    /**
     * Static slots filled by the setters below; each keeps whatever was last set, across activity
     * instances.
     */
    public static DialogCancelListener cancelListener;

    public static DialogRetryListener retryListener;

    public static DialogCloseListener closeListener;

    public interface DialogCancelListener {
        void onCancelClicked();
    }

    public interface DialogRetryListener {
        void onRetryClicked();
    }

    public interface DialogCloseListener {
        void onCloseClicked();
    }

    public static void setDialogCancelListener(DialogCancelListener listener) {
        cancelListener = listener;
    }

    public static void setDialogRetryListener(DialogRetryListener listener) {
        retryListener = listener;
    }

    public static void setDialogCloseListener(DialogCloseListener listener) {
        closeListener = listener;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dispatch below, because showProgressDialog resolves its text through
        // this field.
        activity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ai_dialog_layout);

        // A missing extra yields 0, which falls to the default branch and finishes the activity at
        // once.
        int dialogType = getIntent().getIntExtra("dialog_type", 0);
        ValueLogger.logWithValue(dialogType, "onCreate dialogType :", TAG);
        switch (dialogType) {
            case 1:
                showProgressDialog();
                break;
            case 2:
                showCancelDialog();
                break;
            case 3:
                showRetryDialog();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same dispatch as onCreate, for an intent delivered to an existing instance; for example,
        // type 3 closes a running progress dialog and shows the retry prompt.
        int dialogType = intent.getIntExtra("dialog_type", 0);
        ValueLogger.logWithValue(dialogType, "onNewIntent dialogType :", TAG);
        switch (dialogType) {
            case 1:
                showProgressDialog();
                break;
            case 2:
                showCancelDialog();
                break;
            case 3:
                showRetryDialog();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public final void onDestroy() {
        // Nulling the static dialog here lets the next instance build a fresh progress dialog tied
        // to its own context.
        dismissProgressDialog();
        activity = null;
        cancelDialogShowing = false;
        retryDialogShowing = false;
        super.onDestroy();
    }

    /**
     * Builds, configures and shows a spinner only when no progress dialog is held; if one is still
     * stored in the static field, the call does nothing. The negative button and the dismiss
     * callback are both built with this activity and the code 1.
     */
    public final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getText(AiStringIds.ai_button_cancel), new AiDialogClickListener(this, 1));
            progressDialog.setMessage(activity.getString(AiStringIds.ai_progress_dialog_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Touching outside does not close it, so the cancel button is the way out.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnDismissListener(new DismissCallback(this, 1));
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    public final void showCancelDialog() {
        // The progress dialog is closed first so that only this dialog is on screen.
        dismissProgressDialog();
        cancelDialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the back key does not dismiss it; only the two buttons close it.
        builder.setCancelable(false);
        builder.c();
        builder.setTitle(AiStringIds.ai_dialog_title);
        builder.setMessage(AiStringIds.ai_dialog_cancel_message);
        // A single listener built with code 2 serves both buttons.
        AiDialogClickListener dialogClickListener = new AiDialogClickListener(this, 2);
        builder.setNegativeButton(AiStringIds.ai_button_cancel, dialogClickListener);
        builder.setPositiveButton(AiStringIds.ai_button_close, dialogClickListener);
        builder.show();
    }

    public final void showRetryDialog() {
        dismissProgressDialog();
        retryDialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(AiStringIds.ai_dialog_title);
        builder.setMessage(AiStringIds.ai_dialog_retry_message);
        // Same pattern as the cancel dialog, but the shared listener is built with code 0.
        AiDialogClickListener dialogClickListener = new AiDialogClickListener(this, 0);
        builder.setNegativeButton(AiStringIds.ai_button_cancel, dialogClickListener);
        builder.setPositiveButton(AiStringIds.ai_button_retry, dialogClickListener);
        builder.show();
    }

    /**
     * Static, so it can be called without an instance; it returns at once when no dialog is held.
     */
    public static void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }

        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                AppLog.warn(TAG, "ProgressDialog already dismissed " + e.getMessage());
            }
        }
        // Cleared even when the dialog was not showing, so the next showProgressDialog builds a
        // new one.
        progressDialog = null;
    }

}
