/*
 * Shows a dialog-only screen that asks the user either to sign in to a Xiaomi account or to turn
 * on notes sync for the existing one. launchForResult decides whether the screen is needed at all.
 * It passes the mode and the account in the intent, and onCreate reads them back to build the
 * matching dialog. The positive button acts and returns RESULT_OK. The negative button, or
 * cancelling the dialog, returns RESULT_CANCELED with nothing changed. The three listener fields
 * are built when the activity is constructed and each holds this activity, which they finish.
 */
package com.miui.notes.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;

import com.miui.notes.R;
import com.miui.notes.util.StatisticsHelper;
import com.miui.notes.util.SyncSettings;

import miui.accounts.ExtraAccountManager;

public class SelectAccountActivity extends Activity {
    private static final String EXTRA_DIALOG_MODE = "dialog_mode";
    private static final String EXTRA_XIAOMI_ACCOUNT = "xiaomi_account";
    /**
     * Mode values carried in EXTRA_DIALOG_MODE. showDialog and startSelectAccount compare against
     * the literal 1 rather than these names.
     */
    private static final int MODE_ADD_ACCOUNT = 1;
    private static final int MODE_ENABLE_SYNC = 2;
    private static final String TAG = "SelectAccountActivity";
    private final DialogInterface.OnCancelListener mCancelListener = new CancelListener(this);
    private Account mAccount;
    private Dialog mDialog;
    private final DialogInterface.OnClickListener mNegativeListener = new NegativeClickListener(this);
    private int mMode;
    private final DialogInterface.OnClickListener mPositiveListener = new PositiveClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing mode extra falls back to 1, the sign-in dialog.
        this.mMode = intent.getIntExtra(EXTRA_DIALOG_MODE, 1);
        // Null in mode 1, because startSelectAccount puts a null account there when none exists.
        this.mAccount = (Account) intent.getParcelableExtra(EXTRA_XIAOMI_ACCOUNT);
        showDialog();
    }

    private void showDialog() {
        // Any mode other than 1 reads mAccount.name, so that mode needs the account extra.
        if (this.mMode == 1) {
            this.mDialog = createAddAccountDialog();
        } else {
            this.mDialog = createEnableSyncDialog(this.mAccount.name);
        }
        this.mDialog.show();
    }

    private Dialog createAddAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_account_prompt);
        builder.setMessage(R.string.add_account_desc);
        builder.setPositiveButton(R.string.login_sync, this.mPositiveListener);
        builder.setNegativeButton(R.string.not_now, this.mNegativeListener);
        builder.setOnCancelListener(this.mCancelListener);
        return builder.create();
    }

    private Dialog createEnableSyncDialog(String accountName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_account_prompt);
        // The account name fills the placeholder in the enable_sync_desc string.
        builder.setMessage(getString(R.string.enable_sync_desc, new Object[]{accountName}));
        builder.setPositiveButton(R.string.enable_sync, this.mPositiveListener);
        builder.setNegativeButton(R.string.not_now, this.mNegativeListener);
        builder.setOnCancelListener(this.mCancelListener);
        return builder.create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.recordPageStart(this, "NoteSelectAccount");
        StatisticsHelper.recordResume();
    }

    @Override
    protected void onPause() {
        StatisticsHelper.recordPageEnd();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog if the activity is torn down while the dialog is still up.
        if (this.mDialog != null && this.mDialog.isShowing()) {
            this.mDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Returns true only when the screen was actually started. It returns false when sync is
     * already on, when GET_ACCOUNTS is not granted, or when startSelectAccount finds that
     * auto-sync is already set.
     */
    public static boolean launchForResult(Fragment fragment, int requestCode) {
        Activity activity = fragment.getActivity();
        if (SyncSettings.isSyncEnabled(activity) || !hasAccountPermission(activity)) {
            return false;
        }
        return startSelectAccount(fragment, requestCode);
    }

    private static boolean hasAccountPermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, "android.permission.GET_ACCOUNTS") == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean startSelectAccount(Fragment fragment, int requestCode) {
        Activity activity = fragment.getActivity();
        Account account = ExtraAccountManager.getXiaomiAccount(activity);
        int mode;
        // No Xiaomi account means the sign-in dialog is needed.
        if (account == null) {
            mode = 1;
        } else if (ContentResolver.getSyncAutomatically(account, "notes")) {
            SyncSettings.setSyncEnabled(activity, true);
            return false;
        } else {
            mode = 2;
        }
        Intent intent = new Intent();
        intent.setClass(activity, SelectAccountActivity.class);
        intent.putExtra(EXTRA_DIALOG_MODE, mode);
        // Put even when null, matching the null read back in onCreate for mode 1.
        intent.putExtra(EXTRA_XIAOMI_ACCOUNT, account);
        // The result reaches the fragment's onActivityResult under requestCode.
        fragment.startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * Mode 1 opens the Xiaomi account sign-in; mode 2 turns on sync of notes for the account. Either
     * way the screen closes with RESULT_OK.
     */
    private static class PositiveClickListener implements DialogInterface.OnClickListener {
        private final SelectAccountActivity mActivity;

        PositiveClickListener(SelectAccountActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mActivity.mMode == MODE_ADD_ACCOUNT) {
                // No callback is given, so the sign-in runs on its own. RESULT_OK below is set
                // whether or not the sign-in is later completed.
                AccountManager.get(mActivity).addAccount("com.xiaomi", null, null, null, mActivity, null, null);
            } else {
                // Also records the choice locally, so a later launchForResult sees sync enabled
                // and returns false.
                ContentResolver.setSyncAutomatically(mActivity.mAccount, "notes", true);
                SyncSettings.setSyncEnabled(mActivity, true);
            }
            mActivity.setResult(RESULT_OK);
            mActivity.finish();
        }
    }

    /**
     * The "not now" button. It ends the screen with RESULT_CANCELED and changes nothing.
     */
    private static class NegativeClickListener implements DialogInterface.OnClickListener {
        private final SelectAccountActivity mActivity;

        NegativeClickListener(SelectAccountActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            mActivity.setResult(RESULT_CANCELED);
            mActivity.finish();
        }
    }

    /**
     * Cancelling the dialog, for example with back, ends the screen the same way as the negative
     * button.
     */
    private static class CancelListener implements DialogInterface.OnCancelListener {
        private final SelectAccountActivity mActivity;

        CancelListener(SelectAccountActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            mActivity.setResult(RESULT_CANCELED);
            mActivity.finish();
        }
    }
}
