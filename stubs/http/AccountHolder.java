// Stand-in for the Xiaomi cloud SDK's account session holder, which no registry serves: no account, no session.
package http;

import android.accounts.Account;

public final class AccountHolder {
    public static final class Session {
        public final Object service;

        Session(Object service) {
            this.service = service;
        }
    }

    private AccountHolder() {
    }

    public static Session getSession() {
        return new Session(new service.ServiceProxy());
    }

    public static Account getAccount() {
        return null;
    }
}
