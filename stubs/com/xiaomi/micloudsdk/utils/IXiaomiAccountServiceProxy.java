// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: calls into MIUI's Xiaomi account service. With no account service bound, there is no user id.
package com.xiaomi.micloudsdk.utils;

import android.accounts.Account;
import android.os.IBinder;

public class IXiaomiAccountServiceProxy {
    public static String getEncryptedUserId(IBinder service, Account account) {
        return null;
    }
}
