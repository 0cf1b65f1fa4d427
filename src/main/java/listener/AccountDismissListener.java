package listener;

import android.content.DialogInterface;

import com.miui.notes.ai.account.AccountTransparentActivity;

/**
 * Closes the account screen when its dialog goes away, unless the user went on to sign in: then
 * the screen waits for the user's return.
 */
public class AccountDismissListener implements DialogInterface.OnDismissListener {
    private final AccountTransparentActivity mActivity;

    public AccountDismissListener(AccountTransparentActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!mActivity.getResumeFlag().pending && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }
}
