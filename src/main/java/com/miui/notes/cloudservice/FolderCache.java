/*
 * Loads every folder row (type=1) once and keeps three lookups in memory: subject to local id,
 * sync id to local id, and local id to sync id. Instances come only from create, which runs load
 * before returning. During sync, add and remove keep the two sync-id maps current, while the
 * subject map stays as loaded. Each lookup returns Long.MIN_VALUE when the key is absent.
 */
package com.miui.notes.cloudservice;

import android.database.Cursor;

import com.miui.notes.provider.Notes;

import java.util.HashMap;

public class FolderCache {
    private static final String[] FOLDER_PROJECTIONS = new String[] {
            "_id", "sync_id", "subject"
    };

    private static final int FOLDER_COLUMN_ID_INDEX = 0;

    private static final int FOLDER_COLUMN_SYNC_ID_INDEX = 1;

    private static final int FOLDER_COLUMN_SUBJECT_INDEX = 2;

    private static final String FOLDER_SELECTION_ALL = "type=1";

    private NoteSyncContext mSyncContext;

    /**
     * Maps folder subject to local id; the "s" prefix notwithstanding, this is a per-instance
     * field, as are the two maps below.
     */
    private HashMap<String, Long> sDigestMap;

    private HashMap<Long, Long> sSyncMap;

    private HashMap<Long, Long> sIdMap;

    public static FolderCache create(NoteSyncContext syncContext) throws NoteSyncException {
        FolderCache cache = new FolderCache(syncContext);
        cache.load();
        return cache;
    }

    private FolderCache(NoteSyncContext syncContext) {
        mSyncContext = syncContext;
        sDigestMap = new HashMap<String, Long>();
        sSyncMap = new HashMap<Long, Long>();
        sIdMap = new HashMap<Long, Long>();
    }

    /**
     * A null cursor throws. The cursor is closed in finally even if reading a row fails.
     */
    private void load() throws NoteSyncException {
        Cursor cursor = mSyncContext.getContext().getContentResolver().query(
                Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER,
                FOLDER_PROJECTIONS, FOLDER_SELECTION_ALL, null, null);
        if (cursor == null) {
            throw new NoteSyncException("Fail to load cache for folder, cursor=null");
        }

        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(FOLDER_COLUMN_ID_INDEX);
                String digest = cursor.getString(FOLDER_COLUMN_SUBJECT_INDEX);
                long syncId = cursor.getLong(FOLDER_COLUMN_SYNC_ID_INDEX);
                // When two folders share a subject, the row read later replaces the earlier one.
                sDigestMap.put(digest, id);
                // Folders without a positive sync id go only into the subject map, so the sync-id
                // lookups cannot find them.
                if (syncId > 0) {
                    sSyncMap.put(syncId, id);
                    sIdMap.put(id, syncId);
                }
            }
        } finally {
            cursor.close();
        }
    }

    public void add(long localId, long syncId) {
        sSyncMap.put(syncId, localId);
        sIdMap.put(localId, syncId);
    }

    /**
     * Leaves the subject map unchanged, so getFolderIdBySubject can still return a removed folder.
     */
    public void remove(long localId, long syncId) {
        sSyncMap.remove(syncId);
        sIdMap.remove(localId);
    }

    public long getFolderIdBySubject(String subject) {
        Long id = sDigestMap.get(subject);
        return id == null ? Long.MIN_VALUE : id;
    }

    public long getFolderIdBySyncId(long syncId) {
        Long id = sSyncMap.get(syncId);
        return id == null ? Long.MIN_VALUE : id;
    }

    public long getSyncIdByFolderId(long localId) {
        Long id = sIdMap.get(localId);
        return id == null ? Long.MIN_VALUE : id;
    }
}
