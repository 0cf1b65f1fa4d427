/*
 * Two-tier in-memory cache of decoded bitmaps, keyed by string. A size-bounded LRU holds strong
 * references measured in bytes. When an entry leaves the LRU, the bitmap moves into a map of weak
 * references, so it can still be found while something else holds it. get checks the weak map
 * first and promotes live hits back into the LRU. put always writes to the LRU and drops any weak
 * entry for the key.
 */
package com.miui.notes.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.miui.notes.NoteApp;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import miuix.util.SoftReferenceSingleton;
import miuix.util.Log;

public class BitmapCacheManager {

    private static final String TAG = "BitmapCacheManager";
    /**
     * 16 MiB, counted in bytes because sizeOf reports each bitmap's byte count.
     */
    private static final int DEFAULT_CACHE_SIZE = 16 * 1024 * 1024;

    private Map<String, WeakReference<Bitmap>> mImageCache = new HashMap<String, WeakReference<Bitmap>>();

    private LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(DEFAULT_CACHE_SIZE) {

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (oldValue != null && !oldValue.isRecycled()) {
                mImageCache.put(key, new WeakReference<Bitmap>(oldValue));
            }
        }
    };

    private static final SoftReferenceSingleton<BitmapCacheManager> INSTANCE = new SoftReferenceSingleton<BitmapCacheManager>() {
        @Override
        public BitmapCacheManager createInstance() {
            return new BitmapCacheManager();
        }
    };

    private BitmapCacheManager() {}

    public static BitmapCacheManager getInstance() {
        return INSTANCE.get();
    }

    public static void resize(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes, so this is one eighth of the heap in bytes. For example,
        // a memory class of 64 gives 8 MiB, below the default, so the LRU shrinks; 256 gives 32
        // MiB, and the default of 16 MiB is kept.
        int cacheSize = 1024 * 1024 * manager.getMemoryClass() / 8;
        if (DEFAULT_CACHE_SIZE > cacheSize) {
            getInstance().mLruCache.resize(cacheSize);
        }
    }

    public void put(String key, Bitmap bitmap) {
        mLruCache.put(key, bitmap);
        // Must come after the LRU put: replacing an existing key parks the old bitmap in the weak
        // map, and this removal clears that entry.
        mImageCache.remove(key);
        Log.getFullLogger(NoteApp.getInstance()).info(TAG, mLruCache.toString());
    }

    public Bitmap get(String key) {
        WeakReference<Bitmap> bitmapRef = mImageCache.get(key);
        if (bitmapRef != null) {
            Bitmap bitmap = bitmapRef.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                // Promotes the live bitmap back into the LRU, which also removes its weak entry.
                put(key, bitmap);
                Log.getFullLogger(NoteApp.getInstance()).info(TAG, "WeakRef hit!");
                return bitmap;
            }
        }
        Bitmap bitmap = mLruCache.get(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            Log.getFullLogger(NoteApp.getInstance()).info(TAG, "Cache hit!");
        }
        return bitmap;
    }

    public void clear() {
        // evictAll runs entryRemoved for every entry, so cleared bitmaps move into the weak map
        // rather than disappearing.
        mLruCache.evictAll();
    }
}
