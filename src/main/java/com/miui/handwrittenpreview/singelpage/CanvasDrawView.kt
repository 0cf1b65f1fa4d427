/*
 * A view that hands its drawing to an optional InkFunc and keeps two hardware-config bitmaps, each
 * sized on request. onDraw runs the base drawing first and then inkFunc.onDraw, if an InkFunc is
 * present. updateHardwareBitmap and updateHardwareBitmapHight each build a software ARGB_8888
 * bitmap, copy it into HARDWARE config and keep only the copy. A bitmap is rebuilt only when its
 * size changes. release recycles both bitmaps and clears them.
 */
package com.miui.handwrittenpreview.singelpage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.miui.notes.base.utils.Logger
import com.galnolia.penengine.sdk.operate.edit.LayerMode
import com.galnolia.singlepage.sdk.InkFunc

class CanvasDrawView : View {
    private val TAG = "CanvasDrawView"
    /**
     * Created on the first getPaint call and reused after that.
     */
    private var paintInstance: Paint? = null
    private var layerMode: LayerMode = LayerMode.layerModel1
    private var inkFunc: InkFunc? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Only this constructor sets inkFunc. Views built any other way draw nothing beyond the base
     * View.
     */
    constructor(context: Context?, inkFunc: InkFunc?) : super(context) {
        this.inkFunc = inkFunc
    }

    /**
     * Replaced by updateHardwareBitmap and cleared by release.
     */
    var hardwareBitmap: Bitmap? = null
    var hardwareBitmapHigh: Bitmap? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        inkFunc?.onDraw(canvas)
    }

    /**
     * The first call builds a red, fill-and-stroke paint. Every later call returns that same
     * instance.
     */
    fun getPaint(): Paint {
        if (paintInstance == null) {
            paintInstance = Paint().apply {
                style = Paint.Style.FILL_AND_STROKE
                color = Color.RED
            }
        }
        return paintInstance!!
    }

    private fun viewHardwareBitmap() {
        if (hardwareBitmap == null || hardwareBitmap?.isRecycled == true) {
            return
        }
        hardwareBitmap?.copy(Bitmap.Config.ARGB_8888, false)
        Logger.e(TAG, "viewHandBitmap ")
    }

    override fun invalidate() {
        super.invalidate()
    }

    fun updateHardwareBitmap(width: Int, height: Int) {
        val startTime = System.currentTimeMillis()
        if (hardwareBitmap == null) {
            // Bitmap.createBitmap cannot allocate HARDWARE config directly, so a software bitmap
            // is made first and copied. The source is recycled because only the copy is kept.
            val bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888)
            hardwareBitmap = bitmap.copy(Bitmap.Config.HARDWARE, false)
            Logger.d(TAG, "hardwareBitmap 1:${System.currentTimeMillis() - startTime}")
            bitmap.recycle()
            return
        }
        // For example, a current 1080x2400 bitmap with a request for 1080x2400 returns without
        // allocating. A change in either dimension rebuilds it.
        if (hardwareBitmap?.width == width && hardwareBitmap?.height == height) {
            return
        } else {
            hardwareBitmap?.recycle()
            // The field is cleared before allocating. If createBitmap throws, no recycled bitmap
            // stays referenced.
            hardwareBitmap = null
            val bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888)
            hardwareBitmap = bitmap.copy(Bitmap.Config.HARDWARE, false)
            Logger.d(TAG, "hardwareBitmap 2:${System.currentTimeMillis() - startTime}")
            bitmap.recycle()
        }
    }

    fun release() {
        // Only a live bitmap is recycled and nulled. A field that still holds an already recycled
        // bitmap is left unchanged.
        if (hardwareBitmap != null && hardwareBitmap?.isRecycled == false) {
            hardwareBitmap?.recycle()
            hardwareBitmap = null
        }
        if (hardwareBitmapHigh != null && hardwareBitmapHigh?.isRecycled == false) {
            hardwareBitmapHigh?.recycle()
            hardwareBitmapHigh = null
        }
    }

    /**
     * Same steps as updateHardwareBitmap, but for hardwareBitmapHigh. The two bitmaps are sized
     * independently.
     */
    fun updateHardwareBitmapHight(width: Int, height: Int) {
        val startTime = System.currentTimeMillis()
        if (hardwareBitmapHigh == null) {
            val bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888)
            hardwareBitmapHigh = bitmap.copy(Bitmap.Config.HARDWARE, false)
            Logger.d(TAG, "hardwareBitmapHight 1:${System.currentTimeMillis() - startTime}")
            bitmap.recycle()
            return
        }
        if (hardwareBitmapHigh?.width == width && hardwareBitmapHigh?.height == height) {
            return
        } else {
            hardwareBitmapHigh?.recycle()
            hardwareBitmapHigh = null
            val bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888)
            hardwareBitmapHigh = bitmap.copy(Bitmap.Config.HARDWARE, false)
            Logger.d(
                TAG,
                "hardwareBitmapHight 2:${System.currentTimeMillis() - startTime}"
            )
            bitmap.recycle()
        }
    }

    fun setLayerMode(layerMode: LayerMode) {
        this.layerMode = layerMode
    }
}
