/*
 * Shows a consent dialog for the overlay permission, whose description text contains tappable
 * links. The positive and negative buttons go to DialogClickListener with codes 1 and 0, and every
 * dismissal goes to DialogDismissListener with code 4.
 */
package com.miui.notes.ai.overlay;

import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.miui.notes.R;

import dialogs.DialogDismissListener;

import listeners.DialogClickListener;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;

/**
 * Shows the overlay permission consent dialog on every resume unless it is already showing.
 */
public class OverlayPermissionActivity extends AppCompatActivity {
    /**
     * Holds the most recently shown dialog; it stays null until the first onResume.
     */
    public AlertDialog dialog;
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // When a dialog is visible, back dismisses it and finishes the activity; otherwise only
        // the default back handling runs.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                finish();
            }
        }
    }
    @Override
    public final void onResume() {
        super.onResume();
        // Returning early stops a second dialog from stacking on a visible one when the activity
        // resumes again.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View customView = getLayoutInflater().inflate(R.layout.new_custom_guide_dialog, null);
        TextView mainPurpose = customView.findViewById(R.id.main_purpose);
        // Linkify.ALL turns web addresses, emails and phone numbers in the text into links, and
        // LinkMovementMethod makes those links respond to taps.
        mainPurpose.setAutoLinkMask(Linkify.ALL);
        mainPurpose.setText(R.string.xiaomi_overlay_agree_desc);
        mainPurpose.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setTitle(R.string.xiaomi_overlay_agree_title);
        builder.setView(customView);
        // 点击同意
        builder.setPositiveButton(
                R.string.xiaomi_overlay_agree_confirm_ok,
                new DialogClickListener(this, 1));
        // 点击取消
        builder.setNegativeButton(
                R.string.ai_text_confirm_cancel,
                new DialogClickListener(this, 0));
        // A cancelable dialog can be closed with back or an outside touch, and that close still
        // reaches the dismiss listener below.
        builder.setCancelable(true);

        builder.setOnDismissListener(
                new DialogDismissListener(
                        this, 4));
        // The reference is replaced whenever a new dialog is shown, so onBackPressed only sees the latest dialog.
        dialog = builder.show();
    }

}
