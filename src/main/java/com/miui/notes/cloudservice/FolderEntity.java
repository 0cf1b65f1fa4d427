/*
 * Carries one note folder through cloud sync, built either from a local provider row or from a
 * server JSON entry. Local dirty rows come from getDirtyCursor and are checked by readySync.
 * toJSON and getPath turn them into a request, and resolveConflict then applies the server
 * response through persist or persistSync. Server entries are written locally by persist, which
 * matches them to local rows through the sync context's folder cache, first by sync id and then by
 * subject. Static helpers map predefined folder ids between server and local, and run the resync
 * pass that setupResync starts and completeResync finishes.
 */
package com.miui.notes.cloudservice;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.notes.provider.Notes;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import miuix.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FolderEntity extends BaseEntity {
    private static final String TAG = "FolderEntity";

    private static final String FOLDER_SELECTION_ALL = "type=1";

    private static final String FOLDER_SELECTION_SYNCED = "type=1 AND sync_id>0";

    private static final String FOLDER_SELECTION_DIRTY = "type=1 AND local_modified=1";

    /**
     * sync_data1 holds the retriable stamp: zero, or the time at which the server said a failed
     * request should not be retried (see updateRetriableDate).
     */
    private static final String FOLDER_SELECTION_UNRETRIABLE = "type=1 AND sync_data1>0";

    private static final String FOLDER_SELECTION_DIRTY_AND_UNRETRIABLE = "type=1 AND local_modified=1 AND sync_data1>0";

    /**
     * getDirtyCursor binds these to now plus one day and now minus one day. A zero stamp always
     * passes the lower bound, and a nonzero stamp passes once it lies more than a day away from
     * now.
     */
    private static final String FOLDER_SELECTION_DIRTY_AND_RETRIABLE = "type=1 AND local_modified=1 AND (sync_data1>? OR sync_data1<?)";

    /**
     * sync_data2 holds the resync stamp set by setupResync; getContentValues and persistSync reset
     * it to 0 whenever a folder is written.
     */
    private static final String FOLDER_SELECTION_CLEAN_AND_RESYNC = "type=1 AND sync_data2>0";

    private static final String FOLDER_SELECTION_CLEAN_AND_RESYNC_AND_EMPTY = "type=1 AND sync_data2>0 AND notes_count=0";

    private static final String FOLDER_SELECTION_CLEAN_AND_RESYNC_AND_NOT_EMPTY = "type=1 AND sync_data2>0 AND notes_count>0";

    /**
     * Column order must match the *_INDEX constants and the literal indexes 0 to 11 read in
     * valueOf(Cursor).
     */
    private static final String[] FOLDER_PROJECTIONS = new String[]{"_id", "parent_id", "created_date", "modified_date", "sync_id", "local_modified", "version", "subject", "sync_tag", "notes_count", "sync_data1", "stick_date"};

    private static final int FOLDER_COLUMN_ID_INDEX = 0;

    private static final int FOLDER_COLUMN_PARENT_ID_INDEX = 1;

    private static final int FOLDER_COLUMN_CREATED_DATE_INDEX = 2;

    private static final int FOLDER_COLUMN_MODIFIED_DATE_INDEX = 3;

    private static final int FOLDER_COLUMN_SYNC_ID_INDEX = 4;

    private static final int FOLDER_COLUMN_LOCAL_MODIFIED_INDEX = 5;

    private static final int FOLDER_COLUMN_VERSION_INDEX = 6;

    private static final int FOLDER_COLUMN_SUBJECT_INDEX = 7;

    private static final int FOLDER_COLUMN_SYNC_TAG_INDEX = 8;

    private static final int FOLDER_COLUMN_NOTES_COUNT_INDEX = 9;

    private static final int FOLDER_COLUMN_RETRIABLE_DATE_INDEX = 10;

    private static final int FOLDER_COLUMN_STICK_DATE_INDEX = 11;

    /**
     * Parallel arrays: position i of one maps to position i of the other, e.g. server id 1 to
     * local id -2. getFolderId and getSyncId scan them.
     */
    private static final long[] LOCAL_PREDEFINED_IDS = new long[]{0L, -2L, -4L, -5L, -6L, -7L, -8L, -9L};

    private static final long[] SERVER_PREDEFINED_IDS = new long[]{0L, 1L, 2L, 3L, 4L, 5L, 6L, 7L};

    /**
     * Supplies the Android Context and the folder cache shared by all entities of one sync.
     */
    private final NoteSyncContext mSyncContext;

    /**
     * 1 when built from a local cursor, 2 when built from a server entry; persist picks its write
     * strategy from this value.
     */
    private long mEndpointType;

    /**
     * Local row id; for a server entity it stays 0 until persist resolves it through the cache or
     * an insert.
     */
    private long mId;

    /**
     * 0 for the root; -3 is the marker that isDeleted checks.
     */
    private long mParentId;

    private long mCreatedDate;

    private long mModifiedDate;

    private long mSyncId;

    private String mSyncTag;

    private int mLocalModified;

    private int mVersion;

    private String mSubject;

    private int mNotesCount;

    /**
     * Written to sync_data1.
     */
    private long mRetriableDate;

    private long mStickDate;

    /**
     * Repeats the predefined table as a chain, but also sends every other id up to 10, including 8
     * to 10 and negatives, to -3, the deleted marker. Larger ids are looked up in the folder
     * cache. Example: 4 gives -6, 9 gives -3, 42 goes to the cache.
     */
    public static long serverIdToLocalId(NoteSyncContext syncContext, long serverId) throws NoteSyncException {
        long id = 0L;
        if (serverId == 0L) {
            id = 0L;
        } else if (serverId == 1L) {
            id = -2L;
        } else if (serverId == 2L) {
            id = -4L;
        } else if (serverId == 3L) {
            id = -5L;
        } else if (serverId == 4L) {
            id = -6L;
        } else if (serverId == 5L) {
            id = -7L;
        } else if (serverId == 6L) {
            id = -8L;
        } else if (serverId == 7L) {
            id = -9L;
        } else if (serverId <= 10L) {
            id = -3L;
        } else {
            id = syncContext.getFolderCache().getFolderIdBySyncId(serverId);
        }
        return id;
    }

    /**
     * Expects a cursor positioned on a row queried with FOLDER_PROJECTIONS. Endpoint type 1 makes
     * persist write with a version guard later.
     */
    public static FolderEntity valueOf(NoteSyncContext syncContext, Cursor cursor) {
        FolderEntity entity = new FolderEntity(syncContext, 1);
        entity.mId = cursor.getLong(0);
        entity.mParentId = cursor.getLong(1);
        entity.mCreatedDate = cursor.getLong(2);
        entity.mModifiedDate = cursor.getLong(3);
        entity.mSyncId = cursor.getLong(4);
        entity.mLocalModified = cursor.getInt(5);
        entity.mVersion = cursor.getInt(6);
        entity.mSubject = cursor.getString(7);
        entity.mSyncTag = cursor.getString(8);
        entity.mNotesCount = cursor.getInt(9);
        entity.mRetriableDate = cursor.getLong(10);
        entity.mStickDate = cursor.getLong(11);
        return entity;
    }

    /**
     * Endpoint type 2. id and tag use opt getters and default to 0, while createDate, modifyDate,
     * subject and status throw JSONException when absent. Any status other than "normal" sets the
     * deleted marker.
     */
    public static FolderEntity valueOf(NoteSyncContext syncContext, JSONObject object) throws JSONException {
        FolderEntity entity = new FolderEntity(syncContext, 2);
        entity.mSyncId = object.optLong("id");
        entity.mSyncTag = NotesUtils.formatLong(object.optLong("tag"));
        entity.mCreatedDate = object.getLong("createDate");
        entity.mModifiedDate = object.getLong("modifyDate");
        entity.mSubject = object.getString("subject");
        entity.mLocalModified = 0;
        if ("normal".equals(object.getString("status"))) {
            entity.mParentId = 0L;
        } else {
            entity.mParentId = -3L;
        }
        // Without a setting object the stick date stays 0; negative sticky times are clamped to 0.
        JSONObject setting = object.optJSONObject("setting");
        if (setting != null) {
            entity.mStickDate = setting.optLong("stickyTime", 0L);
            if (entity.mStickDate < 0L) {
                entity.mStickDate = 0L;
            }
        }
        return entity;
    }

    /**
     * Returns locally modified folders whose retriable stamp is zero or more than a day away from
     * now. The caller must close the cursor, which can be null.
     */
    public static Cursor getDirtyCursor(Context context) {
        long now = System.currentTimeMillis();
        String[] selectionArgs = new String[]{
                Long.toString(now + 86400000L),
                Long.toString(now - 86400000L)
        };
        return context.getContentResolver().query(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER,
                FOLDER_PROJECTIONS, FOLDER_SELECTION_DIRTY_AND_RETRIABLE, selectionArgs, null);
    }

    /**
     * Collects the ids of folders with a positive retriable stamp. Returns an immutable empty set
     * if the query yields no cursor.
     */
    public static Set<Long> getUnRetriableFolders(Context context) {
        Cursor c = context.getContentResolver().query(
                Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER,
                new String[]{"_id"},
                FOLDER_SELECTION_UNRETRIABLE,
                null,
                null
        );

        if (c == null) {
            return Collections.emptySet();
        }

        Set<Long> folderIds;
        try {
            folderIds = new HashSet<>(c.getCount());
            while (c.moveToNext()) {
                folderIds.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return folderIds;
    }

    /**
     * Reparents every row whose parent is folderId and marks each as modified so it uploads;
     * returns the number of rows changed. The existence check runs first, so a target that is
     * absent at that moment throws before anything moves.
     */
    public static int moveNotes(Context context, long folderId, long targetFolderId) throws NoteSyncException {
        if (!checkFolderExists(context, targetFolderId)) {
            throw new NoteSyncException("Can't find destination folder, folderId=" + targetFolderId);
        }

        ContentValues value = new ContentValues();
        value.put("parent_id", targetFolderId);
        value.put("local_modified", 1);
        String selection = "parent_id=" + folderId;
        return context.getContentResolver().update(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, value, selection, null);
    }

    /**
     * Flags the folder row as modified so the next sync uploads it.
     */
    public static void markFolderDirty(Context context, long folderId) {
        ContentValues value = new ContentValues();
        value.put("local_modified", 1);
        String selection = "_id=" + folderId;
        context.getContentResolver().update(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, value, selection, null);
    }

    /**
     * Stamps every synced folder (sync_id > 0) with the current time. Folders written during the
     * pass get the stamp reset to 0, so completeResync sees only the untouched ones.
     */
    public static void setupResync(Context context) {
        ContentValues values = new ContentValues(1);
        values.put("sync_data2", System.currentTimeMillis());
        context.getContentResolver().update(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, values, FOLDER_SELECTION_SYNCED, null);
    }

    /**
     * Runs after setupResync and the download pass. Folders still stamped and holding no notes are
     * deleted; those still stamped with notes are marked modified so they upload again. The two
     * selections are disjoint, and the counts are logged at error level.
     */
    public static void completeResync(Context context) {
        ContentResolver cr = context.getContentResolver();

        int emptyFolderCount = cr.delete(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, FOLDER_SELECTION_CLEAN_AND_RESYNC_AND_EMPTY, null);
        if (emptyFolderCount > 0) {
            Log.getFullLogger(context).error(TAG, "completeResync: delete " + emptyFolderCount + " empty folders");
        }

        ContentValues values = new ContentValues(1);
        values.put("local_modified", 1);
        int dirtyFolderCount = cr.update(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, values, FOLDER_SELECTION_CLEAN_AND_RESYNC_AND_NOT_EMPTY, null);
        if (dirtyFolderCount > 0) {
            Log.getFullLogger(context).error(TAG, "completeResync: update " + dirtyFolderCount + " folders as dirty");
        }
    }

    /**
     * A null cursor is treated as a failure rather than as an absent folder; any row under the
     * appended id counts as existing.
     */
    private static boolean checkFolderExists(Context context, long folderId) throws NoteSyncException {
        Uri uri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, folderId);
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id"}, null, null, null);
        if (cursor == null) {
            throw new NoteSyncException("Fail to checkFolderExists, cursor is null, folderId=" + folderId);
        }

        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Long.MIN_VALUE means no predefined match, so the cache is asked. Unlike serverIdToLocalId,
     * ids 8 to 10 get no special mapping here.
     */
    public static long getFolderId(NoteSyncContext context, long syncId) throws NoteSyncException {
        long folderId = getLocalPredefinedId(syncId);
        if (folderId == Long.MIN_VALUE) {
            folderId = context.getFolderCache().getFolderIdBySyncId(syncId);
        }
        return folderId;
    }

    /**
     * Reverse of getFolderId: predefined table first, then the folder cache.
     */
    public static long getSyncId(NoteSyncContext context, long folderId) throws NoteSyncException {
        long syncId = getServerPredefinedId(folderId);
        if (syncId == Long.MIN_VALUE) {
            syncId = context.getFolderCache().getSyncIdByFolderId(folderId);
        }
        return syncId;
    }

    /**
     * Long.MIN_VALUE serves as the not-found result because valid ids include 0 and negative
     * values.
     */
    private static long getLocalPredefinedId(long serverId) {
        for (int i = 0; i < SERVER_PREDEFINED_IDS.length; i++) {
            if (SERVER_PREDEFINED_IDS[i] == serverId) {
                return LOCAL_PREDEFINED_IDS[i];
            }
        }
        return Long.MIN_VALUE;
    }

    private static long getServerPredefinedId(long localId) {
        for (int i = 0; i < LOCAL_PREDEFINED_IDS.length; i++) {
            if (LOCAL_PREDEFINED_IDS[i] == localId) {
                return SERVER_PREDEFINED_IDS[i];
            }
        }
        return Long.MIN_VALUE;
    }

    private FolderEntity(NoteSyncContext context, int endpointType) {
        mSyncContext = context;
        mEndpointType = endpointType;
    }

    /**
     * Builds "id-version-suffix"; e.g. id 12, version 3 and suffix "v" give "12-3-v".
     */
    @Override
    public String getCkey(String version) {
        return String.format(Locale.US, "%d-%d-%s", mId, mVersion, version);
    }

    /**
     * Reads back only the first two parts, so any extra hyphen-separated parts are ignored.
     */
    @Override
    public void setCkey(String key) {
        String[] keys = key.split("-");
        mId = Long.parseLong(keys[0]);
        mVersion = Integer.parseInt(keys[1]);
    }

    @Override
    public long getSyncId() {
        return mSyncId;
    }

    @Override
    public String getSyncTag() {
        return mSyncTag;
    }

    /**
     * Deleted folders use the full delete endpoint keyed by sync id. Synced folders are addressed
     * by sync id, and unsynced ones use the bare folder path.
     */
    @Override
    public String getPath(String version) {
        if (isDeleted()) {
            return NotesUtils.formatUrl("/mic/note/v3/user/full/%d/delete", mSyncId);
        }
        if (mSyncId > 0L) {
            return NotesUtils.formatUrl("/mic/note/v3/user/folder/%d", mSyncId);
        }
        return NotesUtils.formatUrl("/mic/note/v3/user/folder");
    }

    /**
     * -3 is set by valueOf from a non-normal status, by serverIdToLocalId for small ids, and by
     * markDelete.
     */
    @Override
    public boolean isDeleted() {
        return mParentId == -3L;
    }

    @Override
    public boolean shouldDeleteOnServer() {
        return isDeleted();
    }

    /**
     * A deleted folder the server never knew of is removed locally through persist and skipped. A
     * deleted synced folder is sent only when isDeletedEmptyFolder finds no uploaded note of it
     * still waiting to send its deletion. Every folder that is not deleted is ready.
     */
    @Override
    public boolean readySync() throws NoteSyncException {
        if (isDeleted()) {
            if (mSyncId <= 0L) {
                persist();
                return false;
            }
            return isDeletedEmptyFolder();
        }
        return true;
    }

    /**
     * Counts type 0 rows whose origin parent is this folder that now sit under -3, are locally
     * modified and already have a sync id. A count of zero means the server delete can go ahead; a
     * null cursor or a missing count row throws.
     */
    private boolean isDeletedEmptyFolder() throws NoteSyncException {
        Cursor cursor = mSyncContext.getContext().getContentResolver()
                .query(
                        Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER,
                        new String[]{"COUNT(*)"},
                        "origin_parent_id=?  AND parent_id=?  AND type=?  AND local_modified!=0  AND sync_id>0",
                        new String[]{
                                String.valueOf(mId),
                                String.valueOf(-3),
                                String.valueOf(0)
                        },
                        null
                );

        if (cursor == null) {
            throw new NoteSyncException("isDeletedEmptyFolder: cursor is null");
        }

        try {
            if (cursor.moveToNext()) {
                return cursor.getInt(0) == 0;
            } else {
                throw new NoteSyncException("isDeletedEmptyFolder: cursor is empty");
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * id and tag are added only when known, so a new folder sends neither. The sticky time goes
     * both at top level and inside setting.
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject object = new JSONObject();
        if (mSyncId > 0L) {
            object.put("id", mSyncId);
        }
        if (!TextUtils.isEmpty(mSyncTag)) {
            object.put("tag", mSyncTag);
        }
        object.put("type", "folder");
        if (isDeleted()) {
            object.put("status", "deleted");
        } else {
            object.put("status", "normal");
        }
        object.put("createDate", mCreatedDate);
        object.put("modifyDate", mModifiedDate);
        object.put("subject", mSubject);
        object.put("stickyTime", mStickDate);

        JSONObject setting = new JSONObject();
        setting.put("stickyTime", mStickDate);
        if (setting.length() > 0) {
            object.put("setting", setting);
        }

        return object;
    }

    @Override
    public void resolveConflict(JSONObject response) throws JSONException, NoteSyncException {
        int code = response.getInt("code");
        Context context = mSyncContext.getContext();
        // 51001: the server has no such folder. A live local folder is reset to unsynced (sync id
        // 0, empty tag, zero stamp) and saved, NoteEntity.markNoteDirty is called with its id, and
        // the round fails. A locally deleted folder is simply removed.
        if (code == 51001) {
            Log.getFullLogger(context).error(TAG, "Can't find folder, sync_id=" + mSyncId);
            if (!isDeleted()) {
                Log.getFullLogger(context).error(TAG, "Folder is not on server, mark it as new on local to sync next time");
                mSyncId = 0L;
                mSyncTag = "";
                mRetriableDate = 0L;
                persistSync();
                NoteEntity.markNoteDirty(mSyncContext.getContext(), mId);
                throw new NoteSyncException("Can't find folder, sync_id=" + mSyncId);
            }

            Log.getFullLogger(context).error(TAG, "Folder is not on server, delete it on local");
            persist();
        } else if (code == 51005) {
            Log.getFullLogger(context).error(TAG, "Folder is not empty, sync_id=" + mSyncId);
            if (!isDeleted()) {
                updateRetriableDate(response);
                throw new NoteSyncException("Folder has not been deleted, but receive a RESULT_CODE_FOLDER_NOT_EMPTY error", false);
            }
            Log.getFullLogger(context).error(TAG, "Folder has been deleted on local, but is not empty on server, restore it on local");
            mParentId = 0L;
            persist();
        } else if (code != 0) {
            updateRetriableDate(response);
            throw new NoteSyncException("Received unknown code: " + code);
        } else {
            Log.getFullLogger(context).error(TAG, "Result code is ok, sync_id=" + mSyncId);
            JSONObject data = NoteSchemaUtils.getResponseDataObject(response);
            boolean isConflict = data.optBoolean("conflict", false);
            mRetriableDate = 0L;
            // The server returned its own copy in conflictEntry. A local delete completes only if
            // that copy is also deleted; otherwise the stamp is recorded and the round fails.
            if (isConflict) {
                Log.getFullLogger(context).error(TAG, "Conflict with folder on server, id=" + mId);
                JSONObject remoteObject = data.getJSONObject("conflictEntry");
                FolderEntity remoteEntity = FolderEntity.valueOf(mSyncContext, remoteObject);
                if (isDeleted()) {
                    Log.getFullLogger(context).error(TAG, "Folder has been deleted on local");
                    if (!remoteEntity.isDeleted()) {
                        updateRetriableDate(response);
                        throw new NoteSyncException("Folder has not been deleted on server, but has been deleted on local, sync_id=" + mSyncId, false);
                    }
                    Log.getFullLogger(context).error(TAG, "Resolve conflict: server folder is deleted, delete folder " + mId);
                    persist();
                } else {
                    Log.getFullLogger(context).error(TAG, "Folder has not been deleted on local");
                    // If the server folder already has a local row, notes move there, and this
                    // folder is marked deleted when none moved. Otherwise the server folder is
                    // first written locally through persist, which sets its mId, and the notes
                    // move to it.
                    long remoteFolderId = mSyncContext.getFolderCache().getFolderIdBySyncId(remoteEntity.mSyncId);
                    if (remoteFolderId > 0L) {
                        Log.getFullLogger(context).error(TAG, "Resolve conflict: move notes from folder " + mId + " to folder " + remoteFolderId);
                        int count = moveNotes(mSyncContext.getContext(), mId, remoteFolderId);
                        Log.getFullLogger(context).error(TAG, "Resolve conflict: " + count + " notes has moved");
                        if (count <= 0) {
                            Log.getFullLogger(context).error(TAG, "Resolve conflict: mark folder " + mId + " as deleted");
                            markDelete();
                        }
                    } else {
                        Log.getFullLogger(context).error(TAG, "Resolve conflict: overwrite notes in folder " + mId + " with sync_id " + remoteEntity.mSyncId);
                        remoteEntity.persist();
                        int count2 = moveNotes(mSyncContext.getContext(), mId, remoteEntity.mId);
                        Log.getFullLogger(context).error(TAG, "Resolve conflict: " + count2 + " notes has moved");
                        if (count2 <= 0) {
                            Log.getFullLogger(context).error(TAG, "Resolve conflict: mark folder " + mId + " deleted");
                            markDelete();
                        }
                    }
                }
            } else if (mSyncId > 0L) {
                mSyncTag = data.getString("tag");
                mLocalModified = 0;
                try {
                    persist();
                } catch (NoteSyncException e) {
                    Log.getFullLogger(context).info(TAG, "Fail to persist modified flag", e);
                    persistSync();
                }
            } else {
                // First upload: the server assigns the id and tag in entry.
                JSONObject entryObject = data.getJSONObject("entry");
                mSyncId = entryObject.getLong("id");
                mSyncTag = entryObject.getString("tag");
                mLocalModified = 0;
                try {
                    persist();
                } catch (NoteSyncException e2) {
                    Log.getFullLogger(context).info(TAG, "Fail to persist modified flag", e2);
                    persistSync();
                }
            }
        }
    }

    /**
     * A retriable failure clears the stamp. Otherwise the current time is stored, which keeps the
     * folder out of getDirtyCursor for about a day.
     */
    private void updateRetriableDate(JSONObject response) throws JSONException, NoteSyncException {
        if (response.getBoolean("retriable")) {
            mRetriableDate = 0L;
        } else {
            mRetriableDate = System.currentTimeMillis();
        }
        persistSync();
    }

    /**
     * Writes only the sync columns, by row id and without a guard, and resets the resync stamp.
     */
    private void persistSync() {
        ContentValues values = new ContentValues();
        values.put("sync_id", mSyncId);
        values.put("sync_tag", mSyncTag);
        values.put("sync_data1", mRetriableDate);
        values.put("sync_data2", 0);
        Uri uri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, mId);
        mSyncContext.getContext().getContentResolver().update(uri, values, null, null);
    }

    /**
     * Local entities are deleted or updated under a version guard. Server entities matched by sync
     * id are changed only where local_modified is 0. Failing that, a subject match is updated
     * where subject and parent match; a deleted server folder with no local match is ignored, and
     * a new live one is inserted.
     */
    @Override
    public void persist() throws NoteSyncException {
        if (mEndpointType == 1L) {
            if (isDeleted()) {
                delete(false, true);
            } else {
                update(false, true);
            }
        } else if (mEndpointType == 2L) {
            mId = mSyncContext.getFolderCache().getFolderIdBySyncId(mSyncId);
            if (mId > 0L) {
                if (isDeleted()) {
                    delete(true, false);
                } else {
                    update(true, false);
                }
            } else {
                mId = mSyncContext.getFolderCache().getFolderIdBySubject(mSubject);
                if (mId > 0L) {
                    if (!isDeleted()) {
                        update(false, false);
                    }
                } else if (!isDeleted()) {
                    insert();
                }
            }
        } else {
            throw new NoteSyncException("Can't persist temporary note", false);
        }
    }

    /**
     * The new row id comes from the last segment of the returned Uri; a null Uri yields 0 and
     * throws. Only synced folders are added to the cache.
     */
    private void insert() throws NoteSyncException {
        ContentValues values = getContentValues();
        Uri uri = mSyncContext.getContext().getContentResolver().insert(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, values);
        mId = Long.parseLong(uri != null ? uri.getLastPathSegment() : "0");
        if (mId <= 0L) {
            throw new NoteSyncException("Fail to update folder, sync_id=" + mSyncId);
        }
        if (mSyncId > 0L) {
            mSyncContext.getFolderCache().add(mId, mSyncId);
        }
    }

    /**
     * A zero count means the guard rejected the row. For server entities a dirty, unretriable row
     * is then overwritten without a guard; failing that, misses during resync are logged and
     * ignored. Every other miss throws.
     */
    private void update(boolean checkLocalModified, boolean checkVersion) throws NoteSyncException {
        ContentValues values = getContentValues();
        Uri uri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, mId);
        Object[] objs = getSelectionParams(checkLocalModified, checkVersion);
        String selection = (String) objs[0];
        String[] selectionArgs = (String[]) objs[1];
        Context context = mSyncContext.getContext();
        int count = mSyncContext.getContext().getContentResolver().update(uri, values, selection, selectionArgs);
        if (count <= 0) {
            if (mEndpointType == 2L) {
                if (resolveRetriableConflict(uri, values)) {
                    updateCacheAfterUpdate();
                    return;
                } else if (mSyncContext.isResync()) {
                    Log.getFullLogger(context).error(TAG, "Ignore update error while resync, mId=" + mId);
                    return;
                }
            }
            throw new NoteSyncException("Fail to update folder, id=" + mId);
        }
        updateCacheAfterUpdate();
    }

    /**
     * Re-queries the row with the dirty-and-unretriable selection; a match triggers an unguarded
     * update and returns true. A null cursor or no match returns false.
     */
    private boolean resolveRetriableConflict(Uri uri, ContentValues values) throws NoteSyncException {
        Cursor cursor = mSyncContext.getContext().getContentResolver().query(uri, FOLDER_PROJECTIONS, FOLDER_SELECTION_DIRTY_AND_UNRETRIABLE, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    mSyncContext.getContext().getContentResolver().update(uri, values, null, null);
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Only folders with a sync id have a cache entry.
     */
    private void updateCacheAfterUpdate() throws NoteSyncException {
        if (mSyncId > 0L) {
            mSyncContext.getFolderCache().add(mId, mSyncId);
        }
    }

    /**
     * notes_count=0 is added to the guard, so a folder still holding notes is not removed here. A
     * failed delete is only logged, and the cache entry is removed either way.
     */
    private void delete(boolean checkLocalModified, boolean checkVersion) throws NoteSyncException {
        Object[] objs = getSelectionParams(checkLocalModified, checkVersion);
        String selection = (String) objs[0];
        String[] selectionArgs = (String[]) objs[1];
        selection = "(" + selection + ") AND notes_count=0";
        Uri uri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, mId);
        int count = mSyncContext.getContext().getContentResolver().delete(uri, selection, selectionArgs);
        if (count <= 0) {
            Log.e(TAG, "Fail to delete folder, id=" + mId);
        }
        mSyncContext.getFolderCache().remove(mId, mSyncId);
    }

    /**
     * Full row for insert and update. type 1 marks a folder, sync_data2 0 clears the resync stamp,
     * and the account id comes from AccountEntity.
     */
    private ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("sync_id", mSyncId);
        values.put("sync_tag", mSyncTag);
        values.put("created_date", mCreatedDate);
        values.put("modified_date", mModifiedDate);
        values.put("subject", mSubject);
        values.put("parent_id", mParentId);
        values.put("local_modified", mLocalModified);
        values.put("sync_data1", mRetriableDate);
        values.put("sync_data2", 0);
        values.put("type", 1);
        values.put("account_id", AccountEntity.getAccountId());
        values.put("stick_date", mStickDate);
        return values;
    }

    /**
     * Returns {selection, args}. Example: both flags with version 5 give "local_modified=0 AND
     * version=5" and null args. With neither flag, the row is matched by subject and parent id
     * instead.
     */
    private Object[] getSelectionParams(boolean checkLocalModified, boolean checkVersion) {
        String selection = null;
        if (checkLocalModified) {
            selection = "local_modified=0";
        }
        if (checkVersion) {
            selection = (selection == null ? "" : selection + " AND ") + "version=" + mVersion;
        }
        String[] selectionArgs = null;
        if (selection == null) {
            selection = "subject=? AND parent_id=?";
            selectionArgs = new String[]{mSubject, Long.toString(mParentId)};
        }
        return new Object[]{selection, selectionArgs};
    }

    /**
     * Moves the folder to -3 and flags it for upload, but only while it is still empty and at the
     * loaded version; otherwise no row changes.
     */
    private void markDelete() {
        String[] selectionArgs = new String[]{Long.toString(mId), Long.toString(mVersion)};
        ContentValues values = new ContentValues();
        values.put("parent_id", -3);
        values.put("local_modified", 1);
        mSyncContext.getContext().getContentResolver().update(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, values, "_id=? AND notes_count=0 AND version=?", selectionArgs);
    }

    /**
     * Logs the subject length rather than the subject text.
     */
    @Override
    public String toString() {
        return String.format("[%s]: id=%d, parent_id=%d, sync_id=%d, sync_tag=%s, modifiedDate=%d, size=%d", TAG, mId, mParentId, mSyncId, mSyncTag, mModifiedDate, mSubject.length());
    }
}
