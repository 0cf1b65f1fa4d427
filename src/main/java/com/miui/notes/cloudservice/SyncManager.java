/*
 * Drives the note cloud sync for one account: pull pages server entries into the local store, push
 * sends dirty notes and then dirty folders through one batch request, down fetches attachment
 * files missing locally, and the upgrade methods query the server's upgrade endpoints. Each page
 * reply passes through parseEntityArray, which stores the page's syncTag and syncExtraInfo in
 * fields that pull then writes to the account entity, so the next request asks for the following
 * page. Pull also prunes the filter tags that every page request sends. Push does not stop at the
 * first failing note: it stores the error, and fireException rethrows it later.
 */
package com.miui.notes.cloudservice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.miui.notes.NoteApp;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.todo.utils.SerializableUtils;
import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.micloudsdk.exception.CipherException;
import com.xiaomi.micloudsdk.exception.CloudServerException;
import com.xiaomi.micloudsdk.request.utils.CloudRequestHelper;
import com.xiaomi.micloudsdk.request.utils.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import miui.cloud.CloudSyncUtils;

import miuix.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager {
    private static final String TAG = "SyncManager";

    /**
     * Key given to CloudSyncUtils both when deciding whether to pull and when clearing the pull
     * flag and updating the local watermark, so both calls must use the same value.
     */
    public static final String BRIVATOR_NOTE_SYNC = "brivator.note.sync";
    
    private final NoteSyncContext mSyncContext;
    private final Context mContext;
    /**
     * Sent with every page request; pull removes the sync tag of each entity it has persisted.
     */
    private final Set<String> mFilterTags;
    /**
     * Pending error from push, written by logException and taken and cleared by fireException.
     */
    private NoteSyncException mLastException;
    /**
     * Cursor from the page parsed most recently, overwritten by every parseEntityArray call,
     * including those made by the full-upgrade loops.
     */
    private String mSyncTag;
    private String mSyncExtraInfo;

    public SyncManager(NoteSyncContext syncContext) {
        mSyncContext = syncContext;
        mContext = syncContext.getContext();
        mFilterTags = syncContext.getFilterTags();
    }

    /**
     * Throws the held exception and clears it first, so a second call with nothing new stored does
     * nothing.
     */
    public void fireException() throws NoteSyncException {
        if (mLastException != null) {
            NoteSyncException exception = mLastException;
            mLastException = null;
            throw exception;
        }
    }

    /**
     * A new error replaces one still held, after logging the old one. The merged result stays
     * recoverable only if both were: a held non-recoverable error followed by a recoverable one
     * leaves the stored error non-recoverable.
     */
    private void logException(NoteSyncException exception) {
        if (mLastException != null) {
            Log.getFullLogger(mContext).error(TAG, "updateException: previous exception is overwrite", mLastException);
            exception.setRecoverable(mLastException.isRecoverable() && exception.isRecoverable());
        }
        mLastException = exception;
    }

    /**
     * Requests pages until the server marks one as the last, persisting each entry, then updates
     * the watermark and resolves isolated notes. Checked failures are wrapped in
     * NoteSyncException; CloudServerException leaves unchanged.
     */
    public void pull() throws NoteSyncException, CloudServerException {
        Log.getFullLogger(mContext).info(TAG, "pull start");
        int dataPullSize = 0;
        int dataPullSuccessSize = 0;
        try {
            // Returning here skips every request; the finally block still logs the end, and it
            // logs no success rate because nothing was counted.
            if (!CloudSyncUtils.shouldPullFromServer(mContext, BRIVATOR_NOTE_SYNC, -1L, 0)) {
                Log.getFullLogger(mContext).info(TAG, "Cancel pull by CloudSyncUtils.shouldPullFromServer");
                return;
            }

            while (true) {
                // Checked once per page, before the request for it is sent.
                NotesUtils.checkInterrupted();

                JSONObject object = pullData();
                Log.getFullLogger(mContext).info(TAG, "pull");

                final List<BaseEntity> entityList = parseEntityArray(object);
                dataPullSize += entityList.size();
                for (final BaseEntity entity : entityList) {
                    Log.getFullLogger(mContext).info(TAG,"Pull entity: " + entity.toString());
                    // If persist throws, the entity's tag stays in the filter set, the success
                    // count is not raised, and the rest of the page is skipped.
                    entity.persist();
                    mFilterTags.remove(entity.getSyncTag());
                    
                    dataPullSuccessSize++;
                    Log.getFullLogger(mContext).info(TAG,"Pull entity success: " + entity.toString());
                }

                // pullData builds its request from the account entity's stored cursor, not from
                // mSyncTag, so this save is what moves the loop on to the next page. Without it
                // the same page would be requested again. It writes only when a value changed.
                final AccountEntity accountEntity = mSyncContext.getAccountEntity();
                if (!TextUtils.equals(mSyncTag, accountEntity.getSyncTag()) || !TextUtils.equals(mSyncExtraInfo, accountEntity.getSyncExtraInfo())) {
                    accountEntity.setSyncTag(mSyncTag);
                    accountEntity.setSyncExtraInfo(mSyncExtraInfo);
                    accountEntity.persist(mContext);
                }

                // A reply with no lastPage field makes getBoolean throw JSONException, which is
                // wrapped below.
                if (object.getBoolean("lastPage")) {
                    break;
                }
            }
            try {
                // Uses the tag of the last page parsed. A non-numeric tag is logged and the
                // watermark step is skipped, but the steps after it still run.
                CloudSyncUtils.clearShouldPullAndUpdateLocalWatermark(mSyncContext.getContext(), Long.parseLong(mSyncTag), BRIVATOR_NOTE_SYNC);
            } catch (NumberFormatException e) {
                Log.getFullLogger(mContext).error(TAG, "Number error: " + mSyncTag);
            }

            // Reached only after every page has been persisted; any exception above skips the
            // isolation and resync steps.
            NoteEntity.resolveIsolated(mSyncContext);

            NoteEntity.completeResync(mContext);
            FolderEntity.completeResync(mContext);
        } catch (IOException e) {
            throw new NoteSyncException(e);
        } catch (CipherException e) {
            throw new NoteSyncException(e);
        } catch (AccessDeniedException e) {
            throw new NoteSyncException(e);
        } catch (InvalidResponseException e) {
            throw new NoteSyncException(e);
        } catch (AuthenticationFailureException e) {
            throw new NoteSyncException(e);
        } catch (JSONException e) {
            throw new NoteSyncException(e);
        } catch (IllegalBlockSizeException e) {
            throw new NoteSyncException(e);
        } catch (BadPaddingException e) {
            throw new NoteSyncException(e);
        } catch( SQLiteFullException e) {
            throw new NoteSyncException(e);
        } finally {
            // Runs even when an exception ends the pull, so the counts show how far it got.
            // Integer division truncates: 199 of 200 gives 99 (not 99.5), so only a full success
            // logs the Ok message. Both branches log at warn level.
            if (dataPullSize > 0) {
                int successRate = dataPullSuccessSize * 100 / dataPullSize;
                if (successRate == 100) {
                    final String errorMessage = "pullSuccessRateOk: successRate=" + successRate
                            + " dataPullSuccessSize =" + dataPullSuccessSize + " dataPullSize =" + dataPullSize;
                    Log.getFullLogger(mContext).warn(TAG, errorMessage);

                } else {
                    final String errorMessage = "pullSuccessRateError: successRate=" + successRate
                            + " dataPullSuccessSize =" + dataPullSuccessSize + " dataPullSize =" + dataPullSize;
                    Log.getFullLogger(mContext).warn(TAG, errorMessage);

                }
                
            }
            Log.getFullLogger(mContext).info(TAG, "pull end");
        }
    }

    /**
     * Asks for at most 10 entries per page, starting from the account's stored syncTag and
     * syncExtraInfo. If the package lookup fails, the version parameter is sent as an empty
     * string. Filter tags are added through CloudRequestHelper together with the token's security
     * value.
     */
    private JSONObject pullData() throws IOException, CipherException, AccessDeniedException, NoteSyncException,
            InvalidResponseException, AuthenticationFailureException, JSONException, IllegalBlockSizeException, BadPaddingException,
            CloudServerException {
        
        final AccountEntity accountEntity = mSyncContext.getAccountEntity();
        final ExtendedAuthToken token = mSyncContext.getExtToken();

        PackageManager packageManager = NoteApp.getInstance().getPackageManager();
        String url = NotesUtils.concatUrl("/mic/note/v3/user/full");
        String version = "";
        try {
            version = String.valueOf(packageManager.getPackageInfo(NoteApp.getInstance().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        // The account entity's saved values are sent as they are; pull writes them back after
        // every page.
        params.put("syncTag", accountEntity.getSyncTag());
        params.put("limit", Long.toString(10L));
        params.put("syncExtraInfo", accountEntity.getSyncExtraInfo());
        params.put("_apkVersion",version);
        CloudRequestHelper.addFilterTagsToParams(url, params, token.security, mFilterTags);
        String response = Request.secureGet(url, params);
        return NoteSchemaUtils.getResponseDataObject(response);
    }

    /**
     * Any type value other than "note" is parsed as a folder; a missing type field throws
     * JSONException.
     */
    private BaseEntity parseEntity(JSONObject object) throws JSONException, NoteSyncException {
        final String type = object.getString("type");
        return "note".equals(type) ? NoteEntity.valueOf(mSyncContext, object) : FolderEntity.valueOf(mSyncContext, object);
    }

    /**
     * Stores the page cursor before parsing any entry, so the fields already hold the new page's
     * values even if an entry then fails to parse. An empty entries array returns an empty list
     * but still updates the cursor.
     */
    private ArrayList<BaseEntity> parseEntityArray(JSONObject object) throws JSONException, NoteSyncException {
        mSyncTag = object.getString("syncTag");
        mSyncExtraInfo = object.getString("syncExtraInfo");

        JSONArray array = object.getJSONArray("entries");

        int size = array.length();
        ArrayList<BaseEntity> entities = new ArrayList<BaseEntity>(size);

        for (int i = 0; i < size; i++) {
            entities.add(parseEntity(array.getJSONObject(i)));
        }
        return entities;
    }

    /**
     * Notes are queued and committed first, then folders, using the same batch object. A failure
     * in the note phase is stored through logException so the loop can go on; errors from the
     * folder phase and from commit propagate at once.
     */
    public void push() throws NoteSyncException, CloudServerException {
        NoteBatchRequest batch = new NoteBatchRequest(mSyncContext);

        Cursor cursor = null;

        try {
            Log.getFullLogger(mContext).info(TAG, "push start");
            cursor = NoteEntity.getDirtyCursor(mContext);
            // Notes whose folder is in this set are skipped and never offered to the batch.
            Set<Long> unRetriableFolders = FolderEntity.getUnRetriableFolders(mContext);
            while (cursor.moveToNext()) {
                NotesUtils.checkInterrupted();

                final NoteEntity entity = NoteEntity.valueOf(mSyncContext, cursor);
                if (unRetriableFolders.contains(entity.getFolderId())) {
                    continue;
                }
                // The outer catch covers only readySync and drops just this note. The inner catch
                // covers batch.add and clears the whole batch, so notes queued earlier in this
                // round are discarded as well. In both cases the loop moves on to the next dirty
                // note.
                try {
                    if (!entity.readySync()) {
                        continue;
                    }
                    try {
                        batch.add(entity);
                    } catch (NoteSyncException e) {
                        logException(e);
                        batch.clear();
                    }
                } catch (NoteSyncException e) {
                    logException(e);
                }
            }
            // Sends whatever is left in the batch after the last dirty note; its exceptions are
            // not collected.
            batch.commit();
            // The note cursor is closed here because the variable is reassigned next and the
            // finally block would otherwise close only the folder cursor.
            cursor.close();

            cursor = FolderEntity.getDirtyCursor(mContext);
            while (cursor.moveToNext()) {
                NotesUtils.checkInterrupted();

                final FolderEntity entity = FolderEntity.valueOf(mSyncContext, cursor);
                // Unlike the note loop, an exception from readySync or add here ends push.
                if (entity.readySync()) {
                    batch.add(entity);
                }
            }
            batch.commit();
            cursor.close();
        } finally {
            Log.getFullLogger(mContext).info(TAG, "push end");
            // Closes whichever cursor is current when an exception leaves one of the loops early.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Downloads attachment files that the local data rows reference but do not have on disk. A
     * null cursor means there is nothing to scan.
     */
    public void down() throws NoteSyncException {
        Cursor cursor = DataEntity.getFileMissedCursor(mContext);
        if (cursor == null) {
            return;
        }

        NoteMediaManager mediaManager = mSyncContext.getMediaManager();
        try {
            while (cursor.moveToNext()) {
                NotesUtils.checkInterrupted();
                DataEntity entity = DataEntity.valueOf(cursor);
                // Read again for every row from the account entity held by the sync context.
                String accountName = mSyncContext.getAccountEntity().getAccountName();

                // Downloads only files whose id begins with the current account name. For an
                // account named "123", id "123_a" is downloaded and "456_a" is only logged; a null
                // or empty id is also only logged.
                if (!TextUtils.isEmpty(entity.getFileId()) && entity.getFileId().startsWith(accountName)) {
                    mediaManager.download(entity);
                } else {
                    Log.d(TAG, "file is null or not current user=== FileId:"+ entity.getFileId());
                }
            }
        } finally {
            // Closed even when the interrupt check or a download throws.
            cursor.close();
        }
    }

    /**
     * Sends the account's current syncTag to the upgrade endpoint and saves only the syncExtraInfo
     * from the reply; the syncTag is left as it was. The reply is logged at error level. JSON,
     * cipher, IO and CloudServerException failures are wrapped in NoteSyncException.
     */
    public void upgrade() throws NoteSyncException {
        try {
            final AccountEntity accountEntity = mSyncContext.getAccountEntity();

            PackageManager packageManager = NoteApp.getInstance().getPackageManager();
            String url = NotesUtils.concatUrl("/mic/note/v3/user/upgrade");
            String version = "";
            try {
                version = String.valueOf(packageManager.getPackageInfo(NoteApp.getInstance().getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("syncTag", accountEntity.getSyncTag());
            params.put("_apkVersion", version);
            String response = Request.secureGet(url, params);
            Log.getFullLogger(mContext).error(TAG, "upgrade: response="+response);
            JSONObject object = NoteSchemaUtils.getResponseDataObject(response);
            String syncExtraInfo = object.getString("syncExtraInfo");
            accountEntity.setSyncExtraInfo(syncExtraInfo);
            accountEntity.persist(mSyncContext.getContext());
        } catch (JSONException e) {
            throw new NoteSyncException(e);
        } catch (IllegalBlockSizeException e) {
            throw new NoteSyncException(e);
        } catch (BadPaddingException e) {
            throw new NoteSyncException(e);
        } catch (IOException e) {
            throw new NoteSyncException(e);
        } catch (CloudServerException e) {
            throw new NoteSyncException(e);
        }
    }

    /**
     * Pages through the mind-note upgrade replies and persists each entry. The need-full-upgrade
     * flag is cleared only after the last page. Cloud, cipher and IO failures are printed and
     * swallowed, which leaves the flag set. JSONException and NoteSyncException propagate. The
     * page cursor reaches mSyncTag through parseEntityArray but is never written to the account
     * entity.
     */
    public void fullUpgrade() throws NoteSyncException,JSONException {
        try {
            while (true) {
                NotesUtils.checkInterrupted();
                JSONObject object = fullUpgradeData();
                final List<BaseEntity> entityList = parseEntityArray(object);
                for (final BaseEntity entity : entityList) {
                    entity.persist();
                }
                // The page's own progress is saved by fullUpgradeData, so lastPage decides only
                // whether to loop again.
                boolean lastPage = object.getBoolean("lastPage");
                if (lastPage) {
                    break;
                }
            }
            PreferenceUtils.setIsNeedFullUpgrade(false);
        } catch (CloudServerException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes from the watermark saved for this upgrade only when it belongs to the current
     * account; otherwise both values are empty strings. The reply's cursor is saved before the
     * caller persists the page's entries.
     */
    public JSONObject fullUpgradeData() throws NoteSyncException,JSONException,CloudServerException,BadPaddingException,IllegalBlockSizeException,IOException {
        final AccountEntity accountEntity = mSyncContext.getAccountEntity();
        PackageManager packageManager = NoteApp.getInstance().getPackageManager();
        String url = NotesUtils.concatUrl("/mic/note/v3/user/full/upgrade");
        String version = "";
        try {
            version = String.valueOf(packageManager.getPackageInfo(NoteApp.getInstance().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        String syncTag = "";
        String syncExtraInfo = "";

        // The handwrite upgrade uses its own key, so the two upgrades keep separate watermarks.
        Object object = SerializableUtils.readObject("pref_mind_full_upgrade_water_entity");
        if (object instanceof DifferenceFullUpgradeWater) {
            DifferenceFullUpgradeWater differenceFullUpgradeWaterEntity = (DifferenceFullUpgradeWater) object;
            if (TextUtils.equals(differenceFullUpgradeWaterEntity.accountName, accountEntity.getAccountName())) {
                // A null or empty stored value is sent as an empty string.
                syncTag = !TextUtils.isEmpty(differenceFullUpgradeWaterEntity.syncTag) ? differenceFullUpgradeWaterEntity.syncTag : "";
                syncExtraInfo = !TextUtils.isEmpty(differenceFullUpgradeWaterEntity.syncExtraInfo) ? differenceFullUpgradeWaterEntity.syncExtraInfo : "";
            }
        }
        Log.getFullLogger(mContext).info(TAG, "fullUpgradeData request start "+" syncTag="+syncTag+" syncExtraInfo="+syncExtraInfo+" versionCode="
                +version);
        params.put("syncTag", syncTag);
        params.put("_apkVersion", version);
        // Selects the mind note type; the handwrite variant sends "handwrite" to the same
        // endpoint.
        params.put("upgradeNoteTypes", "mind");
        params.put("syncExtraInfo",syncExtraInfo);
        String response = Request.secureGet(url, params);
        Log.getFullLogger(mContext).error(TAG, "upgrade: response=====");
        JSONObject obj = NoteSchemaUtils.getResponseDataObject(response);
        // getString throws JSONException when either field is missing, and then no watermark is
        // saved for this reply.
        String syncExtraInfo1 = obj.getString("syncExtraInfo");
        String syncTag1 = obj.getString("syncTag");
        DifferenceFullUpgradeWater differenceFullUpgradeWaterEntity = new DifferenceFullUpgradeWater();
        differenceFullUpgradeWaterEntity.accountName = accountEntity.getAccountName();
        differenceFullUpgradeWaterEntity.syncTag = syncTag1;
        differenceFullUpgradeWaterEntity.syncExtraInfo = syncExtraInfo1;
        // Written before the entries are returned, so the next call starts after this page.
        SerializableUtils.writeObject("pref_mind_full_upgrade_water_entity",differenceFullUpgradeWaterEntity);
        return obj;
    }

    /**
     * Same loop as fullUpgrade, but for handwrite notes. It clears its own preference flag and
     * uses the handwrite watermark. The same failures are swallowed, and JSONException and
     * NoteSyncException propagate.
     */
    public void fullUpgradeWithHandwrite() throws NoteSyncException,JSONException {
        try {
            while (true) {
                NotesUtils.checkInterrupted();
                JSONObject object = fullUpgradeDataWithHandWrite();
                final List<BaseEntity> entityList = parseEntityArray(object);
                for (final BaseEntity entity : entityList) {
                    entity.persist();
                }
                boolean lastPage = object.getBoolean("lastPage");
                if (lastPage) {
                    break;
                }
            }
            // Skipped when any page fails, so the flag stays set.
            PreferenceUtils.setIsNeedFullUpgradeWithHandwrite(false);
        } catch (CloudServerException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors fullUpgradeData for handwrite notes. It reads and writes the watermark under the
     * handwrite key and logs at error level.
     */
    public JSONObject fullUpgradeDataWithHandWrite() throws NoteSyncException,JSONException,CloudServerException,BadPaddingException,IllegalBlockSizeException,IOException {
        final AccountEntity accountEntity = mSyncContext.getAccountEntity();
        PackageManager packageManager = NoteApp.getInstance().getPackageManager();
        String url = NotesUtils.concatUrl("/mic/note/v3/user/full/upgrade");
        String version = "";
        try {
            version = String.valueOf(packageManager.getPackageInfo(NoteApp.getInstance().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        String syncTag = "";
        String syncExtraInfo = "";

        Object object = SerializableUtils.readObject("pref_hand_full_upgrade_water_entity");
        if (object instanceof DifferenceFullUpgradeWater) {
            DifferenceFullUpgradeWater differenceFullUpgradeWaterEntity = (DifferenceFullUpgradeWater) object;
            // A watermark saved for another account is ignored, and the upgrade starts from empty
            // values.
            if (TextUtils.equals(differenceFullUpgradeWaterEntity.accountName, accountEntity.getAccountName())) {
                syncTag = !TextUtils.isEmpty(differenceFullUpgradeWaterEntity.syncTag) ? differenceFullUpgradeWaterEntity.syncTag : "";
                syncExtraInfo = !TextUtils.isEmpty(differenceFullUpgradeWaterEntity.syncExtraInfo) ? differenceFullUpgradeWaterEntity.syncExtraInfo : "";
            }
        }
        Log.getFullLogger(mContext).error(TAG, "fullUpgradeDataWithHandWrite request start "+" syncTag="+syncTag+" syncExtraInfo="+syncExtraInfo+" versionCode="
                +version);
        params.put("syncTag", syncTag);
        params.put("_apkVersion",version);
        params.put("upgradeNoteTypes","handwrite");
        params.put("syncExtraInfo",syncExtraInfo);
        String response = Request.secureGet(url, params);
        Log.getFullLogger(mContext).error(TAG, "hand upgrade: response===");
        JSONObject obj = NoteSchemaUtils.getResponseDataObject(response);
        String syncExtraInfo1 = obj.getString("syncExtraInfo");
        String syncTag1 = obj.getString("syncTag");
        DifferenceFullUpgradeWater differenceFullUpgradeWaterEntity = new DifferenceFullUpgradeWater();
        differenceFullUpgradeWaterEntity.accountName = accountEntity.getAccountName();
        differenceFullUpgradeWaterEntity.syncTag = syncTag1;
        differenceFullUpgradeWaterEntity.syncExtraInfo = syncExtraInfo1;
        // Saved for each page before the caller persists that page's entries, as in the mind-note
        // variant.
        SerializableUtils.writeObject("pref_hand_full_upgrade_water_entity",differenceFullUpgradeWaterEntity);
        return obj;
    }

}
