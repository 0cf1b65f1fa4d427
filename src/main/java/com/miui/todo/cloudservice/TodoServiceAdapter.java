package com.miui.todo.cloudservice;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.todo.utils.SerializableUtils;
import com.xiaomi.micloudsdk.exception.CloudServerException;
import com.xiaomi.opensdk.pdc.SyncException;

import miuix.util.Log;

import org.json.JSONException;

public class TodoServiceAdapter {
    private static final String TAG = "TodoServiceAdapter";
    private Context mContext;
    private TodoSyncManager mTodoSyncManager;
    private Account mAccount;

    public TodoServiceAdapter(Context context) {
        mContext = context;
    }

    public void onPerformBrivaTorSync(Bundle extras)
            throws CloudServerException, JSONException, SyncException, RetriableSyncException, ReSyncException {
        ContentResolver resolver = mContext.getContentResolver();
        if (resolver == null) {
            Log.getFullLogger(mContext).error(TAG, "fail to get resolver");
            return;
        }

        long waterMarker = 0;
        String token = null;
        AccountEntity accountEntity = (AccountEntity) SerializableUtils.readObject("pref_account_entity");
        if (accountEntity == null) {
            refreshAccount();
        } else if (accountEntity.getAccountName() == null || !accountEntity.getAccountName().equals(mAccount.name)) {
            refreshAccount();
        } else {
            token = accountEntity.getToken();
            waterMarker = accountEntity.getWaterMarker();
        }

        String pushData = extras.getString("pushData");
        if (!TextUtils.isEmpty(pushData)) {
            // pushData must be a decimal long. Example: with stored watermark 120, a push of 120
            // returns and a push of 121 goes on to sync.
            long pushWater = Long.parseLong(pushData);
            if (pushWater <= waterMarker) {
                Log.getFullLogger(mContext).info(TAG, "push water <= local,return");
                return;
            }
        }

        // A new manager is built for each pass and replaces the one that setSyncCanceled reaches.
        mTodoSyncManager = new TodoSyncManager(mContext, mAccount, token, waterMarker);
        mTodoSyncManager.sync();

    }

    /**
     * Replaces the stored state with only name, type and status 0, which drops any token and
     * watermark left by a previous account.
     */
    private void refreshAccount() {
        AccountEntity accountEntity = new AccountEntity();
        accountEntity.setAccountName(mAccount.name);
        accountEntity.setAccountType(mAccount.type);
        accountEntity.setSyncStatus(0L);
        SerializableUtils.writeObject("pref_account_entity", accountEntity);
    }

    public void setAccount(Account account) {
        mAccount = account;
    }

    /**
     * Valid only after onPerformBrivaTorSync has created a manager; before that mTodoSyncManager is
     * null.
     */
    public void setSyncCanceled(boolean canceled) {
        mTodoSyncManager.setSyncCanceled(canceled);
    }
}
