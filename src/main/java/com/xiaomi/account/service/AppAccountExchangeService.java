/*
 * Bound service that creates one AccountExchangeBinder on the first bind and returns that same
 * instance on every later bind.
 */
package com.xiaomi.account.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import exchange.AccountExchangeBinder;

import support.LogHelper;

public class AppAccountExchangeService extends Service {
    public AccountExchangeBinder accountBinder;

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        if (this.accountBinder == null) {
            AccountExchangeBinder binder = new AccountExchangeBinder();
            // The binder registers itself as the local implementation for this descriptor, so
            // queryLocalInterface returns it directly to callers in the same process.
            binder.attachInterface(binder, "com.xiaomi.account.passportsdk.account_lib.IAccountExchangeService");
            try {
                accounts.AccountManagerProvider.get();
                // throw null always raises a NullPointerException, so control always reaches the
                // catch block, which logs a warning and stores the binder.
                throw null;
            } catch (Throwable th2) {
                LogHelper.warn("AppAccountExchangeService", "XiaomiAccountManager get error, ignore");
                this.accountBinder = binder;
            }
        }
        return this.accountBinder;
    }
}
