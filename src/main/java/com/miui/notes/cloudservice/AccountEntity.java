/*
 * Loads, creates and saves the sync account row in the notes provider, keeping its sync state
 * (sync tag, extra info, unrecoverable error count) as text in the row's data column. getAccount
 * reads the table and returns the stored row when it is the only row and matches the given
 * account. Otherwise it clears the stored rows and inserts a fresh one. Changes go through setters
 * on the nested AccountData, which marks itself dirty. persist() then writes them with an update
 * conditioned on the data text last read or written, so a change made to the row in between makes
 * the update fail. The id of the last loaded account is kept in a static field.
 */
package com.miui.notes.cloudservice;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.notes.NoteApp;
import com.miui.notes.provider.Notes;

import miuix.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountEntity {
    private static final String TAG = "AccountEntity";

    /**
     * Once the count reaches this value, increaseUnrecoverableCount reports true.
     */
    private static final int UNRECOVERABLE_LIMIT = 10;

    /**
     * Shared by all instances; it stays 0 until getAccount succeeds and then holds the id of the
     * most recently loaded row.
     */
    private static long mAccountId = 0;

    /**
     * The column indexes follow the order of ACCOUNT_PROJECTIONS.
     */
    private static final int ACCOUNT_COLUMN_ID_INDEX = 0;

    private static final int ACCOUNT_COLUMN_ACCOUNT_NAME_INDEX = 1;

    private static final int ACCOUNT_COLUMN_ACCOUNT_TYPE_INDEX = 2;

    private static final int ACCOUNT_COLUMN_DATA_INDEX = 3;

    private static final String[] ACCOUNT_PROJECTIONS = new String[]{
        "_id",
        "account_name",
        "account_type",
        "data"
    };

    private long mId;

    private final String mAccountName;

    private final String mAccountType;

    private AccountData mData;

    private Account mAccount;

    public static long getAccountId() {
        return mAccountId;
    }

    public static AccountEntity getAccount(Context context, Account account) {
        AccountEntity accountEntity = AccountEntity.loadAccount(context, account);
        if (accountEntity != null) {
            accountEntity.mAccount = account;
            mAccountId = accountEntity.mId;
        }
        return accountEntity;
    }

    private static AccountEntity loadAccount(Context context, Account account) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(Notes.Account.CONTENT_URI, ACCOUNT_PROJECTIONS, null, null, null);
            if (cursor == null) {
                Log.getFullLogger(context).error(TAG, "getInstance failed: cursor = null");
                return null;
            }

            // Any column count other than the projection's is treated as failure, and no row is
            // inserted.
            if (cursor.getColumnCount() != ACCOUNT_PROJECTIONS.length) {
                // in privacy mode
                Log.getFullLogger(context).info(TAG, "getInstance failed: in privacy mode");
                return null;
            }

            // The stored row is reused only when it is the sole row and both its name and type
            // equal the given account's.
            if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                String accountName = cursor.getString(ACCOUNT_COLUMN_ACCOUNT_NAME_INDEX);
                String accountType = cursor.getString(ACCOUNT_COLUMN_ACCOUNT_TYPE_INDEX);
                AccountEntity accountEntity = new AccountEntity(accountName, accountType);
                accountEntity.mId = cursor.getLong(ACCOUNT_COLUMN_ID_INDEX);
                accountEntity.mData = AccountData.parse(cursor.getString(ACCOUNT_COLUMN_DATA_INDEX));

                if (accountEntity.mAccountName.equals(account.name)
                    && accountEntity.mAccountType.equals(account.type)) {
                    return accountEntity;
                }
            }

            // Reached with a single mismatching row or with several rows. Those rows are cleared
            // through Notes.Utils.clearAccount before a new row is inserted; if clearing fails,
            // nothing is inserted.
            if (cursor.getCount() > 0) {
                Log.getFullLogger(context).error(TAG, "getInstance failed: cursor.getCount() = " + cursor.getCount());
                if (!Notes.Utils.clearAccount(context, false)) {
                    Log.getFullLogger(context).error(TAG, "getInstance failed: clear account failed");
                    return null;
                }
            }

            // Also reached for an empty table. A new row with empty sync state is inserted, and
            // the entity is returned only if the insert produced a positive id.
            AccountEntity accountEntity = new AccountEntity(account.name, account.type);
            accountEntity.mData = new AccountData();
            try {
                accountEntity.persist(context);
                if (accountEntity.mId > 0) {
                    return accountEntity;
                }
            } catch (NoteSyncException e) {
                Log.getFullLogger(context).error(TAG, "Fail to load account", e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private AccountEntity(String accountName, String accountType) {
        mAccountName = accountName;
        mAccountType = accountType;
    }

    public long getId() {
        return mId;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public void setSyncTag(String syncTag) {
        mData.setSyncTag(syncTag);
    }

    public String getSyncTag() {
        return mData.getSyncTag();
    }

    public void setSyncExtraInfo(String syncTag) {
        mData.setSyncExtraInfo(syncTag);
    }

    public String getSyncExtraInfo() {
        return mData.getSyncExtraInfo();
    }

    public void setUnrecoverableCount(int count) {
        mData.setUnrecoverableCount(count);
    }

    public int getUnrecoverableCount() {
        return mData.getUnrecoverableCount();
    }

    public boolean hasSyncedBefore() {
        return !TextUtils.isEmpty(getSyncTag());
    }

    public Account getAccount() {
        return mAccount;
    }

    public void persist(Context context) throws NoteSyncException {
        // mId 0 means the row was never inserted; the new id is read from the last path segment of
        // the returned Uri. If insert returns null, mId stays 0 and the data is not marked clean.
        if (mId == 0) {
            ContentValues values = getContentValues();
            Uri uri = context.getContentResolver().insert(Notes.Account.CONTENT_URI, values);
            if (uri != null) {
                mId = Long.parseLong(uri.getLastPathSegment());
                mData.markClean();
            }

        } else if (mData.isDirty()) {
            ContentValues values = getContentValues();

            String[] selectionArgs = new String[1];
            // The WHERE clause matches the data text as last read or written. If the stored data
            // changed in the meantime, no row is updated, affect is 0, and NoteSyncException is
            // thrown with the local state still dirty.
            selectionArgs[0] = mData.getOldDataText();

            // The update Uri carries the sync adapter flag and the row id.
            Uri uri = Notes.appendSyncAdapterFlag(Notes.Account.CONTENT_URI);
            uri = ContentUris.withAppendedId(uri, mId);
            int affect = context.getContentResolver().update(uri, values, "data=?", selectionArgs);
            if (affect <= 0) {
                throw new NoteSyncException("Fail to update account");
            }
            mData.markClean();
        }
    }

    private ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("account_name", mAccountName);
        values.put("account_type", mAccountType);
        values.put("data", mData.toData());
        return values;
    }

    /**
     * Changes only memory; persist must be called to save the new count. Example: from 9 the count
     * becomes 10 and true is returned.
     */
    public boolean increaseUnrecoverableCount() {
        int count = mData.getUnrecoverableCount();
        setUnrecoverableCount(count + 1);
        return mData.getUnrecoverableCount() >= UNRECOVERABLE_LIMIT;
    }

    public void fixSyncError(Context context) {
        Notes.Utils.clearAccount(context, false);
    }

    /**
     * Clears all sync state so the next sync starts over. A failed save is only logged, leaving
     * the cleared values in memory and still dirty.
     */
    public void setupResync(Context context) {
        setSyncTag(null);
        setSyncExtraInfo(null);
        setUnrecoverableCount(0);
        try {
            persist(context);
        } catch (NoteSyncException e) {
            Log.getFullLogger(context).error(TAG, "Fail to setup resync", e);
        }
    }

    /**
     * In-memory form of the data column, with dirty tracking that persist relies on to decide
     * whether to write.
     */
    private static class AccountData {
        private static final String KEY_SYNC_TAG = "syncTag";

        private static final String KEY_UNRECOVERABLE_COUNT = "unrecoverableCount";

        private static final String KEY_SYNC_EXTRA_INFO = "syncExtraInfo";

        private boolean iDirty;

        /**
         * The data text last read from or written to the row; persist uses it as the update's
         * match condition.
         */
        private String iOldDataText;

        private String iSyncTag;

        private String iSyncExtraInfo;

        private int iUnrecoverableCount;

        public static AccountData parse(String dataText) {
            AccountData data = new AccountData();
            data.initialize(dataText);
            return data;
        }

        private void initialize(String dataText) {
            iOldDataText = dataText;
            if (TextUtils.isEmpty(dataText)) {
                return;
            }

            // Text made only of digits is taken whole as the sync tag, with a count of 0 and no
            // extra info.
            if (TextUtils.isDigitsOnly(dataText)) {
                iSyncTag = dataText;
            } else {
                try {
                    JSONObject json = new JSONObject(dataText);
                    iSyncTag = json.optString(KEY_SYNC_TAG, null);
                    iUnrecoverableCount = json.optInt(KEY_UNRECOVERABLE_COUNT, 0);
                    iSyncExtraInfo = json.optString(KEY_SYNC_EXTRA_INFO, null);
                } catch (JSONException e) {
                    Log.getFullLogger(NoteApp.getInstance()).error(TAG, "Fail to parse account data: " + dataText, e);
                }
            }
        }

        public void setSyncTag(String syncTag) {
            // Setters mark the data dirty only on an actual change, so setting the same value
            // causes no write.
            if (!TextUtils.equals(syncTag, iSyncTag)) {
                iSyncTag = syncTag;
                iDirty = true;
            }
        }

        public String getSyncTag() {
            return iSyncTag;
        }

        public void setUnrecoverableCount(int count) {
            if (count != iUnrecoverableCount) {
                iUnrecoverableCount = count;
                iDirty = true;
            }
        }

        public int getUnrecoverableCount() {
            return iUnrecoverableCount;
        }

        public void setSyncExtraInfo(String syncTag) {
            if (!TextUtils.equals(syncTag, iSyncExtraInfo)) {
                iSyncExtraInfo = syncTag;
                iDirty = true;
            }
        }

        public String getSyncExtraInfo() {
            return iSyncExtraInfo;
        }

        public void markClean() {
            // toData must run while the data is still dirty; once iDirty is false, it would return
            // the old text instead of the new JSON.
            iOldDataText = toData();
            iDirty = false;
        }

        public String getOldDataText() {
            return iOldDataText;
        }

        public String toData() {
            // Unchanged data is returned verbatim, so a digits-only text is kept exactly as it was
            // stored.
            if (!iDirty && iOldDataText != null) {
                return iOldDataText;
            }

            try {
                JSONObject json = new JSONObject();
                // org.json's put with a null value removes the key, so a null tag or null extra
                // info is left out of the text.
                json.put(KEY_SYNC_TAG, iSyncTag);
                json.put(KEY_UNRECOVERABLE_COUNT, iUnrecoverableCount);
                json.put(KEY_SYNC_EXTRA_INFO, iSyncExtraInfo);
                return json.toString();
            } catch (JSONException e) {
                Log.getFullLogger(NoteApp.getInstance()).error(TAG, "Fail to create json", e);
            }
            return "";
        }

        public boolean isDirty() {
            return iDirty;
        }
    }
}
