// Stand-in for MIUI's ExtraAccountManager (system Xiaomi account access), which no registry serves. The account
// service is not rebuilt: no Xiaomi account is ever signed in.
package miui.accounts;

import android.accounts.Account;
import android.content.Context;

public final class ExtraAccountManager {
    private ExtraAccountManager() {
    }

    public static Account getXiaomiAccount(Context context) {
        return null;
    }

    public static boolean isLogin(Context context) {
        return getXiaomiAccount(context) != null;
    }
}
