/*
 * Stores one layer's bitmap from before and after an eraser stroke and puts the right one back
 * into the LayerBitmap on undo or redo. The two restore methods run on the main thread. Each takes
 * its bitmap from memory, from a pending background load, or from a cache file. It then re-inserts
 * or removes whole brush paths and has every erased path restore its own points in parallel.
 * cacheToFile moves the bitmaps to files and recycles the in-memory copies, and restoreFromFile
 * starts loading them back into deferredOldBm and deferredNewBm. Each bitmap is locked on itself
 * while it is read, saved or recycled.
 */
package com.miui.doodle.feature.action

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import com.miui.doodle.document.LayerBitmap
import com.miui.doodle.feature.draw.DoodleView
import com.miui.doodle.utils.DoodleCacheManager
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EraserLayerBitmapInfo(
    val layerBitmap: LayerBitmap,
    val erasedBrushPathInfos: List<ErasedBrushPathInfo>?,
    val removedBrushPathInfos: List<RemovedBrushPathInfo>?,
    var oldLayerBitmap: Bitmap?,
    var newLayerBitmap: Bitmap?,
) {
    val TAG = "EraserLayerBitmapInfo"
    /**
     * Pending loads started by restoreFromFile. A restore method awaits one of them and then sets
     * it to null, so each load is used only once.
     */
    var deferredOldBm: Deferred<Bitmap?>? = null
    var deferredNewBm: Deferred<Bitmap?>? = null
    /**
     * Pending saves started by cacheToFile. restoreFromFile awaits the old-bitmap save when
     * oldBmCacheKey is still empty.
     */
    var deferredOldBmCacheKey: Deferred<String>? = null
    var deferredNewBmCacheKey: Deferred<String>? = null
    /**
     * Set only by the new-bitmap save coroutine. It stays false if newLayerBitmap was null when
     * caching ran.
     */
    var isCachedFile: Boolean = false
    /**
     * An empty key means there is no cache file, and both restore methods then skip reading from
     * file.
     */
    var oldBmCacheKey = ""
    var newBmCacheKey = ""

    /**
     * Undo runs in this order: the old bitmap first, then the whole removed paths go back into
     * items, then the erased paths restore themselves.
     */
    fun restoreOldLayerBm(doodleView: DoodleView) {
        GlobalScope.launch(Dispatchers.Main) {
            // There are three sources: the bitmap in memory, a direct file read on IO when no load
            // is pending, or the deferredOldBm started by restoreFromFile.
            oldLayerBitmap?.let {
                synchronized(it) {
                    // A bitmap already recycled by cacheToFile or destroy under this lock is
                    // skipped, and the layer keeps its current content.
                    if (!it.isRecycled) {
                        layerBitmap.updateBitmap(it)
                    }
                }
            } ?: if (deferredOldBm == null) {
                if (!TextUtils.isEmpty(oldBmCacheKey)) {
                    try {
                        val deferredOldBm2 = withContext(Dispatchers.IO) {
                            DoodleCacheManager.restoreImageFromFile(
                                oldBmCacheKey
                            )
                        }
                        deferredOldBm2?.let {
                            layerBitmap.updateBitmap(it)
                        }
                    } catch (e: Exception) {
                        Log.d(TAG, "undo restoreOldLayerBm deferredOldBm2 exception $e")
                    }
                } else Unit
            } else {
                try {
                    // If the load gave null, for example from an empty key, the !! throws. The
                    // catch logs it and the layer keeps its bitmap.
                    layerBitmap.updateBitmap(deferredOldBm!!.await()!!)
                } catch (e: Exception) {
                    Log.d(TAG, "undo restoreOldLayerBm exception $e")
                }
                // Cleared even after a failure, so the next undo reads the file instead of
                // awaiting the spent deferred.
                deferredOldBm = null
            }

            // Paths are inserted in list order, so each recorded index applies to items as already
            // grown by the earlier inserts.
            removedBrushPathInfos?.forEach {
                layerBitmap.items.add(it.indexInLayerBitmap, it.brushPath)
            }
            doodleView.invalidate()

            val deferred = ArrayList<Deferred<Unit>>()
            erasedBrushPathInfos?.forEach {
                // Each erased path gets its own child coroutine. All of them finish before the
                // final invalidate, and the isActive check lets a cancelled scope skip the work.
                deferred.add(this.async(Dispatchers.Default) {
                    if (this.isActive) it.restoreOld()
                })
            }
            deferred.awaitAll()

            if (!isActive) {
                Log.d(TAG, "undo restore old eraserDots cancle")
            }
            doodleView.invalidate()
        }
    }

    /**
     * Redo mirrors restoreOldLayerBm using the new bitmap, key and deferred. Whole paths are
     * removed by object here, not by index.
     */
    fun restoreNewLayerBm(doodleView: DoodleView) {
        GlobalScope.launch(Dispatchers.Main) {
            newLayerBitmap?.let {
                synchronized(it) {
                    if (!it.isRecycled) {
                        layerBitmap.updateBitmap(it)
                    }
                }
            } ?: if (deferredNewBm == null) {
                if (!TextUtils.isEmpty(newBmCacheKey)) {
                    try {
                        val deferredNewBm2 = withContext(Dispatchers.IO) {
                            DoodleCacheManager.restoreImageFromFile(
                                newBmCacheKey
                            )
                        }
                        deferredNewBm2?.let {
                            layerBitmap.updateBitmap(it)
                        }
                    } catch (e: Exception) {
                        Log.d(TAG, "redo restoreNewLayerBm deferredNewBm2 exception $e")
                    }
                } else Unit
            } else {
                try {
                    layerBitmap.updateBitmap(deferredNewBm!!.await()!!)
                } catch (e: Exception) {
                    Log.d(TAG, "redo restoreNewLayerBm exception $e")
                }
                deferredNewBm = null
            }

            removedBrushPathInfos?.forEach {
                layerBitmap.items.remove(it.brushPath)
            }
            doodleView.invalidate()

            val deferred = ArrayList<Deferred<Unit>>()
            erasedBrushPathInfos?.forEach {
                deferred.add(this.async(Dispatchers.Default) {
                    if (this.isActive) it.restoreNew()
                })
            }
            deferred.awaitAll()
            if (!isActive) {
                Log.d(TAG, "redo restore new eraserDots")
            }
            doodleView.invalidate()
        }
    }

    /**
     * Starts two IO coroutines and returns at once, so the files and keys may not exist yet when
     * this call returns.
     */
    fun cacheToFile() {
        if (isCachedFile) return
        GlobalScope.launch(Dispatchers.IO) {
            oldLayerBitmap?.let {
                deferredOldBmCacheKey = async(Dispatchers.IO) {
                    // Saving under the bitmap's lock keeps the restore methods from reading it
                    // while it is being recycled.
                    synchronized(it) {
                        DoodleCacheManager.saveImageToFile(it, "his_")
                            .also { cacheName ->
                                if (!TextUtils.isEmpty(cacheName)) {
                                    oldBmCacheKey = cacheName
                                    it.recycle()
                                    oldLayerBitmap = null
                                }
                            }
                    }
                }
                // The await also gives the outer coroutine the key once the save has finished.
                oldBmCacheKey = deferredOldBmCacheKey!!.await()
            }
        }

        GlobalScope.launch(Dispatchers.IO) {
            newLayerBitmap?.let {
                deferredNewBmCacheKey = async(Dispatchers.IO) {
                    synchronized(it) {
                        DoodleCacheManager.saveImageToFile(it, "his_")
                            .also { cacheName ->
                                if (!TextUtils.isEmpty(cacheName)) {
                                    newBmCacheKey = cacheName
                                    it.recycle()
                                    newLayerBitmap = null
                                }
                            }
                    }
                }
                newBmCacheKey = deferredNewBmCacheKey!!.await()
                isCachedFile = true
            }
        }

        // Erased paths cache their own data, starting right away without waiting for the bitmap
        // saves.
        erasedBrushPathInfos?.forEach {
            it.cacheToFile()
        }
    }

    /**
     * Loads in the background so that a later undo or redo can await a ready bitmap instead of
     * reading the file itself.
     */
    fun restoreFromFile() {
        GlobalScope.launch(Dispatchers.IO) {
            // Assigned from inside an IO coroutine, so right after this call deferredOldBm may
            // still be null. A restore at that moment reads the file itself.
            deferredOldBm = async(Dispatchers.IO) {
                // Waits for an unfinished old save to supply its key. The new side has no such
                // wait, so an empty newBmCacheKey here yields null.
                val key = if (TextUtils.isEmpty(oldBmCacheKey)) deferredOldBmCacheKey?.await() ?: "" else oldBmCacheKey
                if (!TextUtils.isEmpty(key)) {
                    DoodleCacheManager.restoreImageFromFile(key)
                } else null
            }
        }
        GlobalScope.launch(Dispatchers.IO) {
            deferredNewBm = async(Dispatchers.IO) {
                if (!TextUtils.isEmpty(newBmCacheKey)) {
                    DoodleCacheManager.restoreImageFromFile(newBmCacheKey)
                } else null
            }
        }
        erasedBrushPathInfos?.forEach {
            it.restoreFromFile()
        }
    }

    /**
     * Cancels only the pending loads. The cache keys stay, so a later restore falls back to
     * reading the file.
     */
    fun releaseJobs() {
        deferredOldBm?.cancel()
        deferredOldBm = null

        deferredNewBm?.cancel()
        deferredNewBm = null
    }

    /**
     * Recycles each bitmap under its own lock so this cannot overlap a save or a restore read. The
     * cache keys are kept.
     */
    fun destroy() {
        Log.d(TAG, "${hashCode()} destroy $this")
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

        erasedBrushPathInfos?.forEach {
            it.destroy()
        }
    }
}
