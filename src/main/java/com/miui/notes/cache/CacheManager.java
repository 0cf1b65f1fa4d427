/*
 * Process-wide in-memory caches for notes, folders and thumbnails, each an LruCache keyed by id
 * and reached through the single getDefault() instance. Invalidation does not remove entries; it
 * flags them expired. The id-only lookups then report a miss, while the model-taking lookups
 * refresh the entry in place from the fresh model. invalidate() flags only note and folder
 * entries, so thumbnails stay valid until a caller expires them.
 */
package com.miui.notes.cache;

import android.util.LruCache;

import com.miui.notes.model.FolderModel;
import com.miui.notes.model.NoteModel;

import java.util.Map;

public class CacheManager {
    /**
     * Each map holds up to 100 entries, because LruCache counts every entry as size 1 unless
     * sizeOf is overridden; the least recently used entry is evicted first.
     */
    private static final int MAX_CACHE_SIZE = 100;

    private static final CacheManager INSTANCE = new CacheManager();

    // key:noteId value:NoteCache
    private LruCache<Long, NoteCache> mNoteCacheMap = new LruCache<>(MAX_CACHE_SIZE);
    // key:folderId value:FolderCache
    private LruCache<Long, FolderCache> mFolderCacheMap = new LruCache<>(MAX_CACHE_SIZE);
    private LruCache<Long, ThumbnailCache> mThumbnailCacheMap = new LruCache<>(MAX_CACHE_SIZE);

    public static CacheManager getDefault() {
        return INSTANCE;
    }

    private CacheManager() {

    }

    public void invalidate() {
        // Iterates a copy, so concurrent puts or evictions cannot disturb the loop, while the
        // flags are still set on the live cached objects.
        Map<Long, NoteCache> noteCacheSnapshot = mNoteCacheMap.snapshot();
        for (Map.Entry<Long, NoteCache> entry : noteCacheSnapshot.entrySet()) {
            entry.getValue().setExpired(true);
        }
        Map<Long, FolderCache> folderSnapshot = mFolderCacheMap.snapshot();
        for (Map.Entry<Long, FolderCache> entry : folderSnapshot.entrySet()) {
            entry.getValue().setExpired(true);
        }
    }

    public NoteCache getNote(long id) {
        NoteCache noteCache = mNoteCacheMap.get(id);
        // An expired entry counts as a miss here but stays in the map, so a later
        // getNote(NoteModel) can refresh it instead of rebuilding.
        if (noteCache == null || noteCache.isExpired()) {
            noteCache = null;
        }
        return noteCache;
    }

    public NoteCache getNote(NoteModel note) {
        NoteCache noteCache = mNoteCacheMap.get(note.getId());
        if(noteCache == null) {
            noteCache = new NoteCache(note);
            mNoteCacheMap.put(note.getId(), noteCache);
        } else if (noteCache.isExpired()) {
            noteCache.update(note);
        }
        return noteCache;
    }

    public FolderCache getFolder(long id) {
        FolderCache folderCache = mFolderCacheMap.get(id);
        if (folderCache == null || folderCache.isExpired()) {
            folderCache = null;
        }
        return folderCache;
    }

    public FolderCache getFolder(FolderModel folder) {
        FolderCache folderCache = mFolderCacheMap.get(folder.getId());
        if(folderCache == null) {
            folderCache = new FolderCache(folder);
            mFolderCacheMap.put(folder.getId(), folderCache);
        } else {
            // Unlike getNote, the folder entry is refreshed on every hit, whether expired or not.
            folderCache.update(folder);
        }
        return folderCache;
    }

    public ThumbnailCache getThumbnail(long noteId) {
        ThumbnailCache thumbnailCache = mThumbnailCacheMap.get(noteId);
        if(thumbnailCache == null || thumbnailCache.isExpired()) {
            thumbnailCache = null;
        }
        return thumbnailCache;
    }

    public void putThumbnail(long id, ThumbnailCache thumbnailCache) {
        mThumbnailCacheMap.put(id, thumbnailCache);
    }

    public void deleteNote(long id) {
        mNoteCacheMap.remove(id);
    }

}
