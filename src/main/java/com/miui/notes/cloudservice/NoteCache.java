/*
 * Builds in-memory indexes of notes and folders for a sync and deletes duplicate notes while
 * building them. load takes a CursorProxy from NoteEntity.getAllCursor with this cache as the
 * callback and traverses it; onMoveToNext handles each row, onReload empties all four maps, and
 * onCrash throws CursorCrashException. The maps are: digest to local id, sync id to local id,
 * local id to sync id, and local id to version. add and remove later change only the two sync-id
 * maps.
 */
package com.miui.notes.cloudservice;

import android.database.Cursor;

import java.util.HashMap;

import miuix.util.Log;

public class NoteCache implements CursorProxy.CallBack {

    private NoteSyncContext mSyncContext;

    private HashMap<String, Long> sDigestMap;

    private HashMap<Long, Long> sSyncMap;

    private HashMap<Long, Long> sIdMap;

    private HashMap<Long, Integer> sVersionMap;

    public static NoteCache create(NoteSyncContext syncContext) throws NoteSyncException {
        NoteCache cache = new NoteCache(syncContext);
        cache.load();
        return cache;
    }

    private NoteCache(NoteSyncContext syncContext) {
        mSyncContext = syncContext;
        sDigestMap = new HashMap<String, Long>();
        sSyncMap = new HashMap<Long, Long>();
        sIdMap = new HashMap<Long, Long>();
        sVersionMap = new HashMap<Long, Integer>();
    }

    /**
     * A null proxy throws a NoteSyncException built with false as its second argument. The proxy
     * is closed in finally even if traversal throws.
     */
    public void load() throws NoteSyncException {
        CursorProxy cursorProxy = null;
        try {
            //获取所有文件夹和笔记
            cursorProxy = NoteEntity.getAllCursor(mSyncContext.getContext(), this);
            if (cursorProxy == null) {
                throw new NoteSyncException("Cursor illegalStateException,finish", false);
            }
            //回调onMoveToNext()方法，注册重复笔记
            cursorProxy.traverse();
        } finally {
            if (cursorProxy != null) {
                cursorProxy.close();
            }
        }
    }

    public void add(long localId, long syncId) {
        sSyncMap.put(syncId, localId);
        sIdMap.put(localId, syncId);
    }

    public void remove(long localId, long syncId) {
        sSyncMap.remove(syncId);
        sIdMap.remove(localId);
    }

    /**
     * Computes the digest the same way onMoveToNext keys its map, through NoteEntity.getDigest.
     * Returns Long.MIN_VALUE when no note matches.
     */
    public long getCachedNote(String subject, long id) throws NoteSyncException {
        String digest = NoteEntity.getDigest(subject, id);
        Long noteId = sDigestMap.get(digest);
        return noteId == null ? Long.MIN_VALUE : noteId;
    }

    public long getCachedNote(long syncId) {
        Long noteId = sSyncMap.get(syncId);
        return noteId == null ? Long.MIN_VALUE : noteId;
    }

    /**
     * Checks only the local-to-sync map, so a note without a positive sync id reports false even
     * if it was loaded.
     */
    public boolean exists(long localId) {
        return sIdMap.containsKey(localId);
    }

    @Override
    public void onReload() {
        sDigestMap.clear();
        sSyncMap.clear();
        sIdMap.clear();
        sVersionMap.clear();
    }

    /**
     * Rows whose content is not valid are skipped and never indexed. For a duplicate digest seen
     * earlier with a known version, one of the two notes may be deleted before this row is
     * indexed.
     */
    @Override
    public void onMoveToNext(Cursor cursor) throws NoteSyncException {

        NoteEntity entity = NoteEntity.valueOf(mSyncContext, cursor);

        if (!entity.isContentValid()) {
            return;
        }
        String digest = entity.getDigest();
        Long existsId = sDigestMap.get(digest);
        Integer existVersion = sVersionMap.get(existsId);
        // Example: note 5 has no sync id, then note 9 with sync id 300 has the same digest; note 5
        // is deleted and the digest then maps to 9. If the later row has no sync id, that row is
        // deleted instead and is not indexed.
        if (existsId != null && existVersion != null) {
            //拿到了重复的NoteEntity
            if (entity.getSyncId() <= 0) {
                //entity的SyncId为0，也就是本地手机的，删除
                Log.getFullLogger(mSyncContext.getContext()).info("NoteCache", "onMoveToNext digest=" + digest + " mId=" + entity.mId + " existsId=" + existsId + " existVersion=" + existVersion +
                        " sIdMap.get(existsId)=" + sIdMap.get(existsId) + " entity.getSyncId()=" + entity.getSyncId());
                entity.deleteWithoutCacheUpdate(false, true);
                return;
            } else {
                //云端的NoteEntity，检查重复
                Long noteEntitySyncIdLocalCloud = sIdMap.get(existsId);
                // The earlier note is deleted only if it has no sync id. If both notes carry sync
                // ids, both are kept and the digest points to the later one.
                if (noteEntitySyncIdLocalCloud == null) {
                    //已存在的笔记没有SyncId，删除
                    NoteEntity deleteNoteEntity = NoteEntity.valueOf(mSyncContext, cursor);
                    deleteNoteEntity.mId = existsId;
                    deleteNoteEntity.mVersion = existVersion;
                    Log.getFullLogger(mSyncContext.getContext()).info("NoteCache", "onMoveToNext digest=" + digest + " mId=" + entity.mId + " existsId=" + existsId + " existVersion=" + existVersion +
                            " sIdMap.get(existsId)=" + noteEntitySyncIdLocalCloud + " entity.getSyncId()=" + entity.getSyncId());
                    deleteNoteEntity.deleteWithoutCacheUpdate(false, true);
                } else {
                    Log.getFullLogger(mSyncContext.getContext()).info("NoteCache", "same digest");
                }
            }
        }
        // Reached for every valid row that was not deleted, including cloud duplicates; the digest
        // then points to this row.
        sDigestMap.put(digest, entity.mId);
        sVersionMap.put(entity.mId, entity.mVersion);
        // Only notes with a positive sync id enter the two sync-id maps.
        if (entity.getSyncId() > 0) {
            sSyncMap.put(entity.getSyncId(), entity.mId);
            sIdMap.put(entity.mId, entity.getSyncId());
        }
    }

    @Override
    public void onCrash() throws CursorProxy.CursorCrashException {
        throw new CursorProxy.CursorCrashException();
    }

    /**
     * Returns null for notes that were never indexed, such as skipped or deleted rows.
     */
    public Integer getCachedVersion(long localId) {
        return sVersionMap.get(localId);
    }
}
