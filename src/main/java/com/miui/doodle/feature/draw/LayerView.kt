/*
 * LayerView renders one Layer and turns finished doodle items into pixels on that layer's bitmaps.
 * On draw it clips, rotates by the doodle rotation, applies the doodle view's translate and scale
 * on hardware canvases, then paints the background and every LayerBitmap in order. While an item
 * is being drawn it sits in itemStackOnViewCanvas, and the notify methods act only if they can
 * remove it from there. On removal they bake the item into the current layer bitmap, through
 * finishDrawItem or the pending queue, and push an undo action to doodleView. The reset methods
 * clear layer canvases, optionally inside a dirty rect, and redraw their stored items through the
 * shared tmpBitmap scratch surface, which clear() recycles.
 */
package com.miui.doodle.feature.draw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View

import com.miui.doodle.base.DoodleSelectableItemBase
import com.miui.doodle.base.core.IDoodleItem
import com.miui.doodle.base.core.IDoodleTouchDetector
import com.miui.doodle.document.Dot
import com.miui.doodle.document.Layer
import com.miui.doodle.document.LayerBitmap
import com.miui.doodle.feature.action.AddAction
import com.miui.doodle.feature.action.AddLayerBitmapAction
import com.miui.doodle.feature.action.BaseAction
import com.miui.doodle.feature.action.EraseAction
import com.miui.doodle.feature.action.RemovedItemInfo
import com.miui.doodle.feature.action.RemovedLayerBitmapInfo
import com.miui.doodle.feature.action.ReplaceAction
import com.miui.doodle.feature.action.TransitAction
import com.miui.doodle.utils.DrawUtil
import com.miui.doodle.utils.UIUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * layer.width and layer.height must be positive, because the scratch bitmap is created from them
 * when the view is constructed; doodleView supplies the pen, rotation, transforms and the action
 * history.
 */
class LayerView(
    context: Context,
    private val doodleView: DoodleView,
    var defaultTouchDetector: IDoodleTouchDetector? = null,
    var layer: Layer
): View(context) {

    companion object {
        const val TAG = "LayerView"
    }

    /**
     * Marked by markItemToOptimizeDrawing; each notify method proceeds only if remove() succeeds,
     * so an item is finished at most once per mark.
     */
    val itemStackOnViewCanvas = mutableListOf<IDoodleItem>()
    /**
     * Flushed by drawToDoodleBitmap; removeItem and removeLayerBitmap drop entries so a deleted
     * item is never baked later.
     */
    val pendingItemsDrawToBitmap = mutableListOf<IDoodleItem>()

    private var lastDrawTime: Long? = null
    /**
     * Gets the CLEAR xfermode in init, so drawPaint with it wipes the canvas, or only its current
     * clip, to transparent.
     */
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val paint = Paint()
    /**
     * Same size as the layer, so it can be composited onto a layer canvas at (0, 0) without
     * offset.
     */
    private val tmpBitmap = Bitmap.createBitmap(layer.width, layer.height, Bitmap.Config.ARGB_8888)
    private val tmpBitmapCanvas = Canvas().apply {
        setBitmap(tmpBitmap)
        // Clear bits are 0 and set bits are anti-alias plus bitmap filtering, so every draw on
        // this canvas gets both flags forced on.
        drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    }

    private var dirtyRect: Rect? = null

    init {
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /**
     * Returns false when no detector is set, so the view then does not consume the gesture.
     */
    override fun onTouchEvent(event: MotionEvent) = defaultTouchDetector?.onTouchEvent(event) ?: false

    /**
     * The rotation is in degrees about the view centre; save and restoreToCount keep the clip and
     * rotation from leaking into later drawing on the same canvas.
     */
    override fun onDraw(canvas: Canvas) {
        DrawUtil.lastDrawTime = System.currentTimeMillis()
        lastDrawTime = System.currentTimeMillis()
        val count = canvas.save()
        if (dirtyRect != null) {
            canvas.clipRect(dirtyRect!!)
        }
        val rotation = doodleView.doodleRotation.toFloat()
        canvas.rotate(rotation, width / 2f, height / 2f)
        doDraw(canvas)
        canvas.restoreToCount(count)
    }

    /**
     * On a hardware canvas the layer is translated and then scaled about the origin, so with tranX
     * 20 and scale 2 the layer point (10, 10) lands at 20 + 2*10 = 40; a software canvas uses the
     * identity transform.
     */
    private fun doDraw(canvas: Canvas) {
        val start = System.currentTimeMillis()
        val x: Float
        val y: Float
        val scale: Float
        if (canvas.isHardwareAccelerated) {
            x = doodleView.getAllTranX()
            y = doodleView.getAllTranY()
            scale = doodleView.getAllScale()
        } else {
            x = 0f
            y = 0f
            scale = 1f
        }

        val count = canvas.save()
        canvas.translate(x, y)
        try {
            val count2 = canvas.save()
            canvas.scale(scale, scale, 0f, 0f)
            try {
                // Painted first so the layer bitmaps composite over it; a recycled bitmap is
                // skipped because drawing it would throw.
                if (null != layer.backgroundBitmap && !layer.backgroundBitmap!!.isRecycled) {
                    canvas.drawBitmap(layer.backgroundBitmap!!, 0f, 0f, paint)
                }
                for (mLayerBitmap in layer.layerBitmapList) {
                    // The pen is checked for each LayerBitmap; in element-eraser mode the bitmap
                    // is redrawn from its elements with the layer size instead of drawn as a
                    // cached image.
                    if (doodleView.pen.isElementEraser()) { //根据画笔判断是位图擦还是局部元素擦
                        mLayerBitmap.elementRedrawToView(
                            canvas,
                            doodleView,
                            layer.width,
                            layer.height
                        )
                        continue
                    }
                    mLayerBitmap.drawToView(canvas, doodleView)
                }
            } finally {
                // Both restores sit in finally blocks, so the canvas save stack stays balanced
                // even if a bitmap draw throws.
                canvas.restoreToCount(count2)
            }
        } finally {
            canvas.restoreToCount(count)
        }
    }

    /**
     * Eraser items draw nothing here. Plain brush paths composite the shared
     * brushGlobalCacheBitmap instead of their own path, while every other item is rendered into
     * tmpBitmap and then composited at its alpha.
     */
    private fun drawItem(bitmapCanvas: Canvas, item: IDoodleItem, dirty: Rect? = null) {
        if (item.pen.isEraser()) {
            return
        }
        if (item is DoodleBrushPath && item !is DoodleShape) {
            val globalCacheBitmap = DoodleBrushPath.brushGlobalCacheBitmap
            if (globalCacheBitmap != null && !globalCacheBitmap.isRecycled) {
                if (paint.alpha != item.alpha) {
                    paint.alpha = item.alpha
                }
                bitmapCanvas.drawBitmap(globalCacheBitmap, 0f, 0f, paint)
            }
        } else {
            // The scratch bitmap is wiped before the clip is set, so stale pixels outside the
            // dirty rect never reach the layer; restore removes the clip for the next call.
            tmpBitmapCanvas.save()
            tmpBitmapCanvas.drawPaint(clearPaint)
            if (dirty != null) {
                tmpBitmapCanvas.clipRect(dirty)
            }
            item.draw(tmpBitmapCanvas, dirty)
            tmpBitmapCanvas.restore()
            paint.alpha = item.alpha
            bitmapCanvas.drawBitmap(tmpBitmap, 0f, 0f, paint)
        }
    }

    /**
     * Adds the item to the layer first, then bakes it into the current canvas; callers push
     * AddLayerBitmapAction when the returned addItem result is true and AddAction otherwise.
     */
    private fun finishDrawItem(item: IDoodleItem): Boolean {
        val result = layer.addItem(item)
        if (item is DoodleBrushPath && item !is DoodleShape) {
            val globalCacheBitmap = DoodleBrushPath.brushGlobalCacheBitmap
            if (globalCacheBitmap != null) {
                if (DoodleBrushPath.normalPaint.alpha != item.alpha) {
                    DoodleBrushPath.normalPaint.alpha = item.alpha
                }
                // This draws into layer.getCurrentCanvas() after addItem, so it targets whichever
                // bitmap is current once the item has been added.
                layer.getCurrentCanvas()?.drawBitmap(globalCacheBitmap, 0f, 0f,
                    DoodleBrushPath.normalPaint
                )
                invalidate()
            }
        } else {
            // A shape is composited from its own prepared bitmap; if that bitmap is null, nothing
            // is drawn, but the item stays added.
            if (item is DoodleShape) {
                val bitmap = item.bitmap
                if (bitmap != null) {
                    if(paint.alpha != item.alpha) {
                        paint.alpha = item.alpha
                    }
                    layer.getCurrentCanvas()?.drawBitmap(bitmap, 0f, 0f, paint)
                }
            } else {
                // No dirty clip here: the whole item is rendered into the wiped scratch bitmap.
                tmpBitmapCanvas.save()
                tmpBitmapCanvas.drawPaint(clearPaint)
                item.draw(tmpBitmapCanvas)
                tmpBitmapCanvas.restore()
                if (paint.alpha != item.alpha) {
                    paint.alpha = item.alpha
                }
                layer.getCurrentCanvas()?.drawBitmap(tmpBitmap, 0f, 0f, paint)
            }
        }
        return result
    }

    fun addNewLayerBitmap() {
        layer.addNewLayerBitmap()
    }

    /**
     * Each queued item is added to the layer and drawn into the current canvas, and then the queue
     * is emptied; the addItem result is ignored, so no undo action comes from this path.
     */
    private fun drawToDoodleBitmap() {
        if (pendingItemsDrawToBitmap.isEmpty()) {
            return
        }
        for (item in pendingItemsDrawToBitmap) {
            layer.addItem(item)
            drawToBitmap(item)
        }
        pendingItemsDrawToBitmap.clear()
    }

    private fun drawToBitmap(item: IDoodleItem) {
        layer.getCurrentCanvas()?.let {
            drawItem(it, item)
        }
    }

    /**
     * With fast set, only a repaint is requested. Otherwise every layer bitmap is cleared and all
     * its items are redrawn. Given a dirty rect, the clear and the redraws are clipped to it, and
     * brush paths whose bounds miss it are skipped, while other items are always redrawn.
     */
    fun reset(dirty: Rect? = null, fast:Boolean = false) {
        Log.d(TAG, "dirty: $dirty")
        if (fast) {
            invalidate()
            return
        }
        for (layerBitmap in layer.layerBitmapList) {
            layerBitmap.canvas?.run {
                val canvasCount = save()
                dirty?.run { clipRect(dirty) }
                drawPaint(clearPaint)
                layerBitmap.items.forEach { doodleItem ->
                    if(dirty == null || doodleItem !is DoodleBrushPath ||
                        UIUtils.detectIntersect(dirty, doodleItem.bounds)) {
                        drawItem(this, doodleItem, dirty)
                    }
                }
                restoreToCount(canvasCount)
            }
        }
        invalidate()
    }

    /**
     * Only the canvas that holds the item is rebuilt. With a dirty rect, the area is cleared, but
     * only DoodleSelectableItemBase items whose boundsInCanvas intersect it are redrawn. The view
     * is invalidated even when no canvas is found.
     */
    fun resetTextOrBitmap(item: DoodleSelectableItemBase, dirty: Rect? = null) {
        val canvas = layer.findCanvas(item)
        if (canvas != null) {
            val canvasCount = canvas.save()
            dirty?.run { canvas.clipRect(dirty) }
            canvas.drawPaint(clearPaint)
            val items = layer.findItemsInSameLayer(item)
            items?.forEach {
                if(dirty == null || (it is DoodleSelectableItemBase &&
                    UIUtils.detectIntersect(it.boundsInCanvas, dirty))) {
                    drawItem(canvas, it, dirty)
                }
            }
            canvas.restoreToCount(canvasCount)
        }
        invalidate()
    }

    /**
     * The post variants queue the work on the view's message queue, so it runs later on the UI
     * thread.
     */
    fun postResetTextOrBitmap(item: DoodleSelectableItemBase, dirty: Rect? = null) {
        post {
            resetTextOrBitmap(item, dirty)
        }
    }

    fun postReset(dirty: Rect? = null, fast:Boolean = false) {
        post {
            reset(dirty, fast)
        }
    }

    /**
     * The dots are passed to the layer as a separate mutable list, together with clearPaint for
     * wiping pixels.
     */
    fun eraserLayerBitmap(eraserDots: List<Dot>) {
         layer.doEraser(eraserDots.toMutableList(), clearPaint)
    }

    fun postEraserLayerBitmap(eraserDots: List<Dot>) {
        post {
            eraserLayerBitmap(eraserDots)
        }
    }
    /**
     * Same clear-and-redraw rule as reset, but only for the current layer bitmap; it returns early
     * when there is none and does not invalidate.
     */
    fun resetShape(shapeItem: DoodleBrushPath, dirty: Rect? = null) {
        val mLayerBitmap = layer.getCurrentLayerBitmap() ?: return
        mLayerBitmap.canvas?.run {
            val canvasCount = save()
            dirty?.run { clipRect(dirty) }
            drawPaint(clearPaint)
            mLayerBitmap.items.forEach { paintItem ->
                if(dirty == null || paintItem !is DoodleBrushPath ||
                            UIUtils.detectIntersect(dirty, paintItem.bounds)) {
                    drawItem(this, paintItem, dirty)
                }
            }
            restoreToCount(canvasCount)
        }
    }

    fun postResetShape(item: DoodleBrushPath, dirty: Rect? = null) {
        post {
            resetShape(item, dirty)
        }
    }

    fun updateTextBitmapLayer(layerBitmap: LayerBitmap) {
        layerBitmap.updateBitmap(doodleView)
    }
    /**
     * contains() uses equals, so an equal item already in the stack also triggers the exception.
     */
    fun markItemToOptimizeDrawing(item: IDoodleItem) {
        if (itemStackOnViewCanvas.contains(item)) {
            throw RuntimeException("The item has been added")
        }
        itemStackOnViewCanvas.add(item)
    }

    /**
     * Acts only when the item was marked, is an eraser path and layer.startChanged is set. Then
     * doodleView is disabled, and the history push and finishEraserAction run on Default. A Main
     * coroutine afterwards re-enables the view; if 550 ms have passed, it waits 100 ms more, while
     * 450 or 600 ms need no wait.
     */
    fun notifyItemFinishedErasing(item: IDoodleItem): Boolean {
        val result = itemStackOnViewCanvas.remove(item)
        if (result && item is DoodleBrushPath && item.isEraserPath() && layer.startChanged) {
            doodleView.onProcessing(false)
            val start = System.currentTimeMillis()
            doodleView.isEnabled = false
            // The launched job belongs to a new scope rather than to runBlocking, so runBlocking
            // returns without waiting and true is returned before the erase work finishes.
            runBlocking {
                CoroutineScope(Dispatchers.Default).launch {
                    doodleView.pushToActionHistory(EraseAction(
                        layer.createEraserLayerBitmapInfoList()))
                    layer.finishEraserAction()
                    CoroutineScope(Dispatchers.Main).launch {
                        val end = System.currentTimeMillis()
                        if (end - start in 501..599) {
                            delay(100)
                        }
                        doodleView.isEnabled = true
                        doodleView.onProcessing(true)
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * An item already in the current items is redrawn in place: within its bounds if selectable,
     * otherwise fully. A new item is baked, and a mutable copy of the last layer bitmap becomes
     * the after-image for AddAction. Shapes push no action.
     */
    fun notifyItemFinishedDrawing(item: IDoodleItem, oldLayerBitmap: Bitmap?) {
        if (itemStackOnViewCanvas.remove(item)) {
            if (layer.getCurrentItems() != null && layer.getCurrentItems()!!.contains(item)) {
                if (item is DoodleSelectableItemBase) {
                    reset(item.boundsInCanvas)
                } else {
                    reset()
                }
            } else {
                val result = finishDrawItem(item)
                val index = layer.layerBitmapList.size - 1
                val newBitmap = layer.layerBitmapList[index].bitmap?.copy(layer.layerBitmapList[index].bitmap!!.config!!, true)
                if (item !is DoodleShape) {
                    if (result) {
                        // Bitmap.createBitmap(source) gives an immutable bitmap with the same
                        // pixels, so later strokes on the live bitmap do not alter the recorded
                        // state.
                        val layerBitmap = LayerBitmap(
                            layer.layerBitmapList[index].id,
                            layer.layerBitmapList[index].bitmap?.run { Bitmap.createBitmap(this) },
                            layer.layerBitmapList[index].canvas,
                            layer.layerBitmapList[index].type,
                            layer.layerBitmapList[index].items
                        )
                        doodleView.pushToActionHistory(AddLayerBitmapAction(layerBitmap, this@LayerView, index))
                    } else {
                        doodleView.pushToActionHistory(AddAction(item, this@LayerView, index, oldLayerBitmap, newBitmap))
                    }
                }
                invalidate()
            }
        }
    }

    /**
     * The after-image is cached before the ReplaceAction is built from the before and after
     * caches; the index is the new item's position in layerBitmap.items, or -1 if absent.
     * finishChangedAction runs last, once the action holds the caches.
     */
    fun notifyItemFinishedReplacing(
        oldItem: IDoodleItem,
        newItem: IDoodleItem,
        layerBitmap: LayerBitmap
    ) {
        if (itemStackOnViewCanvas.remove(newItem)) {
            finishDrawItem(newItem)
            layerBitmap.cacheImageAfterChanged()
            doodleView.pushToActionHistory(ReplaceAction(oldItem, newItem,
                layerBitmap.items.indexOf(newItem), layerBitmap,
                layerBitmap.cacheBitmapBeforeChanged, layerBitmap.cacheBitmapAfterChanged))
            layerBitmap.finishChangedAction()
        }
    }

    /**
     * Drops the item from the current items without redrawing layer pixels; only a repaint is
     * requested.
     */
    fun notifyItemTempRemove(item: IDoodleItem) {
        if (itemStackOnViewCanvas.remove(item)) {
            layer.getCurrentItems()?.remove(item)
            invalidate()
        }
    }

    /**
     * Eraser paths are unmarked and dropped silently. Other new items go through the pending
     * queue, which is flushed at once, and no undo action is recorded.
     */
    fun notifyItemFinishedDrawing(item: IDoodleItem) {
        if (itemStackOnViewCanvas.remove(item)) {
            if (item is DoodleBrushPath && item.isEraserPath()) {
                return
            }
            if (layer.getCurrentItems() != null && layer.getCurrentItems()!!.contains(item)) {
                if (item is DoodleSelectableItemBase) {
                    reset(item.boundsInCanvas)
                } else {
                    reset()
                }
            } else {
                pendingItemsDrawToBitmap.add(item)
                drawToDoodleBitmap()
                invalidate()
            }
        }
    }

    /**
     * A marked item is baked and recorded like a new item, with the last bitmap's before-cache as
     * the old image. An unmarked item is looked up in the current layer view's bitmaps, its bitmap
     * is rebuilt and a TransitAction is pushed when both transit infos exist. In both cases the
     * image caches are released afterwards.
     */
    fun notifySelectedItemLayoutFinished(item: IDoodleItem) {
        if (itemStackOnViewCanvas.remove(item)) {
            val oldBitmap = layer.layerBitmapList.last().cacheBitmapBeforeChanged
            val result = finishDrawItem(item)
            val index = layer.layerBitmapList.size - 1
            val newBitmap = layer.layerBitmapList[index].cacheImageAfterChanged()
            if (item !is DoodleShape) {
                if (result) {
                    var bitmap = layer.layerBitmapList[index].bitmap
                    if (bitmap != null) {
                        try {
                            // If the copy throws, the exception is logged and the live bitmap
                            // itself goes into the snapshot.
                            bitmap = Bitmap.createBitmap(bitmap)
                        } catch (e: Exception) {
                            Log.d(TAG, "exception :+$e")
                        }
                    }
                    val layerBitmap = LayerBitmap(
                        layer.layerBitmapList[index].id,
                        bitmap,
                        layer.layerBitmapList[index].canvas,
                        layer.layerBitmapList[index].type,
                        layer.layerBitmapList[index].items
                    )
                    doodleView.pushToActionHistory(AddLayerBitmapAction(layerBitmap, this@LayerView, index))
                } else {
                    doodleView.pushToActionHistory(AddAction(item, this@LayerView, index, oldBitmap, newBitmap))
                }
            }
            invalidate()
            layer.layerBitmapList.last().releaseCacheImageBeforeAndAfterChanged()
        } else {
            val parentLayerBitmap = doodleView.getCurrentLayerView()?.layer?.layerBitmapList?.find {
                it.items?.contains(item) == true
            }
            if (parentLayerBitmap != null) {
                var action: BaseAction? = null
                val oldBitmap = parentLayerBitmap.cacheBitmapBeforeChanged
                val index = doodleView.getCurrentLayerView()?.layer?.layerBitmapList?.indexOf(
                    parentLayerBitmap)

                item.cacheTransitInfoAfterChanged()
                updateTextBitmapLayer(parentLayerBitmap)
                val newBitmap = parentLayerBitmap.cacheImageAfterChanged()
                val oldInfo = item.transitInfoBeforeChanged
                if (oldInfo != null) {
                    val newInfo = item.transitInfoAfterChanged
                    if (newInfo != null) {
                        // index is non-null here because parentLayerBitmap was found through the
                        // same layerBitmapList lookup.
                        action = TransitAction(item, this@LayerView, index!!, oldInfo, newInfo,
                            oldBitmap, newBitmap)
                    }
                    if (action != null) {
                        doodleView.pushToActionHistory(action)
                    }
                }
                item.releaseCacheTransitInfo()
                invalidate()
                parentLayerBitmap.releaseCacheImageBeforeAndAfterChanged()
            }
        }
    }

    /**
     * The item is removed from both queues as well as from the layer, so no pending flush or later
     * notify can bake it again.
     */
    fun removeItem(item: IDoodleItem, layerBitmap: LayerBitmap?) {
        pendingItemsDrawToBitmap.remove(item)
        itemStackOnViewCanvas.remove(item)
        layer.removeItem(item, layerBitmap)
    }

    fun createRemovedItemInfoList(): List<RemovedItemInfo> = layer.createRemovedItemInfoList()

    fun getRemovedLayerBitmapList(): List<RemovedLayerBitmapInfo> = layer.removedLayerBitmapList

    fun finishRemoveAction() {
        layer.finishRemoveAction(doodleView)
    }

    /**
     * A null index appends the item; otherwise it is inserted at that position in the layer.
     */
    fun addItem(item: IDoodleItem, index: Int? = null) {
        index?.run {
            layer.addItem(index, item)
        } ?: run {
            layer.addItem(item)
        }
    }

    fun removeLayerBitmap(layerBitmap: LayerBitmap) {
        layerBitmap.items?.run {
            pendingItemsDrawToBitmap.removeAll(this)
            itemStackOnViewCanvas.removeAll(this)
        }
        layer.removeLayerBitmap(layerBitmap)
    }

    /**
     * Recycles the scratch bitmap, so drawItem and finishDrawItem must not run on this view
     * afterwards.
     */
    fun clear() {
        tmpBitmap.recycle()
        layer.clear()
    }
}
