/*
 * Draws a scaled page bitmap centered in the view and lets the user drag two handles to widen a
 * crop rectangle beyond the bitmap's sides. The caller sets sourceBitmap and calls
 * updateScaledBitmap, or uses setOriginalBitmap. That scales the bitmap to at most a third of the
 * usable width, and setupRects derives baseRect (where the bitmap sits), dragLimitRect (how far
 * the crop may reach) and cropRect, reset to baseRect. onTouchEvent moves cropRect's left or right
 * edge without letting it cut into baseRect, and onDraw paints the added margins with a mask,
 * shadows, a border and handles. getSelectedMarginRatios and applyMarginRatios convert margins to
 * and from fractions of the base width, and both bitmaps are recycled on detach.
 */
package com.miui.pad.feature.notes.multihandwrite

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.miui.notes.R

class LeaveBlankWhiteCropView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs, 0) {

    /**
     * Full-size bitmap from the caller; the view recycles it on replacement and on detach, so it
     * must not be used elsewhere afterwards.
     */
    var sourceBitmap: Bitmap? = null

    /**
     * Display copy derived from sourceBitmap; null until the view has a size, and touches fall
     * through to View while it is null.
     */
    var scaledBitmap: Bitmap? = null

    var dragging = false

    var activeHandle = CropHandle.NONE

    /**
     * X of the ACTION_DOWN that grabbed a handle; each move is measured from it against
     * cropRectAtTouch, not step by step.
     */
    var touchDownX = 0f

    val maskPaint: Paint

    val borderPaint: Paint

    val handleStrokePaint: Paint

    val handleFillPaint: Paint

    val shadow1Paint: Paint

    val shadow2Paint: Paint

    val handleShadowPaint: Paint


    /**
     * Read on first use; a non-positive dimension falls back to 48 px.
     */
    val handleTouchRadiusLazy: Lazy<Float> = lazy {
        val touchRadius = context.resources.getDimension(R.dimen.leave_blank_handle_touch_radius_dp)
        if (touchRadius > 0f) touchRadius else 48f
    }

    private val handleTouchRadius: Float
        get() = handleTouchRadiusLazy.value

    /**
     * Downward offsets for the two blurred page shadows and the handle shadow.
     */
    val shadow1Dy: Float
    val shadow2Dy: Float
    val handleShadowDy: Float
    val handleShadowSpread: Float

    /**
     * Where the scaled bitmap is drawn; the crop may only grow outward from it.
     */
    private val baseRect = RectF()

    /**
     * Outer bound for the crop edges: one bitmap width past each side of baseRect, cut to the
     * padded view area.
     */
    val dragLimitRect = RectF()

    private val cropRect = RectF()

    /**
     * Crop at the moment a handle was grabbed; it stays empty until the first grab, which lets the
     * activity tell an untouched crop apart.
     */
    val cropRectAtTouch = RectF()

    init {
        // The blur mask filters on the shadow paints need software rendering.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        
        val shadow1Blur = resources.getDimension(R.dimen.leave_blank_shadow1_blur)
        shadow1Dy = resources.getDimension(R.dimen.leave_blank_shadow1_dy)
        
        val shadow2Blur = resources.getDimension(R.dimen.leave_blank_shadow2_blur)
        shadow2Dy = resources.getDimension(R.dimen.leave_blank_shadow2_dy)
        
        
        val shadow1Color = context.getColor(R.color.leave_white_shadow1_color)
        val shadow2Color = context.getColor(R.color.leave_white_shadow2_color)
        
        val handleShadowBlur = resources.getDimension(R.dimen.leave_blank_handle_shadow_blur)
        handleShadowDy = resources.getDimension(R.dimen.leave_blank_handle_shadow_dy)
        val handleShadowColor = context.getColor(R.color.leave_white_handle_shadow_color)
        handleShadowSpread = resources.getDimension(R.dimen.leave_blank_handle_shadow_spread)
        
        maskPaint = Paint().apply {
            color = context.getColor(R.color.leave_white_mask_color)
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        borderPaint = Paint().apply {
            color = context.getColor(R.color.leave_white_bg_color)
            style = Paint.Style.STROKE
            strokeWidth = 3f
        }
        handleStrokePaint = Paint().apply {
            color = -0x1
            style = Paint.Style.STROKE
            strokeWidth = 6f
        }
        handleFillPaint = Paint().apply {
            color = context.getColor(R.color.leave_white_bg_color)
            style = Paint.Style.FILL
        }
        shadow1Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = shadow1Color
            style = Paint.Style.FILL
            maskFilter = BlurMaskFilter(shadow1Blur, BlurMaskFilter.Blur.NORMAL)
        }
        shadow2Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = shadow2Color
            style = Paint.Style.FILL
            maskFilter = BlurMaskFilter(shadow2Blur, BlurMaskFilter.Blur.NORMAL)
        }
        handleShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = handleShadowColor
            style = Paint.Style.FILL
            maskFilter = BlurMaskFilter(handleShadowBlur, BlurMaskFilter.Blur.NORMAL)
        }
    }

    /**
     * Centers the bitmap horizontally and puts 40% of the leftover height above it. Example: a
     * padded area of 1800 x 1400 and a 600 x 840 bitmap give center 900 and free space 560, so top
     * 224 and baseRect 600..1200 by 224..1064; 600 - 600 = 0 and 1200 + 600 = 1800 both fit, so
     * dragLimitRect is 0..1800. Any current crop is discarded.
     */
    private fun setupRects(bitmap: Bitmap) {
        val viewLeft = paddingLeft.toFloat()
        val viewRight = (width - paddingRight).toFloat()
        val viewTop = paddingTop.toFloat()
        val viewBottom = (height - paddingBottom).toFloat()
        val viewCenterX = (viewLeft + viewRight) / 2f
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()
        val freeSpace = viewBottom - viewTop - h
        val top = viewTop + freeSpace * 0.4f
        baseRect.set(viewCenterX - w / 2, top, viewCenterX + w / 2, top + h)
        val limitLeft = baseRect.left - w
        dragLimitRect.set(if (limitLeft < viewLeft) viewLeft else limitLeft, baseRect.top, if (baseRect.right + w > viewRight) viewRight else (baseRect.right + w), baseRect.bottom)
        cropRect.set(baseRect)
    }

    /**
     * Layers a blurred shadow circle (radius 18 plus spread, shifted down), a 15 px white ring and
     * a 12 px filled dot.
     */
    fun drawHandles(canvas: Canvas, cx: Float, cy: Float) {
        val handleShadowRadius = 18f + handleShadowSpread
        canvas.drawCircle(cx, cy + handleShadowDy, handleShadowRadius, handleShadowPaint)
        canvas.drawCircle(cx, cy, 15f, handleStrokePaint)
        canvas.drawCircle(cx, cy, 12f, handleFillPaint)
    }

    /**
     * Keeps the crop from cutting into baseRect: the left edge can't sit right of baseRect.left,
     * nor the right edge left of baseRect.right.
     */
    fun clampCropRect() {
        if (cropRect.left > baseRect.left) cropRect.left = baseRect.left
        if (cropRect.right < baseRect.right) cropRect.right = baseRect.right
    }

    fun updateScaledBitmap() {
        // Before the first layout width and height are 0, so the call from the activity's onCreate
        // returns here, and onSizeChanged repeats it once the view has a size.
        if (width <= 0 || height <= 0) return
        val bitmap = sourceBitmap
        if (bitmap == null) return
        if (!bitmap.isRecycled) {
            val availableWidth = width - paddingLeft - paddingRight
            val availableHeight = height - paddingTop - paddingBottom
            if (availableWidth > 0 && availableHeight > 0) {
                // Dividing by three bitmap widths leaves room for a full page-width margin on each
                // side, matching dragLimitRect; scale is capped at 1. Example: 1800 x 1400
                // available and a 1000 x 1400 bitmap give min(0.6, 1.0) = 0.6, so 600 x 840.
                var scale = minOf(availableWidth / (bitmap.width * 3f), availableHeight.toFloat() / bitmap.height)
                if (scale > 1f) scale = 1f
                val newWidth = (bitmap.width * scale).toInt()
                val newHeight = (bitmap.height * scale).toInt()
                if (newWidth > 0 && newHeight > 0) {
                    val oldBitmap = scaledBitmap
                    val newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
                    // The old copy is recycled only when it is neither the new copy nor the
                    // source, since Bitmap.createScaledBitmap can hand back the source itself.
                    if (oldBitmap != newBitmap && oldBitmap != bitmap && oldBitmap != null && !oldBitmap.isRecycled) oldBitmap.recycle()
                    scaledBitmap = newBitmap
                }
            }
        }
        // Also reached when the source is recycled, so an existing copy is still laid out for the
        // new size.
        if (scaledBitmap != null) {
            setupRects(scaledBitmap!!)
        }
        invalidate()
    }

    fun recycleSourceBitmap() {
        val bitmap = sourceBitmap
        if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
        sourceBitmap = null
    }

    /**
     * Both getters return copies, so callers can't move the view's rectangles.
     */
    fun getBaseRect(): RectF = RectF(baseRect)

    fun getCropRect(): RectF = RectF(cropRect)

    /**
     * Example: base 600..1200 (width 600) and crop 450..1320 give 150/600 = 0.25 and 120/600 =
     * 0.2; a zero width yields 0 for both.
     */
    fun getSelectedMarginRatios(): MarginRatios {
        val baseWidth = baseRect.width()
        val leftPx = baseRect.left - cropRect.left
        val rightPx = cropRect.right - baseRect.right
        val leftRatio = if (baseWidth > 0f) leftPx / baseWidth else 0f
        val rightRatio = if (baseWidth > 0f) rightPx / baseWidth else 0f
        return MarginRatios(leftRatio, rightRatio)
    }

    /**
     * The inverse of [getSelectedMarginRatios]: widens the crop by the ratios of the base width,
     * within the drag limits.
     */
    fun applyMarginRatios(leftRatio: Float, rightRatio: Float) {
        val baseWidth = baseRect.width()
        // Example: base 600..1200 with leftRatio 2 asks for 600 - 1200 = -600, which
        // dragLimitRect.left 0 raises to 0; a negative ratio would land inside the base and
        // clampCropRect pulls it back.
        cropRect.left = maxOf(baseRect.left - leftRatio * baseWidth, dragLimitRect.left)
        cropRect.right = minOf(baseRect.right + rightRatio * baseWidth, dragLimitRect.right)
        clampCropRect()
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Both bitmaps are recycled here, so a reattached view draws nothing until a new source is
        // set.
        recycleSourceBitmap()
        scaledBitmap?.let { if (!it.isRecycled) it.recycle() }
        scaledBitmap = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = scaledBitmap
        if (bitmap == null || bitmap.isRecycled) return
        // baseRect stays empty until setupRects runs, so nothing is drawn before the first layout
        // with a bitmap.
        if (!baseRect.isEmpty) {
            canvas.drawBitmap(bitmap, baseRect.left, baseRect.top, null)
            val leftExpand = cropRect.left
            val baseLeft = baseRect.left
            if (leftExpand < baseLeft) canvas.drawRect(leftExpand, baseRect.top, baseLeft, baseRect.bottom, maskPaint)
            val rightExpand = cropRect.right
            val baseRight = baseRect.right
            if (rightExpand > baseRight) canvas.drawRect(baseRight, baseRect.top, rightExpand, baseRect.bottom, maskPaint)
            canvas.save()
            // Clipping out baseRect keeps the offset shadow rectangles off the page itself, so
            // only the blur around and below it shows.
            canvas.clipOutRect(baseRect)
            canvas.drawRect(baseRect.left, baseRect.top + shadow1Dy, baseRect.right, baseRect.bottom + shadow1Dy, shadow1Paint)
            canvas.drawRect(baseRect.left, baseRect.top + shadow2Dy, baseRect.right, baseRect.bottom + shadow2Dy, shadow2Paint)
            canvas.restore()
            canvas.drawRect(cropRect, borderPaint)
            drawHandles(canvas, cropRect.left, cropRect.centerY())
            drawHandles(canvas, cropRect.right, cropRect.centerY())
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // When view size changes (e.g., screen rotation), update the scaled bitmap
        updateScaledBitmap()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a scaled bitmap there are no handles, so events get the default View handling.
        if (scaledBitmap == null) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.x
                val y = event.y
                val leftHandle = PointF(cropRect.left, cropRect.centerY())
                val rightHandle = PointF(cropRect.right, cropRect.centerY())
                val distLeft = Math.hypot((x - leftHandle.x).toDouble(), (y - leftHandle.y).toDouble()).toFloat()
                val distRight = Math.hypot((x - rightHandle.x).toDouble(), (y - rightHandle.y).toDouble()).toFloat()
                // The left handle wins when a touch is within the radius of both, as happens with
                // a narrow crop.
                activeHandle = when {
                    distLeft <= handleTouchRadius -> CropHandle.LEFT
                    distRight <= handleTouchRadius -> CropHandle.RIGHT
                    else -> CropHandle.NONE
                }
                if (activeHandle != CropHandle.NONE) {
                    dragging = true
                    touchDownX = event.x
                    cropRectAtTouch.set(cropRect)
                    return true
                }
                // Returning false for a touch away from both handles means the rest of that
                // gesture isn't delivered here.
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) return false
                if (activeHandle == CropHandle.LEFT) {
                    val deltaLeft = event.x - touchDownX
                    // Example: left edge at 600 when grabbed and a finger move of -200 give 400,
                    // kept between dragLimitRect.left and baseRect.left.
                    cropRect.left = (cropRectAtTouch.left + deltaLeft).coerceIn(dragLimitRect.left, baseRect.left)
                    clampCropRect()
                } else if (activeHandle == CropHandle.RIGHT) {
                    val deltaRight = event.x - touchDownX
                    cropRect.right = (cropRectAtTouch.right + deltaRight).coerceIn(baseRect.right, dragLimitRect.right)
                    clampCropRect()
                }
                // Collapses crossed edges to their midpoint.
                if (cropRect.left > cropRect.right) {
                    val v = (cropRect.left + cropRect.right) / 2f
                    cropRect.left = v
                    cropRect.right = v
                }
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                activeHandle = CropHandle.NONE
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Recycles the old source, takes the new one and rebuilds the scaled copy and rectangles, the
     * same steps the activity performs itself.
     */
    fun setOriginalBitmap(bitmap: Bitmap) {
        recycleSourceBitmap()
        sourceBitmap = bitmap
        updateScaledBitmap()
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
