/*
 * Keeps brush bitmaps in a byte-sized LRU cache that recycles what it evicts, writes bitmaps to
 * files in the doodle cache dir and reads them back by the returned key, and preloads a doodle
 * document on the IO dispatcher so a later caller can await preLoadJob. The preload state
 * (preLoadDoodleView, preLoadImagePath, preLoadJob) is shared by preloadData, doPreloadData and
 * cancelAndDeletePreloadData. Coroutines run in MainScope, and file work is moved to
 * Dispatchers.IO.
 */
package com.miui.doodle.utils

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.collection.LruCache
import com.miui.doodle.base.core.IDoodle
import com.miui.doodle.document.DocumentReader
import com.miui.doodle.document.DoodleDocument
import com.miui.doodle.feature.draw.DoodlePenManager
import com.miui.doodle.feature.draw.DoodleView
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object DoodleCacheManager : CoroutineScope by MainScope() {



    private const val TAG = "DoodleCacheManager"
    private const val BRUSH_BITMAP_CACHE_SIZE = 300 * 1024 * 1024
    /**
     * Holds each bitmap while saveImageToFile writes it, keyed by its file name, so isBusy can
     * count the saves in progress.
     */
    private val bitmapInSavingMap: MutableMap<String, Bitmap> = ConcurrentHashMap()

    /**
     * Capacity is counted in bytes through sizeOf, not in entries, so 300 MiB means 314,572,800
     * bytes of pixel data.
     */
    private val brushBitmapLruCache = object : LruCache<String, Bitmap>(BRUSH_BITMAP_CACHE_SIZE) {
        override fun sizeOf(key: String, value: Bitmap): Int {
            return value.byteCount
        }

        // Evicted bitmaps are recycled to free their memory right away
        override fun entryRemoved(
            evicted: Boolean,
            key: String,
            oldValue: Bitmap,
            newValue: Bitmap?
        ) {
            super.entryRemoved(evicted, key, oldValue, newValue)
            // Locking on the bitmap makes the isRecycled check and recycle one step. Entries
            // removed with remove(), or replaced by put, arrive with evicted false and are not
            // recycled.
            synchronized(oldValue){
                if (evicted && !oldValue.isRecycled){
                    oldValue.recycle()
                }
            }

        }
    }

    var cacheDir : File? = null
    var cachePreDir : File? = null

    fun init(appContext: Context) {
        cacheDir = File(appContext.cacheDir, "doodle_cache")
        if (!cacheDir!!.exists()) {
            cacheDir?.mkdirs()
        }
        cachePreDir = File(appContext.externalCacheDir, "doodle_preload_cache")
        if (!cachePreDir!!.exists()) {
            cachePreDir?.mkdirs()
        }
    }

    /**
     * True only when six or more saves are running at once.
     */
    fun isBusy(): Boolean {
        return bitmapInSavingMap.keys.size > 5
    }

    /**
     * Null bitmaps are ignored. Putting an existing key replaces the old bitmap without recycling
     * it.
     */
    fun put(key: String, bitmap: Bitmap?) {
        synchronized(brushBitmapLruCache) {
            if (bitmap != null) {
                brushBitmapLruCache.put(key, bitmap)
            }
        }
    }

    /**
     * A recycled entry is reported as a miss but stays in the cache until it is evicted.
     */
    fun get(key: String): Bitmap? {
        synchronized(brushBitmapLruCache) {
            val bitmap = brushBitmapLruCache[key]
            if (bitmap == null || bitmap.isRecycled) {
                return null
            }
            Log.i(TAG, "Cache hit!")
            return bitmap
        }
    }

    /**
     * The removed bitmap is not recycled, because remove passes evicted false to entryRemoved.
     */
    fun removeKey(key: String) {
        brushBitmapLruCache.remove(key)
    }

    fun removeKeyFromDisk(key: String) {
    }

    /**
     * evictAll reports every entry as evicted, so all cached bitmaps are recycled.
     */
    fun clear() {
        brushBitmapLruCache.evictAll()
    }

    // Limits the cache to an eighth of the app's memory class when that is smaller
    fun resize(context: Context) {
        val am =(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        // memoryClass is in megabytes. For example, 256 gives 256*1024*1024/8 = 33,554,432 bytes,
        // which is below 300 MiB, so the cache shrinks to 32 MiB.
        val maxMemory = am.memoryClass * 1024 * 1024 / 8
        if (BRUSH_BITMAP_CACHE_SIZE > maxMemory){
            brushBitmapLruCache.resize(maxMemory)
        }
    }

    var preLoadDoodleView : IDoodle? = null
    var preLoadImagePath : String? = null
    var preLoadJob : Deferred<DoodleDocument?>? = null

    /**
     * If a job for the same path was not cancelled, even one already finished, this returns and
     * keeps that result. Otherwise it cancels the old job and starts a new one with a fresh
     * DoodleView.
     */
    fun preloadData(imagePath : String,context: Context) {
        DoodlePenManager.initAllPens(context.applicationContext)
        preLoadJob?.let {
            if (!it.isCancelled){
                if (imagePath == preLoadImagePath){
                    Log.d(TAG, "preloadData same data return")
                    return
                }
                preLoadJob?.cancel()
                preLoadDoodleView = null
            }
        }
        preLoadDoodleView = DoodleView(context, null, null);
        preLoadImagePath = imagePath;
        preLoadJob = async(Dispatchers.IO) {
            return@async doPreloadData(imagePath,context)
        }
    }

    /**
     * Reads a timestamped copy of the doodle file, not the file itself. Returns null for an empty
     * path, a non-doodle file or a failed copy. The view is cleared only if it is still the one
     * captured here, so a newer preload's view survives.
     */
    fun doPreloadData(imagePath : String,context: Context) : DoodleDocument? {
        var doodleDocument : DoodleDocument? = null
        val doodleView = preLoadDoodleView
        Log.d(TAG, "preloadData doPreloadData "+imagePath)
        if (!TextUtils.isEmpty(imagePath)) {
            val doodlePath = imagePath
            if (DocumentReader.isDoodleFile(doodlePath)) {
                val snapShotPath = File(Utils.getDoodleCacheDir(), "doodle_snapshot_${System.currentTimeMillis()}").absolutePath
                val doodleFile: File? = Utils.copyFile(doodlePath, snapShotPath)
                if (doodleFile == null) {
                    return null
                }
                val reader = DocumentReader(doodleFile)
                doodleDocument = doodleView?.let { it1 -> reader.read(context, it1, true) }
                doodleDocument?.snapShotPath = doodleFile.absolutePath
                if (preLoadDoodleView === doodleView) preLoadDoodleView = null // 用后即毁
            }
        }
        return doodleDocument
    }

    /**
     * Resetting the path and job lets the next preloadData start fresh. The preload directory is
     * then cleared asynchronously.
     */
    fun cancelAndDeletePreloadData() {
        preLoadJob?.apply {
            if (!isCancelled){
                preLoadJob?.cancel()
                preLoadDoodleView = null // 用后即毁
            }
        }
        preLoadJob = null
        preLoadImagePath = null
        clearPreloadCache()
    }

    fun clearPreloadCache() {
        launch(Dispatchers.IO) {
            Utils.clearDoodlePreloadCacheDir()
        }
    }

    const val HIS_CACHE_HEAD = "his_"

    /**
     * The file name is nameHead plus the bitmap's hashCode, for example "his_" + 12345 gives
     * "his_12345". Returns an empty string for a null or recycled bitmap or on any exception. Uses
     * lossless WebP on API 30 and above, and PNG below that.
     */
    fun saveImageToFile(bitmap: Bitmap?,nameHead : String): String {
        var cacheKey = ""
        bitmap ?: return cacheKey
        if (bitmap.isRecycled){
            return cacheKey
        }
        try {
            val fileName = nameHead + bitmap.hashCode()
            bitmapInSavingMap[fileName] = bitmap
            val cacheDir = Utils.getDoodleCacheDir()
            val imageFile = File(cacheDir, fileName)
            val fileOutputStream = FileOutputStream(imageFile)
            val bufferedOutputStream = BufferedOutputStream(fileOutputStream)
            try {
            val startTimeCompress = System.currentTimeMillis()
            if (Build.VERSION.SDK_INT >= 30) {
                bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 50, bufferedOutputStream)
            }else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream)
            }
            Log.d("CacheManager", "saveImageToFile cost ${(System.currentTimeMillis()-startTimeCompress)}")
            bufferedOutputStream.flush()
            bufferedOutputStream.close()
            fileOutputStream.flush()
            fileOutputStream.close()
            } finally {
                fileOutputStream.close()
            }
            cacheKey = fileName
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The same bitmap gives the same hashCode, so this removes the entry added before the
            // write.
            bitmapInSavingMap.remove(nameHead + bitmap.hashCode())
        }
        return cacheKey
    }

    /**
     * Returns null if decoding fails or throws.
     */
    fun restoreImageFromFile(cacheKey: String) : Bitmap? {
        val cacheDir = Utils.getDoodleCacheDir()
        val imageFile = File(cacheDir, cacheKey)
        try {
            return BitmapFactory.decodeFile(imageFile.path)
        } catch (e: Exception) {
            return null
        }
    }

}
