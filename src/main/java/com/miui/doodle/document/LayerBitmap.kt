/*
 * Represents one layer of a doodle document: a raster bitmap with its canvas, the ordered list of
 * doodle items drawn on the layer, and the bookkeeping for an erase or remove action in progress.
 * doEraser and removeItem snapshot the bitmap once per action, guarded by startChanged, and
 * finishChangedAction or finishRemoveAction reset that flag and drop the snapshots. Drawing either
 * blits the bitmap or replays the items, depending on type, isDirty and item count; updateBitmap
 * and rebuildBitmap render the items into a new bitmap and clear isDirty. JSON and Parcel output
 * carry only the id and type (JSON also carries item ids), and loading re-links items from a
 * shared list by id.
 */
package com.miui.doodle.document

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.stream.JsonReader
import com.miui.doodle.base.DoodleItemBase
import com.miui.doodle.base.core.IDoodleItem
import com.miui.doodle.feature.action.ErasedBrushPathInfo
import com.miui.doodle.feature.action.RemovedBrushPathInfo
import com.miui.doodle.feature.action.SubRemovedItemInfo
import com.miui.doodle.feature.draw.DoodleBrushPath
import com.miui.doodle.feature.draw.DoodleShape
import com.miui.doodle.feature.draw.DoodleView
import com.miui.doodle.utils.DoodleCacheManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * Only the constructor properties take part in the generated equals, hashCode and toString; the
 * action state declared in the body is ignored by them. The order of items is the order in which
 * they are drawn.
 */
data class LayerBitmap(
    val id: String = DoodleItemBase.generateId(),
    var bitmap: Bitmap? = null,
    var canvas: Canvas? = null,
    var type: Int, //1: 普通图层，2: 创建文字位图时生成的图层
    val items: MutableList<IDoodleItem>
) : Parcelable {
    /**
     * Set by removeItem and cleared by updateBitmap(Bitmap) and rebuildBitmap; while set, a normal
     * layer with at most 50 items is drawn by replaying its items instead of its bitmap.
     */
    var isDirty: Boolean = false
    /**
     * This list and removedBrushPathInfos are filled by createBrushPathInfoListAfterErased and set
     * back to null by finishChangedAction.
     */
    var erasedBrushPathInfos: MutableList<ErasedBrushPathInfo>? = null
    var removedBrushPathInfos: MutableList<RemovedBrushPathInfo>? = null
    /**
     * Created on the first removeItem of an action and set back to null by finishRemoveAction.
     */
    var subRemovedItems: MutableList<SubRemovedItemInfo> ?= null
    /**
     * Makes the before-change snapshot happen only once per action; the two finish methods reset
     * it.
     */
    var startChanged: Boolean = false
    var startEraser: Boolean = false
    /**
     * Before and after snapshots of the bitmap, with the keys returned when they are saved to
     * files; releaseCacheImageBeforeAndAfterChanged clears all four.
     */
    var cacheBitmapBeforeChanged : Bitmap? = null
    var cacheImageKeyBeforeChanged = ""
    var cacheBitmapAfterChanged : Bitmap? = null
    var cacheImageKeyAfterChanged = ""
    var cacheImageKey: String? = null

    val TAG = "LayerBitmap"

    /**
     * Reads id and type in the same order as writeToParcel writes them. The bitmap is null and the
     * item list is empty, so the canvas also stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() as String,
        null,
        null,
        parcel.readInt(),
        mutableListOf()
    ) {
        canvas = bitmap?.let { Canvas(it) }
    }

    /**
     * Maps items by position: each item's index in allItems selects the item at that index in
     * newAllItems. Items missing from allItems, or whose index is past the end of newAllItems, are
     * dropped. For example, allItems [a,b,c], newAllItems [a2,b2,c2] and items [c,a] give [c2,a2].
     * The bitmap and canvas references are passed to the new layer, not duplicated.
     */
    fun copy(allItems: List<IDoodleItem>, newAllItems: List<IDoodleItem>): LayerBitmap {
        val newItems = mutableListOf<IDoodleItem>()
        items.forEach {
            val index = allItems.indexOf(it)
            if(index in 0 until newAllItems.size) {
                newItems.add(newAllItems[index])
            }
        }
        return LayerBitmap(id, bitmap, canvas, type, newItems)
    }

    /**
     * Items are stored only by id; fromJSONReader resolves them again against the full item list.
     */
    fun toJSONObject(): JSONObject {
        val obj = JSONObject()
        obj.put(KEY_ID, id)
        obj.put(KEY_TYPE, type)
        val itemArray = JSONArray()
        items.forEach {
            itemArray.put(it.id)
        }
        obj.put(KEY_ITEM_IDS, itemArray)
        return obj
    }

    /**
     * Only normal layers are erased, and only when at least one item is dirty. Each dot clears a
     * circle of radius halfSize around its centre. It returns true only when a canvas exists to
     * draw on.
     */
    fun doEraser(eraserDots: List<Dot>, clearPaint: Paint): Boolean {
        if (type != TYPE_NORMAL) {
            return false
        }
        var isCanEraser = false
        items.forEach {
            if (it.isDirty) {
                isCanEraser = true
            }
        }

        if (isCanEraser) {
            //记录图层数据变化之前的情况
            if (!startChanged) {
                cacheImageBeforeChanged()
                startChanged = true
            }
            canvas?.run {
                eraserDots.forEach {
                    this.drawCircle(it.x, it.y, it.halfSize, clearPaint)
                }
                return true
            }
        }
        return false
    }

    /**
     * Ends an erase action: dirty brush paths finish their own change, and the erase records and
     * bitmap snapshots are dropped.
     */
    fun finishChangedAction() {
        startChanged = false
        items.forEach {
            if (it is DoodleBrushPath) {
                if (it.isDirty) {
                    it.finishChangeAction()
                }
            }
        }

        erasedBrushPathInfos = null
        removedBrushPathInfos = null
        releaseCacheImageBeforeAndAfterChanged()
    }

    /**
     * Records an erase entry for each dirty brush path, and removes from the layer any such path
     * left with no dots.
     */
    fun createBrushPathInfoListAfterErased() {
        erasedBrushPathInfos = ArrayList()
        removedBrushPathInfos = ArrayList()
        val removeItems = mutableListOf<DoodleBrushPath>()
        // Iterating over a copy lets items be removed safely, and indexes taken from it are
        // positions before any removal. With items [p0,p1,p2] where p0 and p2 are empty, the
        // records hold indexes 0 and 2, not positions shifted by the earlier removal.
        val itemsTemp = items.toList()
        for (item in itemsTemp) {
            if (item is DoodleBrushPath && item.isDirty) {
                erasedBrushPathInfos?.add(item.createEraserBrushPathInfo())
                //判断是否需要删除当前的涂鸦笔迹item
                if (item.dots.isEmpty()) {
                    removeItems.add(item)
                }
            }
        }

        removeItems.forEach {
            val sourceIndex = itemsTemp.indexOf(it)
            if (items.remove(it)) {
                //记录删除的原始图层数据
                removedBrushPathInfos?.add(RemovedBrushPathInfo(it, sourceIndex))
            }
        }

        removeItems.clear()
    }

    /**
     * Returns false and records nothing when the item is not on this layer.
     */
    fun removeItem(item: IDoodleItem): Boolean {
        if (!items.contains(item)) {
            return false
        }

        //记录图层数据变化之前的情况
        if (!startChanged) {
            cacheImageBeforeChanged()
            startChanged = true
            subRemovedItems = mutableListOf()
        }
        val originIndex = items.indexOf(item)
        items.remove(item)
        // Stores the item's index before removal and whether the layer became empty. Removing b
        // from [a,b] records index 1 and false; then removing a records index 0 and true.
        subRemovedItems?.add(SubRemovedItemInfo(item, originIndex, items.isEmpty()))
        isDirty = true

        return true
    }

    /**
     * Gives an empty list when no remove action is active.
     */
    fun getSubRemovedItemInfoList(): List<SubRemovedItemInfo> {
        return subRemovedItems ?: mutableListOf()
    }

    fun finishRemoveAction() {
        startChanged = false
        subRemovedItems = null
        releaseCacheImageBeforeAndAfterChanged()
    }

    /**
     * Text-bitmap layers always replay their items. A dirty normal layer replays its items when it
     * has 50 or fewer, and otherwise draws its existing bitmap, so a dirty layer with 51 items
     * shows the bitmap. A clean layer draws its bitmap. A recycled bitmap is skipped.
     */
    fun drawToView(viewCanvas: Canvas, doodleView: DoodleView) {
        if (type == TYPE_TEXT_BITMAP) {
            items.forEach {
                it.draw(viewCanvas)
            }
        } else if(isDirty) {
            if (items.size > 50) {
                bitmap?.let {
                    if (!it.isRecycled)
                        viewCanvas.drawBitmap(it, 0f, 0f, doodleView.layerPaint)
                }
            } else {
                items.forEach {
                    it.draw(viewCanvas)
                }
            }
        } else {
            bitmap?.let {
                if (!it.isRecycled)
                    viewCanvas.drawBitmap(it, 0f, 0f, doodleView.layerPaint)
            }
        }
    }

    /**
     * Follows the same choice between bitmap and items as drawToView, but dirty normal layers draw
     * each item with draw(viewCanvas, null, true, true).
     */
    fun elementRedrawToView(viewCanvas: Canvas, doodleView: DoodleView, width: Int, height: Int) {
        if (type == TYPE_TEXT_BITMAP) {
            items.forEach {
                it.draw(viewCanvas)
            }
        } else if(isDirty) {
            if (items.size > 50) {
                bitmap?.let {
                    if (!it.isRecycled)
                        viewCanvas.drawBitmap(it, 0f, 0f, doodleView.layerPaint)
                }
            } else {
                items.forEach{
                    it.draw(viewCanvas, null,true,true)
                }
            }
        } else {
            bitmap?.let {
                if (!it.isRecycled)
                    viewCanvas.drawBitmap(it, 0f, 0f, doodleView.layerPaint)
            }
        }
    }

    /**
     * The item list is copied on the calling thread, rendered on the Default dispatcher, and the
     * result is installed on the Main dispatcher through updateBitmap(Bitmap). The size comes from
     * the current layer view's layer.
     */
    fun updateBitmap(doodleView: DoodleView) {
        val itemsSnapshot = items.toList()
        CoroutineScope(Dispatchers.Default).launch {
            val doodleWidth = (doodleView.getCurrentLayerView()?.layer?.width!!)
            val doodleHeight = (doodleView.getCurrentLayerView()?.layer?.height!!)
            val newBitmap = Bitmap.createBitmap(doodleWidth, doodleHeight, Bitmap.Config.ARGB_8888)
            newBitmap?.run {
                val newCanvas = Canvas(this)
                val newPaint = Paint()
                val erasePaint = Paint()

                val shapeBitmap = Bitmap.createBitmap(doodleWidth, doodleHeight, Bitmap.Config.ARGB_8888)
                val shapeCanvas = Canvas(shapeBitmap)
                shapeCanvas.setBitmap(shapeBitmap)
                shapeCanvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                erasePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

                itemsSnapshot.forEach {
                    // Brush paths that are not shapes and already have their own bitmap are
                    // blitted directly. Any other item is drawn into the scratch bitmap and then
                    // composited with its own alpha.
                    if (it is DoodleBrushPath && it !is DoodleShape && it.bitmap != null) {
                        if (newPaint.alpha != it.alpha) {
                            newPaint.alpha = it.alpha
                        }
                        newCanvas.drawBitmap(it.bitmap!!, 0f, 0f, newPaint)
                    } else {
                        // Clearing the scratch bitmap first keeps earlier items from being
                        // composited again with the next item.
                        shapeCanvas.drawPaint(erasePaint)
                        it.draw(shapeCanvas, null)
                        if (newPaint.alpha != it.alpha) {
                            newPaint.alpha = it.alpha
                        }
                        newCanvas.drawBitmap(shapeBitmap, 0f, 0f, newPaint)
                    }
                }
            }
            withContext(Dispatchers.Main) {
                updateBitmap(newBitmap)
            }
        }
    }

    /**
     * Ignores a recycled bitmap. Otherwise it keeps a mutable copy, so the layer owns its pixels,
     * and makes a canvas for it.
     */
    fun updateBitmap(newBm: Bitmap) {
        if (newBm.isRecycled) {
            return
        }
        bitmap = newBm.copy(newBm.config!!, true)
        canvas = if (bitmap != null) Canvas(bitmap!!) else null
        isDirty = false
    }

    /**
     * The synchronous form of updateBitmap: it replaces the bitmap with one of the given size. The
     * local bitmap and canvas shadow the fields, which is why the fields are reached through this.
     */
    fun rebuildBitmap(width: Int, height: Int) {
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        this.canvas = Canvas(this.bitmap!!)
        val paint = Paint()
        val erasePaint = Paint()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.setBitmap(bitmap)
        canvas.drawFilter = PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        );
        erasePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        items.forEach {
            canvas.save()
            canvas.drawPaint(erasePaint)
            it.draw(canvas, null)
            // Alpha is applied when the item is composited onto the layer, not while the item is
            // drawn, so each item's pixels fade as a unit.
            paint.alpha = it.alpha
            canvas.restore()
            this.canvas?.drawBitmap(bitmap, 0f, 0f, paint)
        }
        isDirty = false
    }

    /**
     * Only id and type are written; the bitmap and items are not parceled, and the order must
     * match the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Saves the current bitmap with an empty prefix and keeps the returned key.
     */
    fun cacheImageToFile() {
        cacheImageKey = DoodleCacheManager.saveImageToFile(bitmap, "")
    }

    /**
     * Stores a mutable copy of the current bitmap. When there is no bitmap, the earlier snapshot
     * is left as it was and returned.
     */
    fun cacheImageBeforeChanged(): Bitmap? {
        bitmap?.let {
            cacheBitmapBeforeChanged = it.copy(it.config!!, true)
        }

        return cacheBitmapBeforeChanged
    }

    /**
     * Saves the before-change snapshot with the "his_" prefix; cacheImageAfterChangedToFile does
     * the same for the after-change snapshot.
     */
    fun cacheImageBeforeChangedToFile() {
        cacheImageKeyBeforeChanged = DoodleCacheManager.saveImageToFile(cacheBitmapBeforeChanged, "his_")
    }

    fun cacheImageAfterChanged(): Bitmap? {
        bitmap?.let {
            cacheBitmapAfterChanged = it.copy(it.config!!, true)
        }

        return cacheBitmapAfterChanged
    }

    fun cacheImageAfterChangedToFile() {
        cacheImageKeyAfterChanged = DoodleCacheManager.saveImageToFile(cacheBitmapAfterChanged, "his_")
    }

    /**
     * Called by both finish methods, so snapshots do not carry over from one action to the next.
     */
    fun releaseCacheImageBeforeAndAfterChanged() {
        cacheBitmapBeforeChanged = null
        cacheImageKeyBeforeChanged = ""
        cacheBitmapAfterChanged = null
        cacheImageKeyAfterChanged = ""
    }

    companion object CREATOR : Parcelable.Creator<LayerBitmap> {
        override fun createFromParcel(parcel: Parcel): LayerBitmap {
            return LayerBitmap(parcel)
        }

        override fun newArray(size: Int): Array<LayerBitmap?> {
            return arrayOfNulls(size)
        }

        const val TYPE_NORMAL = 1
        const val TYPE_TEXT_BITMAP = 2
        /**
         * The default type when the JSON object has no type entry.
         */
        const val TYPE_NONE = 0

        private const val KEY_ID = "id"
        private const val KEY_TYPE = "type"
        private const val KEY_ITEM_IDS = "item_ids"

        /**
         * Reads one layer object from the reader. Item ids go into a set, and matching items are
         * taken in allItems order, not in the saved order.
         */
        fun fromJSONReader(mJsonReader: JsonReader, allItems: List<IDoodleItem>, readBitmapFunc: (key: String, loadCurrentPage: Boolean) -> Bitmap?): LayerBitmap {
            var id = ""
            var type = TYPE_NONE
            val itemIds = mutableSetOf<String>()
            mJsonReader.beginObject()
            while (mJsonReader.hasNext()) {
                when (mJsonReader.nextName()) {
                    KEY_ID -> id = mJsonReader.nextString()
                    KEY_TYPE -> type = mJsonReader.nextInt()
                    KEY_ITEM_IDS -> {
                        mJsonReader.beginArray()
                        while (mJsonReader.hasNext()) {
                            itemIds.add(mJsonReader.nextString())
                        }
                        mJsonReader.endArray()
                    }
                }
            }
            mJsonReader.endObject()

            val items = mutableListOf<IDoodleItem>()
            allItems.forEach {
                if (itemIds.contains(it.id)) {
                    items.add(it)
                }
            }

            val isCurrentPage = type == 11
            // The callback supplies the bitmap for this id; if it returns null, the layer gets no
            // canvas either.
            val bitmap = readBitmapFunc(id, isCurrentPage)
            val canvas = if (bitmap != null) Canvas(bitmap) else null
            return LayerBitmap(id, bitmap, canvas, type, items)
        }
    }
}
