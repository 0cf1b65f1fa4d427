/*
 * Memoizes the system account lookup for the whole process in a singleton. getAccount asks the
 * account manager once and reuses the answer, including a null answer, until clear runs. A
 * preference flag can also force a reset, and the next call consumes that flag. A
 * SecurityException leaves the cache unset, so the next call queries again.
 */
package com.miui.notes.tool;

import android.accounts.Account;
import android.content.Context;
import android.util.Log;

import miui.accounts.ExtraAccountManager;

public class AccountCache {

    private static final String TAG = "AccountCache";
    /**
     * Volatile without locking: two threads may both query the account manager at once, and the
     * last write wins.
     */
    private volatile Account mAccount;
    private volatile boolean mCached;

    private AccountCache() { }

    public static AccountCache getInstance() {
        return Holder.INSTANCE;
    }

    public void clear() {
        mAccount = null;
        mCached = false;
    }

    public Account getAccount(Context context) {
        if (PreferenceUtils.getCleanAccountCachePref()) {
            PreferenceUtils.setCleanAccountCachePref(false);
            clear();
        }
        if (!mCached) {
            try {
                mAccount = ExtraAccountManager.getXiaomiAccount(context);
                // The cached flag is set only after a lookup that did not throw.
                mCached = true;
            } catch (SecurityException e) {
                Log.e(TAG, "Fail to get xiaomi account", e);
            }
        }
        return mAccount;
    }

    public boolean noAccountExists(Context context) {
        // True only when a completed lookup found no account; after a failed lookup mCached is
        // false and this returns false.
        return getAccount(context) == null && mCached;
    }

    private static class Holder {
        static final AccountCache INSTANCE = new AccountCache();
    }
}
