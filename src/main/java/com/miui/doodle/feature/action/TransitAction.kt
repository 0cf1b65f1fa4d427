/*
 * Records one transform of a doodle item plus before and after snapshots of one layer bitmap, so
 * undo and redo can reapply the transit info and put the matching bitmap back. cacheToFile writes
 * each snapshot to a file on IO coroutines and frees the in-memory bitmap once a non-empty key
 * comes back. restoreFromFile starts background reloads from those keys. undo and redo use the
 * in-memory bitmap first, then a pending reload, then a direct file read, and finally redraw the
 * view. Saving, applying and recycling a snapshot all lock on the bitmap object itself.
 */
package com.miui.doodle.feature.action

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import com.miui.doodle.base.ItemTransitInfo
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
 * 图元形变操作
 */
class TransitAction(
    val item: IDoodleItem,
    val layerView: LayerView,
    val layerBitmapIndex: Int,
    val oldTransitInfo: ItemTransitInfo,
    val newTransitInfo: ItemTransitInfo,

    var oldLayerBitmap: Bitmap?,
    var newLayerBitmap: Bitmap?
) : BaseAction() {

    /**
     * Tag used for the Log.d messages in the restore paths.
     */
    val TAG = "TransitAction"

    /**
     * Keys returned by saveImageToFile; an empty key means the snapshot has not been saved yet, or
     * saving failed.
     */
    var oldBmCacheKey: String = ""
    var newBmCacheKey: String = ""

    /**
     * Pending save jobs, so readers can await a key before the matching key field has been
     * assigned.
     */
    var deferredOldBmCacheKey: Deferred<String>? = null
    var deferredNewBmCacheKey: Deferred<String>? = null

    /**
     * Pending reloads started by restoreFromFile; the restore methods consume them and then clear
     * them.
     */
    var deferredOldBm: Deferred<Bitmap?>? = null
    var deferredNewBm: Deferred<Bitmap?>? = null

    /**
     * Set only inside the new-bitmap coroutine after its key is awaited, so it stays false when
     * newLayerBitmap is null.
     */
    var isCachedFile = false

    /**
     * Restores the item's pre-transform state; the layer bitmap swap happens asynchronously on the
     * main dispatcher.
     */
    override fun undo(doodleView: DoodleView) {
        item.updateTransitInfo(oldTransitInfo)

        // layerBitmapIndex must still be a valid index into the layer's layerBitmapList at undo
        // time.
        restoreOldLayerBm(doodleView, layerView.layer.layerBitmapList[layerBitmapIndex])
    }

    override fun redo(doodleView: DoodleView) {
        item.updateTransitInfo(newTransitInfo)

        restoreNewLayerBm(doodleView, layerView.layer.layerBitmapList[layerBitmapIndex])
    }

    override fun cacheToFile() {
        // Skips the work when caching is disabled or the snapshots were already written.
        if (!enableCacheToFile || isCachedFile) {
            return
        }
        // cache old layer bitmap to file
        GlobalScope.launch(Dispatchers.IO) {
            oldLayerBitmap?.let { bitmap ->
                deferredOldBmCacheKey = async(Dispatchers.IO) {
                    // Holding the bitmap's lock while saving and recycling lets restoreOldLayerBm,
                    // which checks isRecycled under the same lock, avoid applying a bitmap that is
                    // being freed.
                    synchronized(bitmap) {
                        val result = DoodleCacheManager.saveImageToFile(oldLayerBitmap, "his_")
                        // Only a non-empty key counts as saved; otherwise the bitmap is kept in
                        // memory and can still be applied.
                        if (!TextUtils.isEmpty(result)) {
                            bitmap.recycle()
                            oldLayerBitmap = null
                        }
                        return@async result
                    }
                }
                // Waits for the save result and stores it as the old key.
                oldBmCacheKey = deferredOldBmCacheKey!!.await()
            }
        }

        GlobalScope.launch(Dispatchers.IO) {
            newLayerBitmap?.let { bitmap ->
                deferredNewBmCacheKey = async(Dispatchers.IO) {
                    synchronized(bitmap) {
                        val result = DoodleCacheManager.saveImageToFile(newLayerBitmap, "his_")
                        if (!TextUtils.isEmpty(result)) {
                            newLayerBitmap?.recycle()
                            newLayerBitmap = null
                        }
                        return@async result
                    }
                }
                newBmCacheKey = deferredNewBmCacheKey!!.await()
                isCachedFile = true
            }
        }
    }

    override fun restoreFromFile() {
        // Runs only after a save pass has marked the action as cached.
        if (!enableCacheToFile || !isCachedFile) {
            return
        }
        // restore bitmap copy of OldLayer with delay
        GlobalScope.launch(Dispatchers.IO) {
            deferredOldBm = async(Dispatchers.IO) {
                // The old key may still be in flight, so an empty field falls back to awaiting the
                // save job; no key at all yields a null bitmap.
                val key = if (TextUtils.isEmpty(oldBmCacheKey)) deferredOldBmCacheKey?.await() ?: "" else oldBmCacheKey
                if (!TextUtils.isEmpty(key)) {
                    return@async DoodleCacheManager.restoreImageFromFile(key)
                }
                return@async null
            }
        }

        GlobalScope.launch(Dispatchers.IO) {
            deferredNewBm = async(Dispatchers.IO) {
                // The new side checks only the stored key and does not await its save job.
                if (!TextUtils.isEmpty(newBmCacheKey)) {
                    return@async DoodleCacheManager.restoreImageFromFile(newBmCacheKey)
                }
                return@async null
            }
        }
    }

    /**
     * Tries three sources in order: the live snapshot if it is not recycled, a fresh file read
     * when no reload is pending, or the result of the pending reload.
     */
    private fun restoreOldLayerBm(doodleView: DoodleView, layerBm: LayerBitmap) {
        // restore old bitmap of old Layer
        GlobalScope.launch(Dispatchers.Main) {
            var applied = false
            if (oldLayerBitmap != null) {
                oldLayerBitmap?.let {
                    synchronized(it) {
                        if (!it.isRecycled) {
                            layerBm.updateBitmap(it)
                            applied = true
                        }
                    }
                }
            }
            // With no preloaded job, this path awaits the save key if needed and reads the file on
            // IO before applying it on main.
            if (!applied && deferredOldBm == null) {
                try {
                    val oldKey = if (TextUtils.isEmpty(oldBmCacheKey)) deferredOldBmCacheKey?.await() ?: "" else oldBmCacheKey
                    if (!TextUtils.isEmpty(oldKey)) {
                        val oldLayerBm =
                            withContext(Dispatchers.IO) {
                                DoodleCacheManager.restoreImageFromFile(oldKey)
                            }
                        if (oldLayerBm != null) {
                            layerBm.updateBitmap(oldLayerBm)
                        }
                    }
                } catch (e: Exception) {
                    Log.d(TAG, "undo restoreOldLayerBm deferredOldBm2 exception $e")
                }
            } else if (!applied) {
                try {
                    deferredOldBm?.await()?.let {
                        layerBm.updateBitmap(it)
                    }
                } catch (e: Exception) {
                    Log.d(TAG, "undo restoreOldLayerBm deferredOldBm1 exception $e")
                }
                // Clearing the reload makes the next undo fall back to a direct file read.
                deferredOldBm = null
            }

            // Redraws the view even if no bitmap was found.
            doodleView.invalidate()
        }
    }

    /**
     * Mirrors restoreOldLayerBm for the new snapshot, but uses only newBmCacheKey and never awaits
     * the save job.
     */
    private fun restoreNewLayerBm(doodleView: DoodleView, layerBm: LayerBitmap) {
        // restore new bitmap of new Layer
        GlobalScope.launch(Dispatchers.Main) {
            if (newLayerBitmap != null) {
                newLayerBitmap?.let {
                    synchronized(it) {
                        if (!it.isRecycled) {
                            layerBm.updateBitmap(it)
                        }
                    }
                }
            } else if (deferredNewBm == null) {
                try {
                    if (!TextUtils.isEmpty(newBmCacheKey)) {
                        val newLayerBm =
                            withContext(Dispatchers.IO) {
                                DoodleCacheManager.restoreImageFromFile(newBmCacheKey)
                            }
                        if (newLayerBm != null) {
                            layerBm.updateBitmap(newLayerBm)
                        }
                    }
                } catch (e: Exception) {
                    Log.d(TAG, "redo restoreNewLayerBm deferredNewBm2 exception $e")
                }
            } else {
                try {
                    deferredNewBm?.await()?.let {
                        layerBm.updateBitmap(it)
                    }
                } catch (e: Exception) {
                    Log.d(TAG, "redo restoreNewLayerBm deferredNewBm1 exception $e")
                }
                deferredNewBm = null
            }

            doodleView.invalidate()
        }
    }

    /**
     * Cancels only the reloads; the keys and any live snapshots stay, so a later undo or redo
     * reads the file directly.
     */
    override fun releaseJobs() {
        deferredOldBm?.cancel()
        deferredOldBm = null

        deferredNewBm?.cancel()
        deferredNewBm = null
    }

    /**
     * Recycles the live snapshots under their locks and cancels every save and reload job.
     */
    override fun destroy() {
        oldLayerBitmap?.let {
            synchronized(it) {
                it.recycle()
                oldLayerBitmap = null
            }
        }
        newLayerBitmap?.let {
            synchronized(it) {
                it.recycle()
                newLayerBitmap = null
            }
        }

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
