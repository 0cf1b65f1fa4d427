// Stand-in for the Xiaomi cloud SDK's account service proxy, which no registry serves: there is no session to drop.
package service;

import android.accounts.Account;

public class ServiceProxy {
    public void invalidate(Account account) {
    }
}
