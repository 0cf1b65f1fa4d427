/*
 * Holds one history step for a layer: the removed sub-items plus the layer bitmap before and after
 * the change. The restore methods put either bitmap back into the layer on the main thread and
 * redraw the view. cacheToFile writes both bitmaps to disk on IO threads. restoreFromFile then
 * starts loading them back, and a later restore awaits that load when the in-memory bitmap is null
 * or recycled.
 */
package com.miui.doodle.feature.action

import android.graphics.Bitmap
import android.text.TextUtils
import com.miui.doodle.document.LayerBitmap
import com.miui.doodle.feature.draw.DoodleView
import com.miui.doodle.utils.DoodleCacheManager
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class RemovedItemInfo(
        val itemsRemovedList: MutableList<SubRemovedItemInfo>,
        val layerBitmapIndex: Int, val layerBitmap: LayerBitmap,
        var needRemovedLayerBitmap: Boolean, var oldLayerBitmap: Bitmap?,
        var newLayerBitmap: Bitmap?) {
    /**
     * Both keys stay empty until the save finishes; restoreFromFile loads nothing for a side whose
     * key is empty.
     */
    var oldBmCacheKey: String = ""
    var newBmCacheKey: String = ""
    /**
     * Only the coroutine saving the new bitmap sets this, after its key arrives. If newLayerBitmap
     * is null it stays false, so restoreFromFile does nothing and cacheToFile can run again.
     */
    var isCachedFile: Boolean = false
    var deferredOldBmCacheKey: Deferred<String>? = null
    var deferredNewBmCacheKey: Deferred<String>? = null
    var deferredOldBm: Deferred<Bitmap?>? = null
    var deferredNewBm: Deferred<Bitmap?>? = null

    /**
     * Uses the in-memory bitmap, locked while copied, when present. Otherwise it awaits the load
     * started by restoreFromFile, if any, and clears it so each load is consumed once.
     */
    fun restoreOldLayerBm(doodleView: DoodleView) {
        GlobalScope.launch(Dispatchers.Main) {
            if (oldLayerBitmap == null || oldLayerBitmap!!.isRecycled) {
                if (deferredOldBm != null) {
                    layerBitmap.updateBitmap(deferredOldBm!!.await()!!)
                    deferredOldBm = null
                }
            } else {
                oldLayerBitmap?.let {
                    synchronized(it) {
                        layerBitmap.updateBitmap(it)
                    }
                }
            }
            doodleView.invalidate()
        }
    }

    /**
     * Same flow as restoreOldLayerBm for the bitmap after the change.
     */
    fun restoreNewLayerBm(doodleView: DoodleView) {
        GlobalScope.launch(Dispatchers.Main) {
            if (newLayerBitmap == null || newLayerBitmap!!.isRecycled) {
                if (deferredNewBm != null) {
                    layerBitmap.updateBitmap(deferredNewBm!!.await()!!)
                    deferredNewBm = null
                }
            } else {
                newLayerBitmap?.let {
                    synchronized(it) {
                        layerBitmap.updateBitmap(it)
                    }
                }
            }
            doodleView.invalidate()
        }
    }

    fun cacheToFile() {
        if (isCachedFile) return
        GlobalScope.launch(Dispatchers.IO) {
            if (oldLayerBitmap == null) return@launch
            deferredOldBmCacheKey = async(Dispatchers.IO) {
                val key = DoodleCacheManager.saveImageToFile(oldLayerBitmap, "his_")
                // Recycles only on a non-empty key, so a failed save keeps the bitmap in memory
                // for restores.
                if (!TextUtils.isEmpty(key)) {
                    oldLayerBitmap?.recycle()
                    oldLayerBitmap = null
                }
                key
            }
            oldBmCacheKey = deferredOldBmCacheKey!!.await()
        }
        GlobalScope.launch(Dispatchers.IO) {
            if (newLayerBitmap == null) return@launch
            deferredNewBmCacheKey = async(Dispatchers.IO) {
                val key = DoodleCacheManager.saveImageToFile(newLayerBitmap, "his_")
                if (!TextUtils.isEmpty(key)) {
                    newLayerBitmap?.recycle()
                    newLayerBitmap = null
                }
                key
            }
            newBmCacheKey = deferredNewBmCacheKey!!.await()
            isCachedFile = true
        }
    }

    fun restoreFromFile() {
        // Keys exist only after cacheToFile has finished at least the new-bitmap save.
        if (isCachedFile.not()) return
        GlobalScope.launch(Dispatchers.IO) {
            deferredOldBm = async (Dispatchers.IO){
                if (!TextUtils.isEmpty(oldBmCacheKey)) {
                    DoodleCacheManager.restoreImageFromFile(oldBmCacheKey)
                } else null
            }
        }
        GlobalScope.launch(Dispatchers.IO) {
            deferredNewBm = async (Dispatchers.IO){
                if (!TextUtils.isEmpty(newBmCacheKey)) {
                    DoodleCacheManager.restoreImageFromFile(newBmCacheKey)
                } else null
            }
        }
    }

    /**
     * Cancels pending loads but keeps the keys, so restoreFromFile can start them again.
     */
    fun releaseJobs() {
        deferredOldBm?.cancel()
        deferredOldBm = null
        deferredNewBm?.cancel()
        deferredNewBm = null
    }

    /**
     * Recycles both in-memory bitmaps and cancels all save and load work; restoring afterwards has
     * nothing to copy.
     */
    fun destroy() {
        oldLayerBitmap?.recycle()
        oldLayerBitmap = null
        newLayerBitmap?.recycle()
        newLayerBitmap = null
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
