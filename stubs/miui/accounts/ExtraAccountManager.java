// Stand-in for MIUI's ExtraAccountManager (system Xiaomi account access), which no registry serves. The account
// service is not rebuilt: the Xiaomi account is the first account of type "com.xiaomi" that Android's
// AccountManager holds, so the user is signed out until such an account is added (none is on a plain device).
package miui.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public final class ExtraAccountManager {
    private static final String ACCOUNT_TYPE = "com.xiaomi";

    private ExtraAccountManager() {
    }

    public static Account getXiaomiAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static boolean isLogin(Context context) {
        return getXiaomiAccount(context) != null;
    }
}
