/*
 * Wraps a Bitmap as a rotatable, scalable doodle item. Assigning the bitmap, in init or later,
 * fits it within two-thirds of the doodle size, centres it, rebuilds the bounds through
 * resetBounds, centres the pivot and then refreshes. doDraw paints the pixels at the item origin,
 * while doDrawAtTheTop draws the selection border and buttons at a size unaffected by the doodle
 * zoom. The bitmap can be written to a cache file as PNG, and toJSONObject records only the item
 * id, which createBitmapItem later uses to read the image back.
 */
package com.miui.doodle.feature.draw

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import com.miui.doodle.DoodleApplication
import com.miui.doodle.base.DoodleItemBase
import com.miui.doodle.base.DoodleRotatableItemBase
import com.miui.doodle.base.core.IDoodle
import com.miui.doodle.base.core.IDoodleItem
import com.miui.doodle.utils.DrawUtil
import com.miui.doodle.utils.Utils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import org.json.JSONException
import org.json.JSONObject

class DoodleBitmap(
    doodle: IDoodle,
    bitmap: Bitmap? = null,
    id: String = DoodleItemBase.generateId(),
    itemRotate: Float = -doodle.doodleRotation.toFloat(),
    itemScale: Float = 1f,
    location: PointF = PointF(),
    pivotPoint: PointF = PointF(),
    override var alpha: Int = 255
) : DoodleRotatableItemBase(doodle, DoodlePenManager.bitmap, id, itemRotate, itemScale, location, pivotPoint) {

    /**
     * Both are assigned only inside resetBounds when a bitmap exists, and copy reads both.
     */
    private lateinit var srcRect: Rect
    private lateinit var dstRect: Rect

    /**
     * 图片
     */
    var bitmap: Bitmap? = null
        set(bitmap) {
            field = bitmap
            if (field != null) {
                // The limit on each axis is the doodle size divided by 1.5, and a factor drops
                // below 1 only where the bitmap exceeds it. The smaller factor wins, so the aspect
                // ratio is kept. For example, a 1500x900 doodle gives w=1000 and h=600, so a
                // 2000x600 bitmap gets scaleW 0.5, scaleH 1 and itemScale 0.5.
                val h: Float = doodle.doodleHeight / 1.5f
                val w: Float = doodle.doodleWidth / 1.5f
                var scaleH = 1f
                if (h < field!!.height) {
                    scaleH = h / field!!.height
                }
                var scaleW = 1f
                if (w < field!!.width) {
                    scaleW = w / field!!.width
                }
                itemScale = Math.min(scaleH, scaleW)
                // Centres the unscaled bitmap size, so the 2000-wide bitmap in a 1500-wide doodle
                // gets x = -250.
                location.set((doodle.doodleWidth - field!!.width) / 2f,
                        (doodle.doodleHeight - field!!.height) / 2f)
                resetBounds(bounds)
                // After resetBounds, bounds equals the unscaled bitmap rect, so the pivot is the
                // bitmap's centre.
                pivotPoint.x = bounds.width() / 2f
                pivotPoint.y = bounds.height() / 2f
            }
            // Runs even when the bitmap is set to null, in which case scale, location and bounds
            // keep their old values.
            refresh()
        }

    init {
        this.bitmap = bitmap
    }

    /**
     * The rect receives the unscaled source size. dstRect holds the scaled size, truncated to int.
     */
    override fun resetBounds(rect: Rect) {
        val localBitmap = bitmap
        if (localBitmap != null) {
            srcRect = Rect(0, 0, localBitmap.width, localBitmap.height)
            dstRect = Rect(0, 0, (itemScale * localBitmap.width).toInt(),
                    (itemScale * localBitmap.height).toInt())
            rect.set(srcRect)
        }
    }

    override fun doDraw(canvas: Canvas, dirty: Rect?, isElementRedraw: Boolean?, isDrawToView: Boolean?) {
        val localBitmap = bitmap
        if (localBitmap != null && !localBitmap.isRecycled) {
            // The bitmap is drawn at 0,0 with no Paint, so position, rotation and scale must
            // already be on the canvas.
            canvas.drawBitmap(localBitmap, 0f, 0f, null)
        }
    }

    /**
     * Only the location moves. Bounds and pivot stay as they are.
     */
    fun restLocation(offsetX: Float, offsetY: Float) {
        location.x += offsetX
        location.y += offsetY
    }

    override fun copy(): IDoodleItem {
        // The constructor re-runs the bitmap setter, so the lines below overwrite its auto-fit
        // scale, location and pivot with this item's values. The Bitmap object itself is shared
        // with the copy.
        val copy = DoodleBitmap(doodle, bitmap, DoodleItemBase.generateId())
        copy.bounds.set(bounds)
        copy.srcRect.set(srcRect)
        copy.dstRect.set(dstRect)
        copy.itemRotate = this.itemRotate
        copy.itemScale = this.itemScale
        copy.location = PointF(this.location.x, this.location.y)
        copy.pivotPoint = PointF(this.pivotPoint.x, this.pivotPoint.y)
        copy.alpha = this.alpha
        return copy
    }

    @Throws(JSONException::class)
    override fun toJSONObject(): JSONObject {
        val json = super.toJSONObject()
        if (bitmap != null) {
            // Only the item id is stored under the bitmap key, never the pixels.
            json.put(KEY_BITMAP, id)
        }
        json.put("type", 11)
        return json
    }

    override fun clear() {
        super.clear()
        if (null != bitmap) {
            // After recycle, doDraw skips the bitmap through its isRecycled check. Copies holding
            // the same Bitmap object are affected as well.
            bitmap!!.recycle()
        }
    }

    override fun doDrawAtTheTop(canvas: Canvas) {
        if (isSelected) {
            // The canvas is shrunk by 1/doodleScale around the pivot, and the rect is then
            // enlarged by doodleScale around the same point. This keeps the border on the item
            // while its lines and buttons are drawn at unzoomed size. With doodleScale 2, for
            // example, the canvas halves and the rect doubles.
            val sx = 1 / doodle.doodleScale
            val sy = 1 / doodle.doodleScale
            val px = pivotPoint.x
            val py = pivotPoint.y
            val sc = canvas.save()
            canvas.scale(sx, sy, px, py)
            try {
                resetBoundsScaled(rectTemp)
                DrawUtil.scaleRect(rectTemp, doodle.doodleScale, pivotPoint.x, pivotPoint.y)
                drawBorder(canvas, rectTemp)
                drawCloseButton(canvas, rectTemp)
                drawScaleButton(canvas, rectTemp)
            } finally {
                // Restoring in finally undoes the scale even if a draw call throws.
                canvas.restoreToCount(sc)
            }
        }
    }

    /**
     * 缓存图片到本地
     */
    fun cacheImageToFile() {
        // The key is cleared first, so a failed write leaves no key behind.
        cacheImageKey = null
        try {
            // The key is the bitmap's hashCode, or "0" when there is none. An existing file with
            // the same name is overwritten.
            val key = (bitmap?.hashCode() ?: 0).toString()
            val cacheFile = File(Utils.getDoodleCacheDir(), key)
            BufferedOutputStream(FileOutputStream(cacheFile)).use { bos ->
                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, bos)
            }
            // Set only after the stream has been closed by use.
            cacheImageKey = key
        } catch (e: Exception) {
            e.printStackTrace()
            cacheImageKey = null
        }
    }

    /**
     * 从缓存目录中恢复图片，失败时忽略
     */
    protected fun restoreImageParcelFromCache(cachekey: String) {
        val cacheFile = File(DoodleApplication.appInstance.cacheDir, cachekey)
        try {
            // Assigning through the setter refits, recentres and refreshes the item. decodeFile
            // returns null for a missing or unreadable file.
            bitmap = BitmapFactory.decodeFile(cacheFile.path)
        } catch (e: Exception) {
        }
    }

    override fun cache() {
    }

    companion object {
        const val KEY_BITMAP = "bitmap"

        /**
         * 创建图片Item
         * @param item 待赋值的对象
         */
        fun createBitmapItem(id: String, hasAdded: Boolean, locationX: Float, locationY: Float, pivotX: Float, pivotY: Float, itemRotate: Float, itemScale: Float, item: DoodleBitmap, bitmapId: String, readBitmapFunc: (id: String, removeTempFile: Boolean) -> Bitmap?) {
            // With a blank id the current bitmap is kept. The reader is asked to remove its
            // temporary file.
            if (bitmapId.isNotBlank()) {
                item.bitmap = readBitmapFunc(bitmapId, true)
            }
            // Runs after the bitmap assignment, so the setter's auto-fit values are set first and
            // the saved values are passed in afterwards.
            DoodleRotatableItemBase.createBaseItem(id, hasAdded, locationX, locationY, pivotX, pivotY, itemRotate, itemScale, item)
        }
    }

}
