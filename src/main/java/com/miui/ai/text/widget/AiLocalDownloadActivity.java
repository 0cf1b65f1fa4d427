/*
 * Shows a confirmation dialog whenever the activity resumes: download wording when the model is
 * not downloaded yet, update wording otherwise, with positive and negative button listeners and a
 * dismiss listener. updateDialog holds the dialog last shown, so onResume skips building a new one
 * while it is still showing, and onBackPressed can dismiss it and finish.
 */
package com.miui.ai.text.widget;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.AlertDialog;

import aitext.ButtonClickListener;
import aitext.StringRes;

import dialog.DismissListener;

import model.ModelUtils;

public class AiLocalDownloadActivity extends AppCompatActivity {
    public AlertDialog updateDialog;

    /**
     * super.onBackPressed runs first; the dialog is dismissed and the activity finished only when
     * a dialog is still showing. Dismissing also fires the DismissListener set in onResume.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        int aicr_update_title = StringRes.aicr_update_title;
        int aicr_update_content = StringRes.aicr_update_content;
        int aicr_update_button = StringRes.aicr_update_button;
        // The update strings are the defaults and are switched to the download strings only when
        // the model is not downloaded.
        if (!ModelUtils.isDownloaded(this)) {
            aicr_update_title = StringRes.aicr_down_title;
            aicr_update_content = StringRes.aicr_down_content;
            aicr_update_button = StringRes.aicr_download_confirm;
        }
        AlertDialog.Builder updateDialogBuilder = new AlertDialog.Builder(this);
        updateDialogBuilder.setTitle(aicr_update_title);
        updateDialogBuilder.setMessage(aicr_update_content);

        updateDialogBuilder.setPositiveButton(aicr_update_button, new ButtonClickListener(this, 1));

        updateDialogBuilder.setNegativeButton(StringRes.ai_text_confirm_cancel, new ButtonClickListener(this, 0));
        updateDialogBuilder.setCancelable(true);
        updateDialogBuilder.setOnDismissListener(new DismissListener(this, 1));
        // A new dialog is built on resume when none is showing and replaces the one held in updateDialog.
        updateDialog = updateDialogBuilder.show();
    }
}
