package com.miui.notes.cloudservice;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;

import com.miui.notes.NoteApp;
import com.miui.notes.provider.Notes;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.todo.cloudservice.ReSyncException;
import com.miui.todo.cloudservice.RetriableSyncException;
import com.miui.todo.cloudservice.TodoServiceAdapter;
import com.miui.todo.utils.SerializableUtils;
import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.micloudsdk.exception.CloudServerException;
import com.xiaomi.opensdk.pdc.SyncException;

import java.io.IOException;

import miui.cloud.CloudSyncUtils;

import miuix.util.Log;

import org.json.JSONException;

public class NotesSyncAdapter extends CloudServiceSyncAdapterBase {
    public static final String BRIVATOR_NOTE_SYNC = "brivator.note.sync";
    private static final int DELETION_TAG = 1;
    private static final String AUTH_TOKEN_TYPE = "brivator";
    private static final String TAG = "NotesSyncAdapter";
    static final boolean DEBUG_ENABLE = false;
    /**
     * Written by onSyncCanceled, which can run on another thread, and read between sync steps, so
     * it is volatile; each pass resets it before starting.
     */
    private volatile boolean mCanceled = false;
    private static final String CLOUD_SER_URL = "content://com.miui.notes.cloudservices";
    private static final String Method = "onPerformBrivaTorSync";
    private static final String IS_ACCEPT = "is_accept";

    private TodoServiceAdapter mTodoServiceAdapter;

    public NotesSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize, AUTH_TOKEN_TYPE);
        mTodoServiceAdapter = new TodoServiceAdapter(context);
    }

    @Override
    protected void onPerformBrivaTorSync(Bundle extras) throws CloudServerException {
        Log.getFullLogger(NoteApp.getInstance()).info(TAG, "start onPerformBrivaTorSync");

        // A monkey test run skips sync entirely, with no exception and no stats.
        if (ActivityManager.isUserAMonkey()) {
            return;
        }

        // Stays false if the provider call throws, so on the older permission path a failed query
        // blocks sync; a null response counts as accepted.
        boolean isCTAAccepted = false;
        try {
            Uri uri = Uri.parse(CLOUD_SER_URL);
            Bundle response = getContext().getContentResolver().call(uri, Method, null, null);
            if (response != null) {
                isCTAAccepted = response.getBoolean(IS_ACCEPT);
            } else {
                isCTAAccepted = true;
            }
        } catch (Exception e) {
            Log.getFullLogger(NoteApp.getInstance()).error(TAG, e.getMessage());
        }

        Log.getFullLogger(NoteApp.getInstance()).warn(TAG, "isCTAAccepted " + isCTAAccepted);
        // Under the newer permission style the consent answer is only logged and the network
        // preference alone decides; both refusal branches throw the same CloudServerException.
        if (PermissionUtils.supportNewPermissionStyle()) {
            boolean allowSyncUnderMetered = PreferenceUtils.getAllowNetwork(getContext());
            if (!allowSyncUnderMetered) {
                throw new CloudServerException(-10001, 1000);
            } else {
                performBrivaTorSync(extras);
            }
        } else {
            if (isCTAAccepted) {
                performBrivaTorSync(extras);
            } else {
                throw new CloudServerException(-10001, 1000);
            }
        }
    }

    /**
     * Being synchronized keeps two passes on the same adapter from overlapping, so the shared
     * cancel flag and mSyncResult belong to one pass at a time.
     */
    private synchronized void performBrivaTorSync(Bundle extras) throws CloudServerException {
        // Clears the calling thread's interrupt status and the cancel flag left by an earlier
        // cancel, so this pass starts uncanceled.
        Thread.interrupted();
        mCanceled = false;

        AccountEntity account = null;
        try {
            account = AccountEntity.getAccount(mContext, mAccount);
            if (account == null) {
                Log.getFullLogger(NoteApp.getInstance()).error(TAG, "Fail to get account");
                return;
            }

            // 0 syncs everything, 1 only notes, 2 only todos
            int pushType = extras.getInt("push_type", 0);
            Log.getFullLogger(NoteApp.getInstance()).info(TAG, "pushType:" + pushType);
            if (pushType == 2 || pushType == 0) {
                mTodoServiceAdapter.setAccount(mAccount);
                mTodoServiceAdapter.onPerformBrivaTorSync(extras);
            }

            if (pushType == 1 || pushType == 0) {
                // Example: an account that reports no earlier sync resets the stored flag to false
                // and gets doPreSync; an account that does report one still gets doPreSync while
                // the stored flag is false.
                if (!hasSyncedBefore(account)) {
                    doPreSync(account);
                }

                if (mCanceled) {
                    Log.getFullLogger(NoteApp.getInstance()).info(TAG, "Current sync is canceled");
                    return;
                }

                doFullSync(account);
                if (mCanceled) {
                    Log.w(TAG, "Current sync is canceled");
                    return;
                }
                // Runs only after a full sync that was not canceled, so the synced-notes check
                // sees the rows just pulled.
                updateWelcomeNotes();
                if (mCanceled) {
                    Log.w(TAG, "Current sync is canceled");
                    return;
                }
                deleteTagedTrashNotes();
            }
        } catch (JSONException e) {
            Log.getFullLogger(NoteApp.getInstance()).error(TAG, "error:" + e.getMessage());
            mSyncResult.stats.numParseExceptions++;
        } catch (SyncException e) {
            Log.getFullLogger(NoteApp.getInstance()).error(TAG, "error:" + e.getMessage());
            mSyncResult.stats.numParseExceptions++;
        } catch (final RetriableSyncException e) {
            Log.getFullLogger(NoteApp.getInstance()).error(TAG, "error:" + e.getMessage());
            mSyncResult.delayUntil = e.mRetryTime;
            mSyncResult.stats.numIoExceptions++;
        } catch (ReSyncException e) {
            Log.getFullLogger(NoteApp.getInstance()).error(TAG, "error:" + e.getMessage());
            // Clears the serialized account stored under this key before counting an IO error.
            SerializableUtils.writeObject("pref_account_entity", null);
            mSyncResult.stats.numIoExceptions++;
        } catch (CloudServerException e) {
            Log.getFullLogger(NoteApp.getInstance()).error(TAG, "error:" + e.getMessage());
            mSyncResult.stats.numParseExceptions++;
        } catch (NoteSyncException e) {
            Log.getFullLogger(NoteApp.getInstance()).error(TAG, "error:" + e.getMessage());
            // Unrecoverable errors are first counted on the account and possibly repaired;
            // handleCommonException maps them only when that step returns false.
            if (!fixRecoverableException(account, e)) {
                handleCommonException(account, e);
            }
        } catch (SecurityException e) {
            Log.getFullLogger(NoteApp.getInstance()).error(TAG, "error:" + e.getMessage());
            syncLog(TAG, e.getMessage());
            // Unlike the other cases, a SecurityException also goes to the sync log and is
            // rethrown rather than counted.
            throw e;
        } catch (SQLiteException e) {
            Log.getFullLogger(NoteApp.getInstance()).error(TAG, "error:" + e.getMessage());
            mSyncResult.stats.numParseExceptions++;
        } catch (IllegalArgumentException e) {
            Log.getFullLogger(NoteApp.getInstance()).error(TAG, "error:" + e.getMessage());
            mSyncResult.stats.numParseExceptions++;
        }
    }

    /**
     * Returns true only when both the account entity and the stored preference report a sync; when
     * the account reports none, the preference is reset to false so the two agree.
     */
    private boolean hasSyncedBefore(final AccountEntity account) {
        if (account.hasSyncedBefore()) {
            return NotesUtils.getSyncedBefore(mContext);
        } else {
            NotesUtils.setSyncedBefore(mContext, false);
        }
        return false;
    }

    /**
     * Clears the local watermark for this sync key, then runs a pull and a download flagged as a
     * resync. The synced-before flag is set before fireException is called, so an exception raised
     * there leaves it set.
     */
    private void doPreSync(AccountEntity account) throws NoteSyncException, CloudServerException {

        CloudSyncUtils.clearLocalWatermark(mContext, BRIVATOR_NOTE_SYNC);
        NoteSyncContext syncContext = new NoteSyncContext(mContext, account, transformAuthToken(mExtToken));
        SyncManager syncManager = new SyncManager(syncContext);

        syncContext.setIsResync(true);
        syncManager.pull();
        syncManager.down();
        NotesUtils.setSyncedBefore(mContext, true);
        syncManager.fireException();
    }


    private void doFullSync(AccountEntity account) throws NoteSyncException, CloudServerException,
            JSONException {
        NoteSyncContext syncContext = new NoteSyncContext(mContext, account, transformAuthToken(mExtToken));
        SyncManager syncManager = new SyncManager(syncContext);

        // An account with no sync extra info gets upgrade() first; two preferences then decide
        // whether further upgrades run, all before any push.
        if (null == account.getSyncExtraInfo()) {
            syncManager.upgrade();
        }

        if (PreferenceUtils.getIsNeedFullUpgrade(mContext)) {
            syncManager.fullUpgrade();
        }

        if (PreferenceUtils.getIsNeedFullUpgradeWithHandwrite(mContext)) {
            syncManager.fullUpgradeWithHandwrite();
        }

        if (PreferenceUtils.getIsNeedFullUpgradeWithHandwrite(mContext)) {
            syncManager.fullUpgradeWithHandwrite();
        }

        // Push runs before pull, and each is skipped once canceled; the finally block refreshes
        // alarms and widgets even when push or pull throws.
        try {
            if (!mCanceled) {
                syncManager.push();
            }
            if (!mCanceled) {
                syncManager.pull();
            }
        } finally {
            Notes.Utils.updateAllAlarms(mContext);
            Notes.Utils.updateAllWidgets(mContext);
        }

        // Download and fireException still run after a cancel; only a run that reaches the end
        // resets the unrecoverable count to 0 and persists the account.
        syncManager.down();
        syncManager.fireException();

        account.setUnrecoverableCount(0);
        account.persist(mContext);
    }

    /**
     * Returns false for a null account or a recoverable exception, which leaves it to
     * handleCommonException. Otherwise the account's unrecoverable counter is raised. While
     * increaseUnrecoverableCount returns false, only the new count is persisted and false is
     * returned; once it returns true, the account's sync error is fixed and true is returned.
     */
    private boolean fixRecoverableException(AccountEntity account, NoteSyncException exception) {
        if (account == null || exception.isRecoverable()) {
            return false;
        }

        Log.getFullLogger(NoteApp.getInstance()).error(TAG, "A unrecoverable error occurs");
        if (!account.increaseUnrecoverableCount()) {
            Log.getFullLogger(NoteApp.getInstance())
                    .error(TAG, "Try to update error count: " + account.getUnrecoverableCount());
            try {
                account.persist(mContext);
            } catch (NoteSyncException e) {
                Log.getFullLogger(NoteApp.getInstance()).error(TAG, "Fail to persist account", e);
            }
            return false;
        }
        // Logs the wrapped cause when there is one, and the exception itself otherwise.
        Exception innerException = exception.getInnerException() != null ? exception.getInnerException() : exception;
        Log.getFullLogger(NoteApp.getInstance()).error(TAG, "Sync note failed.", innerException);
        Log.getFullLogger(NoteApp.getInstance()).error(TAG, "Try to recover sync error");
        account.fixSyncError(mContext);
        return true;
    }

    /**
     * Maps the wrapped cause. No cause counts a parse error, and a CloudServerException is
     * rethrown as is. A ServerResponseException with code 52000 marks notes, folders and the
     * account for resync and counts no stat. An IOException counts an IO error. Authentication
     * failure and access denial count auth errors and become CloudServerException 401 and 403.
     * Anything else counts a parse error.
     */
    private void handleCommonException(AccountEntity account, NoteSyncException exception) throws CloudServerException {
        Exception innerException = exception.getInnerException();
        if (innerException == null) {
            Log.getFullLogger(NoteApp.getInstance()).error(TAG, "Sync note failed.", exception);
            mSyncResult.stats.numParseExceptions++;
        } else {
            if (innerException instanceof CloudServerException) {
                Log.getFullLogger(NoteApp.getInstance()).error(TAG, "Sync note failed.", innerException);
                throw (CloudServerException) innerException;
            } else if (innerException instanceof ServerResponseException) {
                Log.getFullLogger(NoteApp.getInstance()).error(TAG, "Sync note failed.", innerException);
                if (((ServerResponseException) innerException).getCode() == 52000) {
                    Log.getFullLogger(NoteApp.getInstance()).error(TAG, "Sync failed, need to resync", innerException);
                    NoteEntity.setupResync(mContext);
                    FolderEntity.setupResync(mContext);
                    account.setupResync(mContext);
                }
            } else {
                Log.getFullLogger(NoteApp.getInstance()).error(TAG, "Sync note failed.", innerException);
                if (innerException instanceof IOException) {
                    mSyncResult.stats.numIoExceptions++;
                } else if (innerException instanceof AuthenticationFailureException) {
                    mSyncResult.stats.numAuthExceptions++;
                    throw new CloudServerException(401);
                } else if (innerException instanceof AccessDeniedException) {
                    mSyncResult.stats.numAuthExceptions++;
                    throw new CloudServerException(403);
                } else {
                    mSyncResult.stats.numParseExceptions++;
                }
            }
        }
    }

    // Local never-synced notes are dropped once the account has synced notes, otherwise marked for upload
    private void updateWelcomeNotes() throws NoteSyncException {
        Uri uri = Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER;
        // Both branches use the same where clause, so the rows that would be deleted are exactly
        // the ones flagged otherwise.
        if (hasSyncedNotes()) {
            mContext.getContentResolver().delete(uri, "local_modified=0 AND "
                    + "sync_id=0 AND " + "version=0", null);
        } else {
            ContentValues values = new ContentValues();
            values.put("local_modified", 1);
            mContext.getContentResolver().update(uri, values,
                    "local_modified=0 AND " + "sync_id=0 AND "
                            + "version=0", null);
        }
    }

    /**
     * Fetches only _id for rows with sync_id above 0 and reports whether any exist. A null cursor
     * becomes a NoteSyncException, which passes out of updateWelcomeNotes to the handler in
     * performBrivaTorSync.
     */
    private boolean hasSyncedNotes() throws NoteSyncException {
        Uri uri = Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER;
        Cursor cursor = mContext
                .getContentResolver()
                .query(uri, new String[]{
                                "_id",
                        },
                        "sync_id>0",
                        null,
                        null
                );
        if (cursor != null) {
            try {
                return cursor.getCount() > 0;
            } finally {
                cursor.close();
            }
        } else {
            throw new NoteSyncException("Fail to check whether Synced Notes exists , cursor is null.");
        }
    }

    private void deleteTagedTrashNotes() {
        Uri uri = Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER;
        // Deletes type 0 rows with parent_id -3 that either carry deletion_tag 1 or have an empty
        // snippet and a note_content_type other than mind. SQLite's IS NOT is null-safe, so a null
        // note_content_type also matches.
        String[] params = {String.valueOf(-3),
                Integer.toString(DELETION_TAG)};
        int count = mContext.getContentResolver().delete(
                uri,
                "parent_id=? AND " + "type=0"
                        + " AND (" + "deletion_tag= ? OR (" + "snippet"
                        + "='' AND " + "note_content_type is not 'mind'))", params);
        Log.getFullLogger(NoteApp.getInstance())
                .info(TAG, "Delete notes whose deletion_tag is " + DELETION_TAG + " or is empty notes in trash folder:" + count);
    }

    /**
     * Copies authToken and security from the cloud SDK token into the account SDK token type; a
     * null token stays null.
     */
    private static ExtendedAuthToken transformAuthToken(com.xiaomi.micloudsdk.data.ExtendedAuthToken authToken) {
        return authToken == null ? null : ExtendedAuthToken.build(authToken.authToken, authToken.security);
    }

    @Override
    public void onSyncCanceled() {
        Log.d(TAG, "onSyncCanceled");
        super.onSyncCanceled();
        mCanceled = true;
        mTodoServiceAdapter.setSyncCanceled(true);
    }
}
