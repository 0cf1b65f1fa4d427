/*
 * Holds one process-wide bitmap memory cache keyed by string, measured in kilobytes. initCache
 * must be called before any add or lookup takes effect; until then, and after clearCache, lookups
 * return null and additions are ignored.
 */
package com.miui.libhandwritingpage.utils;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class LruCacheUtil {
    private static LruCache<String, Bitmap> mMemoryCache = null;
    /**
     * Read once at class load, so the cache limit reflects heap size at that moment.
     */
    private static int mTotalSize = ((int) Runtime.getRuntime().totalMemory());

    public static LruCache<String, Bitmap> initCache() {
        // Limit is one fifth of the heap in KB; e.g. 209,715,200 bytes gives 40,960 KB. Calling
        // again replaces any existing cache.
        mMemoryCache = new LruCache<String, Bitmap>(mTotalSize / 1024 / 5) {
            @Override
            public int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        return mMemoryCache;
    }

    public static synchronized void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry for the key is kept, not replaced.
        if (!(getBitmapFromMemCache(key) != null || key == null || bitmap == null || mMemoryCache == null)) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public static synchronized Bitmap getBitmapFromMemCache(String key) {
        if (key == null || mMemoryCache == null) {
            return null;
        }
        return mMemoryCache.get(key);
    }

    public static void removeBitmapFromMemCache(String key) {
        if (!(key == null || mMemoryCache == null)) {
            mMemoryCache.remove(key);
        }
    }

    public static void clearCache() {
        if (mMemoryCache != null) {
            if (mMemoryCache.size() > 0) {
                mMemoryCache.evictAll();
            }
            // Dropping the reference means initCache must run again before caching resumes.
            mMemoryCache = null;
        }
    }
}
