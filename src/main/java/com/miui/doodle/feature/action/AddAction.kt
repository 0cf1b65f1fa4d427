/*
 * Records the addition of one item to a layer bitmap so that it can be undone and redone, holding
 * the layer's pixels from before and after the add. Undo and redo change the layer's item list at
 * once, then swap the bitmap on the main thread from whichever source is live: the bitmap in
 * memory, a pending read started by restoreFromFile, or a direct read by cache key. cacheToFile
 * writes both bitmaps to files in the background, recycles them and keeps the keys.
 * restoreFromFile starts reads of those keys into deferred fields that the restore methods later
 * await. releaseJobs and destroy cancel pending work, and destroy also recycles any bitmap still
 * held.
 */
package com.miui.doodle.feature.action

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import com.miui.doodle.base.core.IDoodleItem
import com.miui.doodle.document.LayerBitmap
import com.miui.doodle.feature.draw.DoodleView
import com.miui.doodle.feature.draw.LayerView
import com.miui.doodle.utils.DoodleCacheManager
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * oldLayerBitmap and newLayerBitmap are the layer's pixels before and after the add; either may be
 * null, and each is set to null once written to a file or destroyed.
 */
class AddAction(val addedItem: IDoodleItem, val layerView: LayerView, val layerBitmapIndex: Int,
                var oldLayerBitmap: Bitmap?, var newLayerBitmap: Bitmap?): BaseAction(){
    val TAG = "AddAction"

    /**
     * Keys returned by DoodleCacheManager.saveImageToFile; while a key is empty, the restore
     * methods skip the file read for that side.
     */
    var oldBmCacheKey: String = ""
    var newBmCacheKey: String = ""
    /**
     * Becomes true only inside the new-bitmap branch of cacheToFile, so restoreFromFile does
     * nothing unless a new bitmap was present when caching ran.
     */
    var isCachedFile = false
    var deferredOldBmCacheKey: Deferred<String>? = null
    var deferredNewBmCacheKey: Deferred<String>? = null
    /**
     * Pending file reads from restoreFromFile; the restore methods await one once and then clear
     * it.
     */
    var deferredOldBm: Deferred<Bitmap?>? = null
    var deferredNewBm: Deferred<Bitmap?>? = null

    override fun undo(doodleView: DoodleView) {
        // layerBitmapIndex must be in range and the element must be a LayerBitmap, or this lookup
        // or cast throws.
        val layerBm = layerView.layer.layerBitmapList[layerBitmapIndex] as LayerBitmap

        // The list changes synchronously, while the pixel swap below is launched, so the list is
        // updated before the bitmap is.
        layerBm.items.remove(addedItem)
        restoreOldLayerBm(doodleView, layerBm)
    }

    override fun redo(doodleView: DoodleView) {
        val layerBm = layerView.layer.layerBitmapList[layerBitmapIndex] as LayerBitmap

        layerBm.items.add(addedItem)
        restoreNewLayerBm(doodleView, layerBm)
    }

    private fun restoreOldLayerBm(doodleView: DoodleView, layerBm: LayerBitmap) {
        GlobalScope.launch(Dispatchers.Main) {
            // Sources are tried in order: the bitmap in memory, then a file read by key if no read
            // is pending, then the pending read.
            if (oldLayerBitmap != null) {
                oldLayerBitmap?.let { bm ->
                    synchronized(bm) {
                        if (!bm.isRecycled) {
                            layerBm.updateBitmap(bm)
                        }
                    }
                }
            } else if (deferredOldBm == null) {
                if (!TextUtils.isEmpty(oldBmCacheKey)) {
                    try {
                        // The file is read on the IO dispatcher; a null result leaves the layer
                        // unchanged.
                        withContext(Dispatchers.IO) {
                            DoodleCacheManager.restoreImageFromFile(oldBmCacheKey)
                        }?.let { bm ->
                            layerBm.updateBitmap(bm)
                        }
                    } catch (e: Exception) {
                        Log.d(TAG, "undo restoreOldLayerBm deferredOldBm2 exception $e")
                    }
                }
            } else {
                try {
                    deferredOldBm?.await()?.let { bm -> layerBm.updateBitmap(bm) }
                } catch (e: Exception) {
                    Log.d(TAG, "undo restoreOldLayerBm deferredOldBm1 exception $e")
                }
                // Cleared after use, so the next undo reads the file again by key instead of
                // awaiting this finished read.
                deferredOldBm = null
            }
            // Runs in every branch, even when no bitmap was applied.
            doodleView.invalidate()
        }
    }

    private fun restoreNewLayerBm(doodleView: DoodleView, layerBm: LayerBitmap) {
        GlobalScope.launch(Dispatchers.Main) {
            // Mirrors restoreOldLayerBm for the bitmap from after the add.
            if (newLayerBitmap != null) {
                newLayerBitmap?.let { bm ->
                    synchronized(bm) {
                        if (!bm.isRecycled) {
                            layerBm.updateBitmap(bm)
                        }
                    }
                }
            } else if (deferredNewBm == null) {
                if (!TextUtils.isEmpty(newBmCacheKey)) {
                    try {
                        withContext(Dispatchers.IO) {
                            DoodleCacheManager.restoreImageFromFile(newBmCacheKey)
                        }?.let { bm ->
                            layerBm.updateBitmap(bm)
                        }
                    } catch (e: Exception) {
                        Log.d(TAG, "redo restoreNewLayerBm deferredNewBm2 exception $e")
                    }
                }
            } else {
                try {
                    deferredNewBm?.await()?.let { bm -> layerBm.updateBitmap(bm) }
                } catch (e: Exception) {
                    Log.d(TAG, "redo restoreNewLayerBm deferredNewBm1 exception $e")
                }
                deferredNewBm = null
            }
            doodleView.invalidate()
        }
    }

    override fun cacheToFile() {
        // isCachedFile stops a second write once the new bitmap has been cached.
        if (enableCacheToFile && !isCachedFile) {
            GlobalScope.launch(Dispatchers.Default) {
                // Each bitmap is recycled once it has been written to a cache file
                oldLayerBitmap?.let { bitmap ->
                    deferredOldBmCacheKey = async(Dispatchers.Default) {
                        // Saving under the bitmap's lock keeps a restore from reading it while it
                        // is recycled; the bitmap is recycled only when a non-empty key came back,
                        // so a failed save leaves it in memory.
                        synchronized(bitmap) {
                            val cacheKey =
                                DoodleCacheManager.saveImageToFile(bitmap, "his_")
                            if (!TextUtils.isEmpty(cacheKey)) {
                                oldBmCacheKey = cacheKey
                                bitmap.recycle()
                                oldLayerBitmap = null
                            }
                            return@async cacheKey
                        }
                    }
                    // Awaiting here means the new bitmap is not written until the old one has
                    // finished.
                    oldBmCacheKey = deferredOldBmCacheKey!!.await()
                }
                newLayerBitmap?.let { bitmap ->
                    deferredNewBmCacheKey = async(Dispatchers.Default) {
                        synchronized(bitmap) {
                            val cacheKey =
                                DoodleCacheManager.saveImageToFile(newLayerBitmap, "his_")
                            if (!TextUtils.isEmpty(cacheKey)) {
                                newBmCacheKey = cacheKey
                                bitmap.recycle()
                                newLayerBitmap = null
                            }
                            return@async cacheKey
                        }
                    }
                    newBmCacheKey = deferredNewBmCacheKey!!.await()
                    // Set after the new key is known, so restoreFromFile reads keys that
                    // cacheToFile has already stored.
                    isCachedFile = true
                }
            }
        }
    }

    override fun restoreFromFile() {
        if (enableCacheToFile && isCachedFile) {
            GlobalScope.launch(Dispatchers.IO) {
                // The two reads are launched on their own, and each deferred field is filled
                // asynchronously; an undo right after this call may still find it null and read
                // the file by key itself.
                deferredOldBm = async(Dispatchers.IO) {
                    return@async if (!TextUtils.isEmpty(oldBmCacheKey))
                        DoodleCacheManager.restoreImageFromFile(
                            oldBmCacheKey
                        ) else null
                }
            }

            GlobalScope.launch(Dispatchers.IO) {
                deferredNewBm = async(Dispatchers.IO) {
                    return@async if (!TextUtils.isEmpty(newBmCacheKey))
                        DoodleCacheManager.restoreImageFromFile(
                            newBmCacheKey
                        ) else null
                }
            }
        }
    }

    override fun releaseJobs() {
        // Only pending reads are cancelled; the cache keys stay, so a later undo or redo can still
        // read the files.
        deferredOldBm?.cancel()
        deferredOldBm = null
        deferredNewBm?.cancel()
        deferredNewBm = null
    }

    override fun destroy() {
        // Recycled under the lock shared with the restore methods and cacheToFile.
        oldLayerBitmap?.let { b ->
            synchronized(b) {
                b.recycle()
                oldLayerBitmap = null
            }
        }
        newLayerBitmap?.let { b ->
            synchronized(b) {
                b.recycle()
                newLayerBitmap = null
            }
        }
        // Cancels any write or read still in flight.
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
