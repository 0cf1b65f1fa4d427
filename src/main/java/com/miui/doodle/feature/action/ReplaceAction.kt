/*
 * Swaps one doodle item for another in a layer on undo and redo, and puts back the layer bitmap
 * captured for each state. Each snapshot is held in one of three places: in memory, in a cache
 * file named by a key, or in a Deferred that is loading it from that file. The restore methods
 * check these in that order on the main thread, then invalidate the view. cacheToFile writes the
 * snapshots to files on IO threads, and restoreFromFile starts background loads that a later undo
 * or redo awaits. Bitmaps are locked on themselves, so saving, drawing and recycling don't
 * overlap.
 */
package com.miui.doodle.feature.action

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import com.miui.doodle.base.core.IDoodleItem
import com.miui.doodle.document.LayerBitmap
import com.miui.doodle.feature.draw.DoodleView
import com.miui.doodle.utils.DoodleCacheManager
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * itemIndexInLayerBitmap is where oldItem sat in the layer's item list. The two bitmaps are the
 * layer snapshots before and after the replacement; each becomes null once it has been saved to a
 * file or destroyed.
 */
class ReplaceAction(
    val oldItem: IDoodleItem,
    val newItem: IDoodleItem,
    val itemIndexInLayerBitmap: Int,
    val layerBitmap: LayerBitmap,
    var oldLayerBitmap: Bitmap?,
    var newLayerBitmap: Bitmap?
) : BaseAction() {

    val TAG = "ReplaceAction"
    /**
     * An empty key means no cache file has been written for that snapshot, and every restore path
     * tests it with TextUtils.isEmpty.
     */
    var oldBmCacheKey: String = ""
    var newBmCacheKey: String = ""
    /**
     * Guards cacheToFile against saving twice, and stops restoreFromFile from loading before any
     * key exists.
     */
    var isCachedFile = false
    /**
     * Loads started by restoreFromFile; null means no load is pending or the last one has already
     * been consumed.
     */
    var deferredOldBm: Deferred<Bitmap?>? = null
    var deferredNewBm: Deferred<Bitmap?>? = null
    /**
     * Saves started by cacheToFile that yield the cache key; restoreFromFile's old-snapshot load
     * awaits this when oldBmCacheKey is still empty.
     */
    var deferredOldBmCacheKey: Deferred<String>? = null
    var deferredNewBmCacheKey: Deferred<String>? = null

    override fun undo(doodleView: DoodleView) {
        // Example: with [a, X, c], where X replaced b at index 1, removing X gives [a, c] and
        // inserting b at 1 gives [a, b, c].
        layerBitmap.items.remove(newItem)
        layerBitmap.items.add(itemIndexInLayerBitmap, oldItem)
        restoreOldLayerBm(doodleView)
    }

    override fun redo(doodleView: DoodleView) {
        layerBitmap.items.remove(oldItem)
        // newItem is appended, not put at itemIndexInLayerBitmap, so after a redo it is last: [a,
        // b, c] becomes [a, c, X].
        layerBitmap.items.add(newItem)
        restoreNewLayerBm(doodleView)
    }

    private fun restoreOldLayerBm(doodleView: DoodleView) {
        // Runs on Main, so updateBitmap and invalidate happen on the UI thread, and invalidate
        // waits for whichever branch ran, including one that awaits IO.
        GlobalScope.launch(Dispatchers.Main) {
            //优先使用内存中的图层，其次等待从文件恢复的结果，最后直接读取缓存文件
            if (oldLayerBitmap != null) {
                oldLayerBitmap?.run {
                    // Uses the same lock under which cacheToFile and destroy recycle, and the
                    // isRecycled check skips a bitmap that was recycled before the lock was taken.
                    synchronized(this) {
                        if (!isRecycled) {
                            layerBitmap.updateBitmap(this)
                        }
                    }
                }
            } else if (deferredOldBm == null) {
                //内存中没有且deferred为空，只可能是文件存在
                if (!TextUtils.isEmpty(oldBmCacheKey)) {
                    try {
                        // Reads the file on IO and resumes on Main; a null result leaves the layer
                        // unchanged.
                        val deferredOldBm2 = withContext(Dispatchers.IO) {
                            DoodleCacheManager.restoreImageFromFile(oldBmCacheKey)
                        }
                        deferredOldBm2?.run {
                            layerBitmap.updateBitmap(this)
                        }
                    } catch (e: Exception) {
                        Log.d(TAG, "undo restoreOldLayerBm deferredOldBm2 exception $e")
                    }
                }
            } else {
                try {
                    // A load cancelled by releaseJobs surfaces here as an exception and is logged.
                    deferredOldBm?.await()?.run {
                        layerBitmap.updateBitmap(this)
                    }
                } catch (e: Exception) {
                    Log.d(TAG, "undo restoreOldLayerBm deferredOldBm1 exception $e")
                }
                // Clearing it makes the next undo fall through to the direct file read by cache
                // key.
                deferredOldBm = null
            }
            doodleView.invalidate()
        }
    }

    private fun restoreNewLayerBm(doodleView: DoodleView) {
        // Same three-way lookup as restoreOldLayerBm, applied to the snapshot after replacement.
        GlobalScope.launch(Dispatchers.Main) {
            //优先使用内存中的图层，其次等待从文件恢复的结果，最后直接读取缓存文件
            if (newLayerBitmap != null) {
                newLayerBitmap?.run {
                    synchronized(this) {
                        if (!isRecycled) {
                            layerBitmap.updateBitmap(this)
                        }
                    }
                }
            } else if (deferredNewBm == null) {
                //内存中没有且deferred为空，只可能是文件存在
                if (!TextUtils.isEmpty(newBmCacheKey)) {
                    try {
                        val deferredNewBm2 = withContext(Dispatchers.IO) {
                            DoodleCacheManager.restoreImageFromFile(newBmCacheKey)
                        }
                        deferredNewBm2?.run {
                            layerBitmap.updateBitmap(this)
                        }
                    } catch (e: Exception) {
                        Log.d(TAG, "redo restoreNewLayerBm deferredNewBm2 exception $e")
                    }
                }
            } else {
                try {
                    deferredNewBm?.await()?.run {
                        layerBitmap.updateBitmap(this)
                    }
                } catch (e: Exception) {
                    Log.d(TAG, "redo restoreNewLayerBm deferredNewBm1 exception $e")
                }
                deferredNewBm = null
            }
            doodleView.invalidate()
        }
    }

    override fun cacheToFile() {
        if (enableCacheToFile && !isCachedFile) {
            GlobalScope.launch(Dispatchers.IO) {
                //old item存储的本地图片名称
                oldLayerBitmap?.run {
                    // Saving inside async lets restoreFromFile await the key. The bitmap is
                    // recycled and dropped only when a key comes back, so a failed save keeps it
                    // in memory.
                    deferredOldBmCacheKey = async(Dispatchers.IO) {
                        synchronized(this@run) {
                            DoodleCacheManager.saveImageToFile(this@run, "his_").also { key ->
                                if (!TextUtils.isEmpty(key)) {
                                    oldBmCacheKey = key
                                    recycle()
                                    oldLayerBitmap = null
                                }
                            }
                        }
                    }
                    // The key is stored before the bitmap is dropped, so an undo always finds
                    // either the bitmap or the key.
                    oldBmCacheKey = deferredOldBmCacheKey!!.await()
                }
            }
            GlobalScope.launch(Dispatchers.IO) {
                //new item存储的本地图片名称
                newLayerBitmap?.run {
                    deferredNewBmCacheKey = async(Dispatchers.IO) {
                        synchronized(this@run) {
                            DoodleCacheManager.saveImageToFile(this@run, "his_").also { key ->
                                if (!TextUtils.isEmpty(key)) {
                                    newBmCacheKey = key
                                    recycle()
                                    newLayerBitmap = null
                                }
                            }
                        }
                    }
                    newBmCacheKey = deferredNewBmCacheKey!!.await()
                    // Set only after the new snapshot's key is returned, and only if
                    // newLayerBitmap was non-null at launch. The old snapshot's save runs in its
                    // own coroutine and may still be pending.
                    isCachedFile = true
                }
            }
        }
    }

    override fun restoreFromFile() {
        if (enableCacheToFile && isCachedFile) {
            GlobalScope.launch(Dispatchers.IO) {
                deferredOldBm = async(Dispatchers.IO) {
                    // Example: if oldBmCacheKey is "" because its save is still running, the load
                    // awaits deferredOldBmCacheKey; if that is null too, the key is "" and the
                    // load yields null.
                    val key = if (TextUtils.isEmpty(oldBmCacheKey)) deferredOldBmCacheKey?.await() ?: "" else oldBmCacheKey
                    if (!TextUtils.isEmpty(key)) {
                        DoodleCacheManager.restoreImageFromFile(key)
                    } else {
                        null
                    }
                }
            }

            GlobalScope.launch(Dispatchers.IO) {
                deferredNewBm = async(Dispatchers.IO) {
                    // Reads newBmCacheKey directly, since isCachedFile is set only after that key
                    // is assigned.
                    if (!TextUtils.isEmpty(newBmCacheKey)) {
                        DoodleCacheManager.restoreImageFromFile(newBmCacheKey)
                    } else {
                        null
                    }
                }
            }
        }
    }

    override fun releaseJobs() {
        // Keeps the cache keys and save jobs, so a later undo or redo reads the file directly.
        deferredOldBm?.cancel()
        deferredOldBm = null
        deferredNewBm?.cancel()
        deferredNewBm = null
    }

    override fun destroy() {
        oldLayerBitmap?.run {
            // Recycling under the bitmap's lock lets an in-progress save or layer update on it
            // finish first.
            synchronized(this) {
                recycle()
                oldLayerBitmap = null
            }
        }
        newLayerBitmap?.run {
            synchronized(this) {
                recycle()
                newLayerBitmap = null
            }
        }
        // Cancels pending saves and loads; after this, a restore finds no bitmap or Deferred and
        // can only fall back to a cache key.
        deferredOldBmCacheKey?.cancel()
        deferredOldBmCacheKey = null
        deferredNewBmCacheKey?.cancel()
        deferredNewBmCacheKey = null
        deferredOldBm?.cancel()
        deferredOldBm = null
        deferredNewBm?.cancel()
        deferredNewBm = null
    }
}
