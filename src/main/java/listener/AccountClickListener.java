package listener;

import android.accounts.AccountManager;
import android.content.DialogInterface;

import com.miui.notes.ai.account.AccountTransparentActivity;

/**
 * Buttons of the account dialog: 0 opens the system sign-in for a Xiaomi account and waits for the
 * user to come back; 1 cancels and closes the screen.
 */
public class AccountClickListener implements DialogInterface.OnClickListener {
    private final AccountTransparentActivity mActivity;
    private final int mType;

    public AccountClickListener(AccountTransparentActivity activity, int type) {
        mActivity = activity;
        mType = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mType == 0) {
            mActivity.getResumeFlag().pending = true;
            AccountManager.get(mActivity).addAccount("com.xiaomi", null, null, null, mActivity, null, null);
        } else {
            dialog.dismiss();
            mActivity.finish();
        }
    }
}
