/*
 * Keeps one drawing layer as a stack of LayerBitmap entries, each a full-size ARGB bitmap with its
 * own canvas and item list, and new items always go into the last entry. addItem starts a new
 * entry whenever the item kind switches between text or bitmap items and other items, so each
 * entry holds only one kind. Erasing and removing gather the touched entries in
 * layerBitmapsChanged, layerBitmapsRemovedItem and removedLayerBitmapList, guarded by
 * startChanged. The create…InfoList methods turn those into undo data, and finishEraserAction or
 * finishRemoveAction then reset them. The layer is saved and restored through JSON, a Parcel, and
 * cache files named after hash codes.
 */
package com.miui.doodle.document

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import com.google.gson.stream.JsonReader
import com.miui.doodle.base.DoodleItemBase
import com.miui.doodle.base.DoodleSelectableItemBase
import com.miui.doodle.base.core.IDoodle
import com.miui.doodle.base.core.IDoodleItem
import com.miui.doodle.exception.InvalidSizeException
import com.miui.doodle.feature.action.EraserLayerBitmapInfo
import com.miui.doodle.feature.action.LayerRemovedItemInfo
import com.miui.doodle.feature.action.RemoveAction
import com.miui.doodle.feature.action.RemovedItemInfo
import com.miui.doodle.feature.action.RemovedLayerBitmapInfo
import com.miui.doodle.feature.draw.DoodleBitmap
import com.miui.doodle.feature.draw.DoodleBrushPath
import com.miui.doodle.feature.draw.DoodleShape
import com.miui.doodle.feature.draw.DoodleText
import com.miui.doodle.feature.draw.DoodleView
import com.miui.doodle.utils.Utils

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Width and height must not be negative. A layer that is neither a background layer nor restored
 * starts with one empty bitmap of type 0.
 */
class Layer(
    var width: Int,
    var height: Int,
    var backgroundBitmap: Bitmap? = null,
    val id: String = DoodleItemBase.generateId(),
    var top: Int = 0,
    var left: Int = 0,
    var alpha: Int = 255,
    var blendMode: Int = BLEND_MODE_NORMAL,
    val isBackgroundLayer: Boolean = false,
    // true when recreated from json or from a parcel; no initial bitmap is added then
    isRestore: Boolean = false
) : Parcelable {

    /**
     * File name written by cacheLayerJson inside the doodle cache dir. It is null until a write
     * succeeds and goes back to null when one fails, and getLayerJsonCache needs it set.
     */
    var cacheDataInfoKey: String? = null
    /**
     * File name written by cacheBgImageToFile, null after a failed write.
     */
    var cacheImageKey: String? = null
    /**
     * Carried through the Parcel, and set by fromJSONReader when the JSON had no layer_bitmaps
     * array.
     */
    var needReset: Boolean = false
    /**
     * Set by doEraser and removeItem once anything has changed. finishEraserAction and
     * finishRemoveAction clear it, and finishRemoveAction does nothing while it is false.
     */
    var startChanged = false
    /**
     * The last entry is the current one that receives items. A CopyOnWriteArrayList lets loops in
     * this class add or remove entries, on any thread, without a ConcurrentModificationException,
     * because each iterator walks a snapshot.
     */
    var layerBitmapList: MutableList<LayerBitmap> = CopyOnWriteArrayList()

    /**
     * Runs before the three properties declared below it get their values. That is fine only
     * because addNewBitmap touches width, height and layerBitmapList, which are already set.
     */
    init {
        if (width < 0 || height < 0) {
            throw InvalidSizeException()
        }

        if (!isBackgroundLayer && !isRestore) {
            addNewBitmap(0)
        }
    }

    /**
     * One entry per bitmap that lost an item during the current remove action, together with the
     * bitmap's index at that time. removeItem keeps the entries unique per bitmap.
     */
    var layerBitmapsRemovedItem: MutableList<LayerRemovedItemInfo> = mutableListOf()
    /**
     * Bitmaps changed by the eraser since the last finishEraserAction. Because it is a set, each
     * bitmap appears once however many strokes touch it.
     */
    var layerBitmapsChanged: MutableSet<LayerBitmap> = mutableSetOf()
    /**
     * Bitmaps taken out of layerBitmapList because they became empty, each with the index it had,
     * so the removal can be undone.
     */
    var removedLayerBitmapList: MutableList<RemovedLayerBitmapInfo> = mutableListOf()

    /**
     * Reads the fields in exactly the order writeToParcel writes them. isRestore is true, so the
     * primary constructor adds no bitmap, and the background bitmap comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(), // width
        parcel.readInt(),
        null, // background bitmap is not parceled
        parcel.readString()!!,
        parcel.readInt(), // top
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        true
    ) {
        // needReset is written after the fixed constructor fields, so it is read here after the
        // primary constructor has run.
        needReset = parcel.readByte() != 0.toByte()
        val size = parcel.readInt()
        val list = mutableListOf<LayerBitmap>()
        for (index in 0 until size) {
            // Null entries are skipped, so the list can end up shorter than the count that was
            // read.
            val layerBitmap = parcel.readParcelable<LayerBitmap>(LayerBitmap::class.java.classLoader)
            if (layerBitmap != null) {
                list.add(layerBitmap)
            }
        }
        // Replaces the list created by the property initializer, which is empty because isRestore
        // was true.
        layerBitmapList = CopyOnWriteArrayList()
        layerBitmapList.addAll(list)
        list.clear()
    }

    /**
     * Null when the list is empty, which happens for a background layer built without restore and
     * after clear().
     */
    fun getCurrentLayerBitmap(): LayerBitmap? {
        return layerBitmapList.lastOrNull()
    }

    fun getCurrentCanvas(): Canvas? {
        val layerBitmap = getCurrentLayerBitmap()
        return layerBitmap?.canvas
    }

    /**
     * Returns the live list of the current bitmap, so anything a caller adds or removes changes
     * the layer directly.
     */
    fun getCurrentItems(): MutableList<IDoodleItem>? {
        val layerBitmap = getCurrentLayerBitmap()
        return layerBitmap?.items
    }

    /**
     * Also true when there are no bitmaps at all.
     */
    fun isEmpty(): Boolean {
        for (layerBitmap in layerBitmapList) {
            if (layerBitmap.items.isNotEmpty()) {
                return false
            }
        }
        return true
    }

    /**
     * Rect.union skips empty rects and adopts the first non-empty one. The result is therefore the
     * box around every selectable item in every bitmap, or an empty Rect when there is none.
     */
    fun getBoundsInCanvas(): Rect {
        val rect = Rect()
        for (layerBitmap in layerBitmapList) {

            for (item in layerBitmap.items) {
                if (item is DoodleSelectableItemBase) {
                    rect.union(item.boundsInCanvas)
                }
            }

        }
        return rect
    }

    // type: 0 = no element yet, 1 = brush, 2 = text or bitmap items
    fun addNewBitmap(type: Int) {
        // Bitmap.createBitmap rejects a zero width or height, so both must be positive whenever
        // this runs. The new entry is appended and becomes the current one.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val layerBitmap = LayerBitmap(
            bitmap = bitmap,
            canvas = Canvas(bitmap),
            type = type,
            items = mutableListOf()
        )
        layerBitmapList.add(layerBitmap)
    }

    /**
     * Returns true when a new bitmap was appended. Example: current type 0 plus a DoodleText marks
     * the current bitmap as 1, appends a type-2 bitmap and puts the text there. A brush path added
     * to type 0 only marks the bitmap as 1. Any other item added to type 0 leaves the type
     * unchanged.
     */
    fun addItem(item: IDoodleItem): Boolean {
        var addLayer = false
        // Only the current bitmap is checked for a duplicate. An item that sits in an older bitmap
        // can be added a second time.
        if (getCurrentItems()?.contains(item) == true) {
            return addLayer
        }
        val currentLayerBitmap = getCurrentLayerBitmap()
        // With no bitmaps nothing is created, the add below does nothing, and the call returns
        // false.
        currentLayerBitmap?.let {
            if (currentLayerBitmap.type == 0) {
                // when layer has no element
                when (item) {
                    is DoodleText,
                    is DoodleBitmap -> {
                        currentLayerBitmap.type = 1
                        addNewBitmap(2)
                        addLayer = true
                    }
                    is DoodleBrushPath -> {
                        currentLayerBitmap.type = 1
                    }
                    else -> {}
                }
            } else if (currentLayerBitmap.type == 2) {
                // when layer has item
                if (item is DoodleText ||
                    item is DoodleBitmap
                ) {
                } else {
                    // The current bitmap holds text or bitmap items and anything else arrives, so
                    // a type-1 bitmap is opened above it for the new item.
                    addNewBitmap(1)
                    addLayer = true
                }
            } else {
                // when layer has brush
                if (item is DoodleText ||
                    item is DoodleBitmap
                ) {
                    // This branch covers every type other than 0 and 2. A text or bitmap item
                    // arriving there gets a fresh type-2 bitmap.
                    currentLayerBitmap.type = 1
                    addNewBitmap(2)
                    addLayer = true
                }
            }
        }
        // Looked up again because addNewBitmap may have just changed which bitmap is current.
        getCurrentItems()?.add(item)
        return addLayer
    }

    /**
     * Opens a type-1 bitmap above a type-2 one, so the next non-text drawing lands on top. Does
     * nothing for other types or an empty list.
     */
    fun addNewLayerBitmap() {
        val currentLayerBitmap = getCurrentLayerBitmap()
        if (currentLayerBitmap != null && currentLayerBitmap.type == 2) {
            addNewBitmap(1)
        }
    }

    /**
     * Inserts straight into the current bitmap with no type switching. The index must lie between
     * 0 and the item count, or the list throws.
     */
    fun addItem(index: Int, item: IDoodleItem) {
        if (getCurrentItems()?.contains(item) == true) {
            return
        }
        getCurrentItems()?.add(index, item)
        // not check style
    }

    /**
     * Writes each bitmap's own JSON under layer_bitmaps, and every item of every bitmap, in list
     * order, into one flat items array. Reading depends on key order: the fields come before
     * items, and items before layer_bitmaps. If a JSONException occurs, the object is returned
     * with only the keys written before it.
     */
    fun toJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        
        var time = System.currentTimeMillis()
        try {
            jsonObject.put(KEY_ID, id)
            jsonObject.put(KEY_TOP, top)
            jsonObject.put(KEY_LEFT, left)
            jsonObject.put(KEY_WIDTH, width)
            jsonObject.put(KEY_HEIGHT, height)
            jsonObject.put(KEY_ALPHA, alpha)
            jsonObject.put(KEY_BLEND_MODE, blendMode)
            jsonObject.put(KEY_IS_BACKGROUND_LAYER, isBackgroundLayer)

            var t2 = System.currentTimeMillis() - time
            Log.d("DocumentWriter", "write: save Layer base tojson cost $t2")

            time = System.currentTimeMillis()

            val itemList = mutableListOf<IDoodleItem>()
            val jsonArray = JSONArray()
            for (layerBitmap in layerBitmapList) {
                val jsonObjectBitmap: JSONObject = layerBitmap.toJSONObject()
                jsonArray.put(jsonObjectBitmap)
                itemList.addAll(layerBitmap.items)
            }

            // Items are serialized only here, once each, and LayerBitmap.fromJSONReader receives
            // this whole flat list back when reading.
            val a2 = JSONArray()
            for (item in itemList) {
                val jsonObjectItem: JSONObject? = item.toJSONObject()
                a2.put(jsonObjectItem)
            }
            jsonObject.put(KEY_ITEMS, a2)

            t2 = System.currentTimeMillis() - time
            Log.d("DocumentWriter", "write: save Layer path tojson cost $t2")

            time = System.currentTimeMillis()
            // Only the layer id is stored for the background, never the pixels. fromJSONReader
            // passes this value to readBitmapFunc as a path.
            if (backgroundBitmap != null) {
                jsonObject.put(KEY_BACKGROUND, id)
            }
            jsonObject.put(KEY_LAYER_BITMAPS, jsonArray)

            t2 = System.currentTimeMillis() - time
            Log.d("DocumentWriter", "write: save Layer bitmap tojson cost $t2")

        } catch (e: JSONException) {
            Log.e(TAG, "toJson failed.", e)
        }
        return jsonObject
    }

    /*
     * Erases the dots from every layer bitmap and remembers the bitmaps that changed.
     */
    fun doEraser(eraserDots: MutableList<Dot>, clearPaint: Paint) {
        // Each bitmap that reports an erased change is recorded once. Records build up across
        // calls until finishEraserAction, so a whole eraser gesture is gathered into one set.
        for (index in 0..layerBitmapList.size - 1) {
            val layerBitmap = layerBitmapList[index]
            if (layerBitmap.doEraser(eraserDots, clearPaint)) {
                if (!startChanged) {
                    startChanged = true
                }
                if (!layerBitmapsChanged.contains(layerBitmap)) {
                    layerBitmapsChanged.add(layerBitmap)
                }
            }
        }
    }

    /**
     * For each changed bitmap, the after-image is cached and the erased and removed brush info is
     * built, then read into the info object. finishChangedAction runs only after that read.
     * layerBitmapsChanged is left as it is, so finishEraserAction must follow.
     */
    fun createEraserLayerBitmapInfoList(): MutableList<EraserLayerBitmapInfo> {
        val eraserLayerBitmapInfoList = mutableListOf<EraserLayerBitmapInfo>()
        for (layerBitmap in layerBitmapsChanged) {
            layerBitmap.cacheImageAfterChanged()
            layerBitmap.createBrushPathInfoListAfterErased()
            eraserLayerBitmapInfoList.add(
                EraserLayerBitmapInfo(
                    layerBitmap,
                    layerBitmap.erasedBrushPathInfos,
                    layerBitmap.removedBrushPathInfos,
                    layerBitmap.cacheBitmapBeforeChanged,
                    layerBitmap.cacheBitmapAfterChanged
                )
            )
            layerBitmap.finishChangedAction()
        }
        return eraserLayerBitmapInfoList
    }

    /**
     * Resets the eraser state so the next gesture starts with an empty change set.
     */
    fun finishEraserAction() {
        startChanged = false
        layerBitmapsChanged.clear()
    }

    /**
     * With layerBitmap null, the search runs from the top bitmap down, so the topmost copy is
     * chosen. Example: item in entries 0 and 2 of [A, B, C] gives index 2. A given bitmap that is
     * not in the list, or an item that is not found, leaves nothing recorded.
     */
    fun removeItem(item: IDoodleItem, layerBitmap: LayerBitmap?) {
        var layerIndex = -1

        // when layerBitmap is not null it finds the bitmap directly
        if (layerBitmap == null) {
            for (i in layerBitmapList.size - 1 downTo 0) {
                val layer = layerBitmapList[i]
                val index = layer.items.indexOf(item)
                if (index >= 0) {
                    layerIndex = i
                    break
                }
            }
        } else {
            layerIndex = layerBitmapList.indexOf(layerBitmap)
        }

        if (layerIndex < 0) {
            return
        }

        val bitmap = layerBitmapList[layerIndex]

        if (bitmap.removeItem(item)) {
            if (!startChanged) {
                startChanged = true
            }

            // an emptied layer bitmap is removed unless it is the only one
            if (bitmap.items.isEmpty()) {

                // At least one bitmap is always kept so a current one exists. The index stored is
                // the position the bitmap had before it was removed.
                if (layerBitmapList.size > 1) {
                    layerBitmapList.remove(bitmap)
                    removedLayerBitmapList.add(RemovedLayerBitmapInfo(bitmap, layerIndex))
                }
            }

            // An emptied bitmap is still recorded here even though it has left layerBitmapList, so
            // its removed items reach the undo info.
            var isRemovedItem = false
            for (layerRemovedItemInfo in layerBitmapsRemovedItem) {
                if (layerRemovedItemInfo.layerBitmap == bitmap) {
                    isRemovedItem = true
                    break
                }
            }
            if (!isRemovedItem) {
                layerBitmapsRemovedItem.add(LayerRemovedItemInfo(bitmap, layerIndex))
            }
        }
    }

    /**
     * cacheImageAfterChanged runs before the info is built, and finishRemoveAction only after it,
     * because the info reads the bitmap's getSubRemovedItemInfoList() and cache bitmaps. The empty flag
     * records whether the bitmap lost all its items.
     */
    fun createRemovedItemInfoList(): MutableList<RemovedItemInfo> {
        // layerBitmapsRemovedItem is not cleared here. finishRemoveAction clears it after building
        // the RemoveAction.
        val removedItemInfoList = mutableListOf<RemovedItemInfo>()
        for (layerRemovedItemInfo in layerBitmapsRemovedItem) {
            layerRemovedItemInfo.layerBitmap.cacheImageAfterChanged()
            removedItemInfoList.add(
                RemovedItemInfo(
                    layerRemovedItemInfo.layerBitmap.getSubRemovedItemInfoList().toMutableList(),
                    layerRemovedItemInfo.layerBitmapIndexRemovedItem, layerRemovedItemInfo.layerBitmap,
                    layerRemovedItemInfo.layerBitmap.items.isEmpty(),
                    layerRemovedItemInfo.layerBitmap.cacheBitmapBeforeChanged,
                    layerRemovedItemInfo.layerBitmap.cacheBitmapAfterChanged
                )
            )
            layerRemovedItemInfo.layerBitmap.finishRemoveAction()
        }
        return removedItemInfoList
    }

    /**
     * The redraw runs in a separate CoroutineScope, not as a child of runBlocking, so runBlocking
     * returns right after launching it. The view stays disabled, with onProcessing(false), until
     * the Main block near the end re-enables it.
     */
    fun finishRemoveAction(doodleView: DoodleView) {
        runBlocking {
            if (!startChanged) {
                return@runBlocking
            }
            doodleView.isEnabled = false
            doodleView.onProcessing(false)

            CoroutineScope(Dispatchers.Default).launch {
                // Each dirty bitmap is rebuilt on a fresh bitmap. Brush paths are redrawn in
                // parallel, but each result is awaited and drawn in list order, so the stacking
                // order of items is kept.
                for (layerBitmap in layerBitmapList) {
                    if (layerBitmap.isDirty) {
                        // redrawBitmap
                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        val asyncDrawingJobs = mutableListOf<Deferred<IDoodleItem>>()
                        asyncDrawingJobs.clear()
                        if (bitmap != null) {
                            for (item in layerBitmap.items) {
                                val job = async(Dispatchers.Default) {
                                    // A cancelled job hands back its item without redrawing it,
                                    // and the item is still drawn from its existing state.
                                    if (!isActive) {
                                        return@async item
                                    }
                                    (item as? DoodleBrushPath)?.elementRedrawToBitmap(
                                        width,
                                        height
                                    )
                                    item
                                }

                                asyncDrawingJobs.add(job)
                            }

                            for (job in asyncDrawingJobs) {
                                val item = job.await()
                                item.draw(Canvas(bitmap), null, true, false)
                            }
                        }
                        // Swaps the rebuilt pixels into the bitmap entry once every item has been
                        // drawn.
                        layerBitmap.updateBitmap(bitmap)
                        asyncDrawingJobs.clear()
                    }
                }


                // The history entry is built from doodleView's current layer. The index falls back
                // to that layer's position in layerViewList when getCurrentLayerIndex returns
                // null. With no current layer, nothing is pushed and the flags below are not
                // reset.
                doodleView.getCurrentLayerView()?.let { layer ->
                    val index = doodleView.getCurrentLayerIndex() ?: doodleView.layerViewList.indexOf(
                        layer
                    )
                    val removedItemInfo = layer.createRemovedItemInfoList()
                    val removedLayerBitmapList = layer.getRemovedLayerBitmapList()
                    doodleView.pushToActionHistory(
                        RemoveAction(
                            removedItemInfo,
                            removedLayerBitmapList,
                            index
                        )
                    )
                    // Resets this layer's remove state, so the next removeItem starts a new
                    // action.
                    startChanged = false
                    layerBitmapsRemovedItem.clear()
                    // A new list is assigned instead of clearing the old one, so any reference
                    // already handed out keeps its entries.
                    this@Layer.removedLayerBitmapList = mutableListOf()

                    // View state and refresh are touched only on the main thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        doodleView.isEnabled = true
                        doodleView.refresh()
                        doodleView.onProcessing(true)
                    }
                }
            }

            // Runs as soon as the background job is launched, not when it finishes.
            doodleView.isDrawing = false
        }
    }

    /**
     * Returns false when the bitmap is absent. Unlike removeItem, nothing is recorded for undo.
     */
    fun removeLayerBitmap(layerBitmap: LayerBitmap): Boolean {
        return layerBitmapList.remove(layerBitmap)
    }

    /**
     * Recycles every layer bitmap and clears every item, then empties the list. Afterwards
     * getCurrent… returns null and addItem adds nothing until addNewBitmap runs. backgroundBitmap
     * is not touched.
     */
    fun clear() {
        for (layerBitmap in layerBitmapList) {
            layerBitmap.bitmap?.recycle()
            layerBitmap.bitmap = null
            layerBitmap.canvas = null
            for (item in layerBitmap.items) {
                item.clear()
            }
            layerBitmap.items.clear()
        }
        layerBitmapList.clear()
    }

    /**
     * Returns the canvas of the first bitmap, counted from the bottom, that holds the item, or
     * null.
     */
    fun findCanvas(item: DoodleSelectableItemBase): Canvas? {
        for (layerBitmap in layerBitmapList) {
            if (layerBitmap.items.contains(item)) {
                return layerBitmap.canvas
            }
        }
        return null
    }

    /**
     * Returns the live items list of the first bitmap that holds the item, so edits to it change
     * the layer.
     */
    fun findItemsInSameLayer(item: DoodleSelectableItemBase): MutableList<IDoodleItem>? {
        for (layerBitmap in layerBitmapList) {
            if (layerBitmap.items.contains(item)) {
                return layerBitmap.items
            }
        }
        return null
    }

    /**
     * Hands the new doodle to every item in every bitmap.
     */
    fun refreshDoodle(newDoodle: IDoodle) {
        for (layerBitmap in layerBitmapList) {
            for (item in layerBitmap.items) {
                item.refreshDoodle(newDoodle)
            }
        }
    }

    /**
     * The write order must match the Parcel constructor. backgroundBitmap, startChanged, the
     * pending change lists and the cache keys are not written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(id)
        parcel.writeInt(top)
        parcel.writeInt(left)
        parcel.writeInt(alpha)
        parcel.writeInt(blendMode)
        parcel.writeByte(if (isBackgroundLayer) 1 else 0)
        parcel.writeByte(if (needReset) 1 else 0)
        parcel.writeInt(layerBitmapList.size)
        for (layerBitmap in layerBitmapList) {
            parcel.writeParcelable(layerBitmap, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The file is named after this object's hashCode, so repeated calls overwrite the same file.
     * The key is set only after the whole JSON is written, and any exception leaves it null.
     */
    fun cacheLayerJson() {
        cacheDataInfoKey = null
        try {
            val cacheInfoKey: String = hashCode().toString()
            val cacheFile = File(Utils.getDoodleCacheDir(), cacheInfoKey)
            val fileOutputStream = FileOutputStream(cacheFile)
            val bufferedOutputStream = BufferedOutputStream(fileOutputStream)
            bufferedOutputStream.write(
                toJSONObject().toString().toByteArray(StandardCharsets.UTF_8)
            )
            bufferedOutputStream.flush()
            bufferedOutputStream.close()
            fileOutputStream.flush()
            fileOutputStream.close()

            cacheDataInfoKey = cacheInfoKey
        } catch (e: Exception) {
            cacheDataInfoKey = null
        }
    }

    @Throws(IOException::class, JSONException::class)
    fun getLayerJsonCache(): ByteArray {
        // Needs a successful cacheLayerJson first, since a null key makes the !! throw. The file
        // is copied in 1024-byte chunks into memory.
        val cacheFile = File(Utils.getDoodleCacheDir(), cacheDataInfoKey!!)
        val fileInputStream = FileInputStream(cacheFile)
        val outputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var bytesRead: Int
        while (fileInputStream.read(buffer).also { bytesRead = it } != -1) {
            outputStream.write(buffer, 0, bytesRead)
        }
        fileInputStream.close()
        outputStream.close()
        return outputStream.toByteArray()
    }

    /**
     * The file is named after the background bitmap's hashCode. Without a background, the name is
     * "0", an empty file is created and the key is still set.
     */
    fun cacheBgImageToFile() {
        cacheImageKey = null
        try {
            val cacheInfoKey: String = (backgroundBitmap?.hashCode() ?: 0).toString()
            val cacheFile = File(Utils.getDoodleCacheDir(), cacheInfoKey)
            BufferedOutputStream(FileOutputStream(cacheFile)).use { bufferedOutputStream ->
                backgroundBitmap?.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream)
            }

            cacheImageKey = cacheInfoKey
        } catch (e: Exception) {
            cacheImageKey = null
        }
    }

    /**
     * Also serves as the Parcelable creator, and holds the JSON keys shared by the writer and the
     * reader.
     */
    companion object CREATOR : Parcelable.Creator<Layer> {

        private const val TAG = "Layer"

        const val KEY_ID = "id"
        const val KEY_TOP = "top"
        const val KEY_LEFT = "left"
        const val KEY_WIDTH = "width"
        const val KEY_HEIGHT = "height"
        const val KEY_ALPHA = "alpha"
        const val KEY_BACKGROUND = "background"
        const val KEY_BLEND_MODE = "blend_mode"
        const val KEY_LAYER_BITMAPS = "layer_bitmaps"
        const val KEY_IS_BACKGROUND_LAYER = "isBackgroundLayer"
        const val KEY_ITEMS = "items"

        /**
         * Default blend mode for new layers, and the value written when it is left unchanged.
         */
        const val BLEND_MODE_NORMAL = 1

        /**
         * Streams one layer object. The size grows to at least the display size, and items are
         * shifted by half the growth so they stay centred. Example: 800×600 on a 1080×1920 display
         * becomes 1080×1920, with dw = 140 and dh = 660. The layer is built when layer_bitmaps
         * appears, using only the values read before that key.
         */
        @JvmStatic
        @Throws(JSONException::class, IOException::class)
        fun fromJSONReader(
            doodle: IDoodle, mJsonReader: JsonReader, disW: Int, disH: Int,
            readBitmapFunc: (path: String?, getFullPathName: Boolean) -> Bitmap?
        ): Layer {
            val items = mutableListOf<IDoodleItem>()
            var width = 0
            var height = 0
            var top = 0
            var left = 0
            var newWidth = 0
            var newHeight = 0
            var dw = 0f
            var dh = 0f
            var layer: Layer? = null
            var id = ""
            var backgroundPath = ""
            var alpha = 0
            var blendMode = 0
            var isBackgroundLayer = false
            mJsonReader.beginObject()
            while (mJsonReader.hasNext()) {
                when (mJsonReader.nextName()) {
                    KEY_ID -> {
                        id = mJsonReader.nextString()
                    }
                    KEY_TOP -> {
                        top = mJsonReader.nextInt()
                    }
                    KEY_LEFT -> {
                        left = mJsonReader.nextInt()
                    }
                    KEY_WIDTH -> {
                        width = mJsonReader.nextInt()
                    }
                    KEY_HEIGHT -> {
                        height = mJsonReader.nextInt()
                        // The size is worked out when height is read, so width must come before
                        // height, or newWidth is computed from 0.
                        if (width < disW || height < disH) {
                            newWidth = max(width, disW)
                            newHeight = max(height, disH)
                        } else {
                            newWidth = width
                            newHeight = height
                        }
                        dw = (newWidth - width) * 0.5f
                        dh = (newHeight - height) * 0.5f
                    }
                    KEY_ALPHA -> {
                        alpha = mJsonReader.nextInt()
                    }
                    KEY_BLEND_MODE -> {
                        blendMode = mJsonReader.nextInt()
                    }
                    KEY_BACKGROUND -> {
                        backgroundPath = mJsonReader.nextString()
                    }
                    KEY_LAYER_BITMAPS -> {
                        // Uses whatever background value was read before layer_bitmaps.
                        // toJSONObject writes background ahead of layer_bitmaps.
                        val bitmap = readBitmapFunc(backgroundPath, false)
                        layer = Layer(
                            newWidth, newHeight, bitmap, id, top, left, alpha, blendMode,
                            isBackgroundLayer, true
                        )
                        mJsonReader.beginArray()
                        while (mJsonReader.hasNext()) {
                            layer.layerBitmapList.add(
                                createLayerBitmap(
                                    mJsonReader,
                                    items,
                                    readBitmapFunc
                                ))
                        }
                        mJsonReader.endArray()
                    }
                    KEY_IS_BACKGROUND_LAYER -> {
                        isBackgroundLayer = mJsonReader.nextBoolean()
                    }
                    // Items must be read before layer_bitmaps, because createLayerBitmap hands the
                    // items collected so far to each bitmap.
                    KEY_ITEMS -> {
                        mJsonReader.beginArray()
                        while (mJsonReader.hasNext()) {
                            val item =
                                createItems(mJsonReader, doodle, newWidth, newHeight, dw, dh, readBitmapFunc)
                            if (item != null) {
                                items.add(item)
                            }
                        }
                        mJsonReader.endArray()
                    }
                    else -> {
                        mJsonReader.skipValue()
                    }
                }
            }
            mJsonReader.endObject()
            // No layer_bitmaps key was found. The layer gets one fresh type-0 bitmap and needReset
            // is set, and the parsed items are not attached to it.
            if (layer == null) {
                val bitmap = readBitmapFunc(backgroundPath, false)
                layer = Layer(
                    newWidth, newHeight, bitmap, id, top, left, alpha, blendMode,
                    isBackgroundLayer, true
                )
                layer.addNewBitmap(0)
                layer.needReset = true
            }
            return layer
        }

        @JvmStatic
        @Throws(JSONException::class, IOException::class)
        fun createItems(
            mJsonReader: JsonReader,
            doodle: IDoodle,
            width: Int,
            height: Int,
            offsetX: Float,
            offsetY: Float,
            readBitmapFunc: (path: String?, isParcelable: Boolean) -> Bitmap?
        ): IDoodleItem {
            var hasAdd = false
            var type = 0
            var moveX = 0f
            var moveY = 0f
            var pivotX = 0f
            var pivotY = 0f
            var r = 0f
            var s = 0f
            var alpha = 255
            var id = ""
            var textColor = 0
            var bitmap = ""
            var text = ""
            var textSize = 0f
            var item: DoodleItemBase? = null
            var graphType = ""
            var centerX = 0f
            var centerY = 0f
            var radius = 0f
            var majorAxis = 0f
            var minorAxis = 0f
            var rotationAngle = 0f
            var initialAngle = 0f

            val dots = mutableListOf<Dot>()
            val originalDots = mutableListOf<Dot>()
            val eraserDots = mutableListOf<Dot>()
            val fittedDots = mutableListOf<Dot>()

            mJsonReader.beginObject()
            while (mJsonReader.hasNext()) {
                when (mJsonReader.nextName()) {
                    "id" -> {
                        id = mJsonReader.nextString()
                    }
                    "has_add" -> {
                        hasAdd = mJsonReader.nextBoolean()
                    }
                    "type" -> {
                        // the item is built from the values read before its type
                        type = mJsonReader.nextInt()
                        // Type codes: 0 brush path, 11 bitmap, 12 text, 13 shape.
                        when (type) {
                            0 -> {
                                val brushPathItem = DoodleBrushPath(doodle)
                                item = brushPathItem
                                DoodleBrushPath.createBrushItem(
                                    id,
                                    hasAdd,
                                    moveX,
                                    moveY,
                                    pivotX,
                                    pivotY,
                                    r,
                                    s,
                                    alpha,
                                    dots,
                                    originalDots,
                                    eraserDots,
                                    brushPathItem,
                                    width,
                                    height
                                )
                                // Moves the path by the centring offsets computed in
                                // fromJSONReader.
                                brushPathItem.resetBounds(offsetX, offsetY)
                            }
                            12 -> {
                                val textItem =
                                    DoodleText(doodle)
                                item = textItem
                                DoodleText.createTextItem(
                                    id, hasAdd, moveX, moveY, pivotX, pivotY, r, s, textItem, text, textSize,
                                    textColor
                                )

                                // Applies the same centring offsets to text.
                                textItem.restLocation(offsetX, offsetY)
                            }
                            11 -> {
                                val bitmapItem = DoodleBitmap(doodle)
                                item = bitmapItem
                                DoodleBitmap.createBitmapItem(
                                    id, hasAdd, moveX, moveY, pivotX, pivotY, r, s, bitmapItem, bitmap
                                ) { path, isParcelable -> readBitmapFunc(path, isParcelable) }
                                // Applies the same centring offsets to a bitmap item.
                                bitmapItem.restLocation(offsetX, offsetY)
                            }
                            13 -> {
                                val shapeItem = DoodleShape(doodle)
                                item = shapeItem
                                DoodleShape.createShapeItem(
                                    id,
                                    hasAdd,
                                    moveX,
                                    moveY,
                                    pivotX,
                                    pivotY,
                                    r,
                                    s,
                                    alpha,
                                    dots,
                                    originalDots,
                                    eraserDots,
                                    shapeItem,
                                    width,
                                    height,
                                    graphType,
                                    centerX,
                                    centerY,
                                    radius,
                                    majorAxis,
                                    minorAxis,
                                    rotationAngle,
                                    initialAngle,
                                    fittedDots
                                )
                                shapeItem.resetBounds(offsetX, offsetY)
                            }
                            else -> {
                                Log.w(TAG, "unknown item type $type")
                            }
                        }
                    }
                    KEY_ALPHA -> {
                        alpha = mJsonReader.nextInt()
                    }
                    "location_x" -> {
                        moveX = mJsonReader.nextDouble().toFloat()
                    }
                    "location_y" -> {
                        moveY = mJsonReader.nextDouble().toFloat()
                    }
                    "pivot_x" -> {
                        pivotX = mJsonReader.nextDouble().toFloat()
                    }
                    "pivot_y" -> {
                        pivotY = mJsonReader.nextDouble().toFloat()
                    }
                    "item_rotation" -> {
                        r = mJsonReader.nextDouble().toFloat()
                    }
                    "item_scale" -> {
                        s = mJsonReader.nextDouble().toFloat()
                    }
                    "dots" -> {
                        mJsonReader.beginArray()
                        while (mJsonReader.hasNext()) {
                            dots.add(Dot.fromJSONReader(mJsonReader))
                        }
                        mJsonReader.endArray()
                    }
                    "original_dots" -> {
                        mJsonReader.beginArray()
                        while (mJsonReader.hasNext()) {
                            originalDots.add(
                                Dot.fromJSONReader(
                                    mJsonReader
                                )
                            )
                        }
                        mJsonReader.endArray()
                    }
                    "eraser_dots" -> {
                        mJsonReader.beginArray()
                        while (mJsonReader.hasNext()) {
                            eraserDots.add(Dot.fromJSONReader(mJsonReader))
                        }
                        mJsonReader.endArray()
                    }
                    "text" -> {
                        text = mJsonReader.nextString()
                    }
                    "text_size" -> {
                        textSize = mJsonReader.nextDouble().toFloat()
                    }
                    "text_color" -> {
                        textColor = mJsonReader.nextInt()
                    }
                    "bitmap" -> {
                        bitmap = mJsonReader.nextString()
                    }
                    "graphType" -> {
                        graphType = mJsonReader.nextString()
                    }
                    "centerX" -> {
                        centerX = mJsonReader.nextDouble().toFloat()
                    }
                    "centerY" -> {
                        centerY = mJsonReader.nextDouble().toFloat()
                    }
                    "radius" -> {
                        radius = mJsonReader.nextDouble().toFloat()
                    }
                    "majorAxis" -> {
                        majorAxis = mJsonReader.nextDouble().toFloat()
                    }
                    "minorAxis" -> {
                        minorAxis = mJsonReader.nextDouble().toFloat()
                    }
                    "rotationAngle" -> {
                        rotationAngle = mJsonReader.nextDouble().toFloat()
                    }
                    "initialAngle" -> {
                        initialAngle = mJsonReader.nextDouble().toFloat()
                    }
                    "fittedDots" -> {
                        mJsonReader.beginArray()
                        while (mJsonReader.hasNext()) {
                            fittedDots.add(Dot.fromJSONReader(mJsonReader))
                        }
                        mJsonReader.endArray()
                    }
                    else -> {
                        mJsonReader.skipValue()
                    }
                }
            }
            mJsonReader.endObject()

            return item as DoodleItemBase
        }

        /**
         * Passes the items parsed so far, so each LayerBitmap can pick its items out of the flat
         * list. readBitmapFunc is forwarded unchanged.
         */
        @Throws(IOException::class)
        private fun createLayerBitmap(
            mJsonReader: JsonReader,
            allItems: List<IDoodleItem>,
            readBitmapFunc: (path: String?, getFullPathName: Boolean) -> Bitmap?
        ): LayerBitmap {
            return LayerBitmap.fromJSONReader(
                mJsonReader,
                allItems
            ) { path, getFullPathName ->
                readBitmapFunc(
                    path,
                    getFullPathName
                )
            }
        }

        /**
         * Delegates to the Parcel constructor, which reads the layout written by writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): Layer {
            return Layer(parcel)
        }

        override fun newArray(size: Int): Array<Layer?> {
            return arrayOfNulls(size)
        }
    }
}
