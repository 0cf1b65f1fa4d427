// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: the base of a cloud sync adapter. Android hands it an account to sync; it fetches that account's service
// token from AccountManager and runs onPerformBrivaTorSync with it. With no token (no signed-in account) the
// sync ends as an authentication failure.
package com.xiaomi.micloudsdk.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.micloudsdk.data.ExtendedAuthToken;
import com.xiaomi.micloudsdk.exception.CloudServerException;

public abstract class SyncAdapterBase extends AbstractThreadedSyncAdapter {
    protected final Context mContext;
    protected final String mAuthType;
    protected Account mAccount;
    protected ExtendedAuthToken mExtToken;
    protected SyncResult mSyncResult;

    public SyncAdapterBase(Context context, boolean autoInitialize, String authType) {
        super(context, autoInitialize);
        mContext = context;
        mAuthType = authType;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
            SyncResult syncResult) {
        mAccount = account;
        mSyncResult = syncResult;
        try {
            mExtToken = ExtendedAuthToken.parse(
                    AccountManager.get(mContext).blockingGetAuthToken(account, mAuthType, true));
        } catch (Exception e) {
            mExtToken = null;
        }
        if (mExtToken == null) {
            syncResult.stats.numAuthExceptions++;
            return;
        }
        try {
            onPerformBrivaTorSync(extras);
        } catch (CloudServerException e) {
            syncResult.stats.numIoExceptions++;
        }
    }

    protected abstract void onPerformBrivaTorSync(Bundle extras) throws CloudServerException;

    protected void syncLog(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    protected abstract String getForbiddenErrorText();

    protected abstract String getNotAcceptableErrorText();

    protected abstract String getUnauthorizedErrorText();

    protected abstract String getErrorTitle();
}
