/*
 * Shows a non-cancelable consent dialog and turns the user's choice into stored preferences and
 * callbacks to CTAManager listeners. On create, PermissionUtils.supportNewPermissionStyle() picks
 * one of two paths. In the older path the activity shows the dialog itself. In the newer path it
 * only sets needShowCtaDialog for subclasses to act on. The flags survive recreation through the
 * instance-state bundle, and destroying the activity clears the shared manager's listeners and
 * dismisses any open dialog.
 */
package com.miui.notes.cta;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.miui.common.base.BaseActivity;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.SyncUtils;

import miuix.appcompat.app.AlertDialog;

public abstract class CTAActivity extends BaseActivity {
    private static final String TAG = "CTAActivity";
    /**
     * Kept so that a second showCtaDialog call does not stack another dialog, and so that
     * onDestroy can dismiss it.
     */
    private AlertDialog mCtaDialog;

    /**
     * Set in showCtaDialog and cleared in onPause, so it only reports a dialog shown since the
     * last pause.
     */
    private boolean isShowedCtaDialog = false;
    /**
     * Only saved and restored here; this class never sets it to true itself.
     */
    protected boolean isShowedCtaDialogV12 = false;
    protected boolean needShowCtaDialog = false;

    private static final String K_SHOW_CTA_DIALOG = "show_cta_v12";
    private static final String K_NEED_SHOW_CTA = "need_show_cta";


    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        if (!PermissionUtils.supportNewPermissionStyle()) {
            // The dialog is shown only while consent is not recorded and no choice has been made
            // yet. Either button clears the first-handle flag, so the dialog does not return on
            // later creates.
            boolean shouldDisplayCTANotice = !PreferenceUtils.isCTAAccepted() && PreferenceUtils.isFirstHandle();
            if (shouldDisplayCTANotice) {
                showCtaDialog();
            }
        } else {
            needShowCtaDialog = PreferenceUtils.isFirstHandle();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(K_SHOW_CTA_DIALOG, isShowedCtaDialogV12);
        outState.putBoolean(K_NEED_SHOW_CTA, needShowCtaDialog);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("RestoreTest", "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        isShowedCtaDialogV12 = savedInstanceState.getBoolean(K_SHOW_CTA_DIALOG, false);
        // A bundle without this key restores it as true, which asks for the dialog again.
        needShowCtaDialog = savedInstanceState.getBoolean(K_NEED_SHOW_CTA, true);
    }

    @Override
    protected void onPause() {
        isShowedCtaDialog = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every listener in the singleton manager, not just ones this activity registered.
        CTAManager.getInstance().removeAllListener();
        if (null != mCtaDialog && mCtaDialog.isShowing()) {
            mCtaDialog.dismiss();
            mCtaDialog = null;
        }
    }

    public void showCtaDialog() {
        // An already visible dialog makes the call a no-op; otherwise a fresh dialog is built and
        // replaces the old reference.
        if (null == mCtaDialog || !mCtaDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Back presses and outside taps cannot close it, so the user has to press one of the
            // two buttons.
            builder.setCancelable(false);
            builder.setTitle(R.string.cta_dialog_title);
            builder.setMessage(R.string.cta_dialog_message);
            builder.setPositiveButton(R.string.cta_confirm_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    miuix.util.Log.i(TAG, "user agree to authorization");
                    PreferenceUtils.setFirstHandle(false);
                    PreferenceUtils.setCTAAccepted(true);
                    PreferenceUtils.setAllowNetwork(NoteApp.getInstance(), true);
                    PreferenceUtils.setAllowXiaoai(NoteApp.getInstance(), true);
                    // Listeners are told before the sync request. The manager empties its list
                    // after notifying, so each registered listener hears the result once.
                    CTAManager.getInstance().notifyAccept();
                    // try sync
                    Bundle extras = new Bundle();
                    extras.putInt("push_type", 0);
                    SyncUtils.requestSync(NoteApp.getInstance(), extras, true);
                }
            });

            builder.setNegativeButton(R.string.cta_confirm_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    miuix.util.Log.i(TAG, "user deny to authorization");
                    PreferenceUtils.setFirstHandle(false);
                    PreferenceUtils.setCTAAccepted(false);
                    PreferenceUtils.setAllowNetwork(NoteApp.getInstance(), false);
                    PreferenceUtils.setAllowXiaoai(NoteApp.getInstance(), false);
                    // Deny only stores the refusal and notifies; no sync is requested.
                    CTAManager.getInstance().notifyReject();
                }
            });
            mCtaDialog = builder.create();
            mCtaDialog.show();
            isShowedCtaDialog = true;
        }
    }

    public boolean isShowedCtaDialog() {
        return isShowedCtaDialog;
    }
}
