/*
 * Models a drawing as a list of Layer objects plus a background bitmap, and lets it pass through a
 * Parcel. A document from the primary constructor has no layers until setBg appends a background
 * layer and, for a new document, a blank ARGB_8888 drawing layer and a fresh DocumentInfo. A
 * parcelled document is marked restored and gets its layers from the parcel. Only the size, the
 * current index and the layers are parcelled. isEmpty and toString read backgroundLayer, which
 * only setBg initializes.
 */
package com.miui.doodle.document

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.miui.doodle.exception.InvalidSizeException
import com.miui.doodle.utils.Utils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

class DoodleDocument(
    // 当前文档的宽度
    val width: Int = 1,
    // 当前文档的高度
    val height: Int = 1,
    // 是 Recover 出来的
    var isRestore: Boolean = false,
) : Parcelable {
    var editImageId: String? = null

    // 所有图层
    val layers: MutableList<Layer> = mutableListOf()

    // 当前图层索引
    var currentLayerIndex: Int = 1

    // 背景图片
    lateinit var backgroundBitmap: Bitmap

    /**
     * Reading it before setBg throws UninitializedPropertyAccessException.
     */
    private lateinit var backgroundLayer:Layer

    /**
     * Assigned here only by setBg when isRestore is false.
     */
    lateinit var documentInfo: DocumentInfo

    // 用于清除的画笔
    private val clearPaint: Paint = Paint()

    var previewBitmap: Bitmap? = null

    var cacheBgImageKey: String? = null

    var snapShotPath: String? = null

    var mIsNeedCacheBgImageToFile = false

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        false
    ) {
        // Set after the primary constructor runs, so a later setBg does not add a fresh drawing
        // layer.
        isRestore = true
        currentLayerIndex = parcel.readInt()
        val size = parcel.readInt()
        if (size >= 0) {
            for (i in 0 until size) {
                // Null entries are dropped rather than stored.
                val layer = parcel.readParcelable<Layer>(Layer::class.java.classLoader)
                layer?.let { layers.add(it) }
            }
        }
    }


    fun getCurrentLayer(): Layer {
        // With the default index 1, a new document points at the drawing layer, since setBg places
        // the background at 0 and the blank layer at 1. Calling this before setBg throws
        // IndexOutOfBoundsException.
        return layers[currentLayerIndex]
    }

    fun setBg(bg: Bitmap) {
        backgroundBitmap = bg
        backgroundLayer =
            Layer(width,height,backgroundBitmap, top = 0, left = 0, alpha = 0, blendMode = 0, isBackgroundLayer = true, isRestore = false)
        layers.add(backgroundLayer)
        Log.d("DoodleDocument","setBg w $width h $height")
        // The check runs after the background layer is appended, so on a throw the layers list
        // already holds it. Because both maximums are Int.MAX_VALUE, only a width or height of 0
        // or less fails, for example width 0.
        if (width <= 0 || height <= 0 || width > MAX_WIDTH || height > MAX_HEIGHT) {
            throw InvalidSizeException()
        }
        if (!isRestore) {
            val layer = Layer(
                width,
                height,
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            )
            layers.add(layer)
            documentInfo = DocumentInfo()
            documentInfo.backgroundType = DocumentInfo.BACKGROUND_TYPE_DOT
        }
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    fun isEmpty(): Boolean {
        for (layer in layers) {
            // The background layer is skipped, so a document holding only its background counts as
            // empty.
            if (layer != backgroundLayer && !layer.isEmpty()) {
                return false
            }
        }
        return true
    }

    fun clear() {
        // Bitmaps are recycled before the list is emptied, while the layers are still reachable.
        this.clearBitmap()
        layers.clear()
    }

    /**
     * Unlike clear(), this keeps the layers and only frees and detaches their bitmaps.
     */
    fun clearBitmap() {
        for (layer in layers) {
            for (item in layer.layerBitmapList) {
                if (item.bitmap?.isRecycled == false) {
                    item.bitmap?.recycle()
                }
                item.bitmap = null
                item.canvas = null
            }
        }
    }

    override fun toString(): String {
        return super.toString() + " " + backgroundLayer + " " + layers + " layers size " + layers.size
    }

    fun cacheImage() {
        for (layer in layers) {
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        Log.d("DoodleDoc","writeToParcel ${Log.getStackTraceString(Throwable())}")
        // The order must match the parcel constructor: width, height, index, count, then the
        // layers.
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeInt(currentLayerIndex)
        dest.writeInt(layers.size)
        for (layer in layers) {
            dest.writeParcelable(layer,0)
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    fun cacheBgImageToFileFromFile(cacheKey: String) {
        // Records the key without writing any file.
        cacheBgImageKey = cacheKey
    }

    fun cacheBgImageToFile() {
        // Reset first so the key stays null if writing fails, and it is set only after compress
        // returns.
        cacheBgImageKey = null
        try {
            // The file name is the bitmap's hashCode in decimal, written into the doodle cache
            // directory.
            val cacheKey = backgroundBitmap.hashCode().toString()
            val targetImageFile = File(Utils.getDoodleCacheDir(), cacheKey)
            BufferedOutputStream(FileOutputStream(targetImageFile)).use { bufferedOutputStream ->
                backgroundBitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream)
            }
            cacheBgImageKey = cacheKey
        } catch (e: Exception) {
            e.printStackTrace()
            cacheBgImageKey = null
        }
    }

    companion object CREATOR : Parcelable.Creator<DoodleDocument> {
        // 最大宽度
        const val MAX_WIDTH = Int.MAX_VALUE

        // 最大高度
        const val MAX_HEIGHT = Int.MAX_VALUE
        override fun createFromParcel(parcel: Parcel): DoodleDocument {
            return DoodleDocument(parcel)
        }
        override fun newArray(size: Int): Array<DoodleDocument?> {
            return arrayOfNulls(size)
        }
    }
}
