/*
 * Draws and drives an arc-shaped quick menu for a brush pen. The menu has a size seek bar whose
 * thumb carries a rotated preview of the stroke, an alpha seek bar filled with a gradient toward
 * the pen colour, and the brush tool icon. setPenInfo stores the current CurveProp, turns its
 * alpha and size into thumb angles and marks the preview dirty. The next onDraw rebuilds the
 * preview bitmap, draws both bars and, on the first draw only, builds the accessibility helper
 * from the bars' bounds. Touch and accessibility input are converted back into alpha or size
 * values and only reported through the two listeners; the thumbs move only when a new CurveProp
 * comes back through setPenInfo. The seek bar hit areas and the preview bitmap are lateinit, so
 * wrapperSector must be read before touches arrive and setPenInfo must be called before the first
 * draw.
 */
package com.miui.handwriting.common.view.quickMenu.brush

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent

import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.miui.handwriting.common.view.quickMenu.addAngle
import com.miui.handwriting.common.view.quickMenu.minusAngle
import com.miui.handwriting.common.view.quickMenu.StylusPenQuickMenu
import com.miui.handwriting.common.view.quickMenu.accessibility.AccessibilityUtils
import com.miui.handwriting.common.view.quickMenu.accessibility.BrushQuickMenuAccessibilityHelper
import com.miui.handwriting.common.view.quickMenu.accessibility.SeekBarAccessibilityInfo
import com.miui.handwriting.common.view.quickMenu.accessibility.onAccessibilitySeekBarProgressUpdateListener
import com.miui.handwriting.common.view.quickMenu.base.ArcArea
import com.miui.handwriting.common.view.quickMenu.base.BaseMenuView
import com.miui.handwriting.common.view.quickMenu.base.PenSizeInfo
import com.miui.handwriting.common.view.quickMenu.base.PolarPoint
import com.miui.handwriting.common.view.quickMenu.base.Sector
import com.miui.handwriting.common.view.quickMenu.listener.OnQuickPenColorUpdateListener
import com.miui.handwriting.common.view.quickMenu.listener.OnQuickPenSizeColorUpdateListener
import com.miui.handwriting.common.view.quickMenu.utils.AngleUtils
import com.miui.handwriting.common.view.quickMenu.utils.PolarUtils
import com.miui.handwriting.common.view.quickMenu.utils.QuickUtils
import com.miui.libhandwritingpage.model.PageInkModel

import java.text.NumberFormat

import xc.engine.core.graphics.pen.PenType
import xc.engine.data.CurveProp

const val TAG = "BrushMenuView"

class BrushMenuView : BaseMenuView {
    constructor(
        context: Context,
        anchor: StylusPenQuickMenu?
    ) : super(context, anchor) {
        // Marks the view itself as important for accessibility; the seek bars are exposed as
        // virtual children by the helper built in initAccessibilityHelper.
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // initPaint must run before updatePaintColor, because the paints are lateinit and
        // updatePaintColor only assigns their colours.
        initPaint()
        updatePaintColor()
        // The menu arc covers the configured pencil range widened by mArcExtensionAngle at both
        // ends.
        mMenuStartAngle = menuRes.pencilMenuStartAngle.minusAngle(mArcExtensionAngle)
        mMenuEndAngle = menuRes.pencilMenuEndAngle.addAngle(mArcExtensionAngle)
    }

    /**
     * Builds the menu with no anchor, passing null through to the base class.
     */
    constructor(context: Context) : this(context, null)

    /**
     * Angle of the size thumb on the track. Only setPenInfo sets it, and generateBrushPreview also
     * uses it to derive the preview height.
     */
    private var mSizeSliderAngle = 0f
    /**
     * Ring used to hit-test touches on the size bar; it is assigned only in initSeekBarArea.
     */
    private lateinit var mSizeSeekBarArea: ArcArea
    /**
     * Outer-circle bounds of each thumb from the last draw; ACTION_DOWN tests against them, so
     * they stay empty until the first onDraw.
     */
    private val mAlphaSliderRectF = RectF()
    private val mSizeSliderRectF = RectF()
    /**
     * Min and max size for the current pen type; it starts as the INK range and is replaced by
     * setPenInfo.
     */
    private var mCurPenSizeInfo: PenSizeInfo = menuRes.getPenSizeInfoByType(PenType.INK)
    /**
     * Set by generateBrushPreview; drawSizeSlider uses it as the height of the preview's
     * destination rectangle.
     */
    private var mBrushPreviewBitmapHeight: Float = 0f

    private lateinit var mAlphaSeekbarPaint: Paint
    private lateinit var mAlphaSliderPaint: Paint
    private lateinit var mAlphaSliderStrokePaint: Paint
    private lateinit var mAlphaSeekbarStrokePaint: Paint
    private lateinit var mSizeSeekbarPaint: Paint
    private var mSeekBarPaint: Paint? = null
    private lateinit var mSizeSliderPaint: Paint
    private lateinit var mSizeSliderStrokePaint: Paint
    private lateinit var mSizeSeekbarStrokePaint: Paint
    private lateinit var mAlphaSeekBarArea: ArcArea
    private var mAlphaSliderAngle = 0f
    /**
     * Drag flags set on ACTION_DOWN and cleared on ACTION_UP; ACTION_MOVE only updates the bar
     * whose flag is set, and both may be set at once.
     */
    private var mIsTouchAlphaSlider = false
    private var mIsTouchSizeSlider = false
    private var mPenSizeListener: OnQuickPenSizeColorUpdateListener? = null
    private var mAlphaListener: OnQuickPenColorUpdateListener? = null
    /**
     * Last CurveProp given to setPenInfo; while it is null, drawing and touch handling fall back
     * to red and PenType.INK.
     */
    private var penInfo: CurveProp? = null

    // 笔刷预览图
    private lateinit var brushPreviewBitmap: Bitmap

    /**
     * Renders the preview stroke into the bitmap; without it the preview bitmap stays blank.
     */
    private var mPageInkModel: PageInkModel? = null

    /**
     * Set by setPenInfo and consumed by onDraw, so the preview is regenerated once per pen change
     * instead of on every frame.
     */
    private var isBrushPreviewDirty: Boolean = true

    /**
     * Stays null until the first onDraw, so accessibility value updates and hover dispatch do
     * nothing before then.
     */
    private var mBrushQuickMenuAccessHelper: BrushQuickMenuAccessibilityHelper? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The incoming specs are ignored and the view is forced to a square. The radius is
        // truncated before doubling, so a radius of 100.7 gives 200, not 201.
        val width = menuRes.outerCircleRadius.toInt() * 2
        val height = menuRes.outerCircleRadius.toInt() * 2
        setMeasuredDimension(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
    }

    fun setPageInkModel(model: PageInkModel) {
        mPageInkModel = model
    }

    /**
     * Rebuilds the preview whenever the menu opens, even if it is not marked dirty. With no pen
     * info nothing happens.
     */
    override fun notifyMenuOpened() {
        // 重新生成笔刷预览
        penInfo?.let {
            generateBrushPreview(it)
            invalidate()
        }
    }

    private fun generateBrushPreview(strokeProp: CurveProp) {
        // Derives the preview height from the size thumb's position and renders the stroke into a
        // fresh bitmap.
        val startAngle = menuRes.pencilMenuSizeSeekbarStartAngle
        val endAngle = menuRes.pencilMenuSizeSeekbarEndAngle
        val width = menuRes.brushPreviewBitmapWidth
        val minHeight = menuRes.brushPreviewBitmapMinHeight
        val maxHeight = menuRes.brushPreviewBitmapMaxHeight
        // 根据尺寸滑块的角度，线性映射出预览图高度
        val fromMin = AngleUtils.adjustAngle(startAngle).toDouble()
        // Linear map from the thumb angle to a height. For example, with adjusted angles 0 to 60,
        // heights 10 to 40 and the thumb at 30, the result is 10 + 30/60 * 30 = 25.
        val fromMax = AngleUtils.adjustAngle(endAngle).toDouble()
        val toMin = minHeight.toDouble()
        val toMax = maxHeight.toDouble()
        // Both require calls throw IllegalArgumentException when the resource angles or heights
        // are reversed; equal heights are allowed and give a constant height.
        require(fromMin < fromMax) { "fromMin must be less than fromMax" }
        require(toMin <= toMax) { "toMin must be less than or equal to toMax" }
        mBrushPreviewBitmapHeight =
            (toMin + (mSizeSliderAngle - fromMin) / (fromMax - fromMin) * (toMax - toMin)).toFloat()

        // Preview settings go into a CurveProp built from strokeProp. Alpha is forced to 255 so
        // the preview is opaque whatever the alpha bar shows.
        val previewStrokeProp = CurveProp(strokeProp)
        previewStrokeProp.penAlpha = 255
        // Pencils keep their own size; every other pen type draws a stroke as thick as the bitmap
        // is tall.
        if (strokeProp.penType != PenType.PENCIL) {
            previewStrokeProp.penSize = mBrushPreviewBitmapHeight
        }

        // Both dimensions are truncated to Int, and Bitmap.createBitmap rejects a zero, so
        // brushPreviewBitmapMinHeight must be at least 1.
        val bitmap: Bitmap =
            Bitmap.createBitmap(
                width.toInt(),
                mBrushPreviewBitmapHeight.toInt(),
                Bitmap.Config.ARGB_8888
            )
        brushPreviewBitmap = bitmap
        // With no PageInkModel the new bitmap is left transparent.
        mPageInkModel?.generateBrushPreview(previewStrokeProp, bitmap)
    }

    fun setPenInfo(info: CurveProp) {
        // Only marks the preview dirty; the bitmap is rebuilt in the onDraw triggered by the
        // invalidate below.
        isBrushPreviewDirty = true
        penInfo = info

        val alphaRange = menuRes.alphaRange
        // Alpha becomes a thumb angle over menuRes.alphaRange; a missing alpha is treated as 255.
        mAlphaSliderAngle = PolarUtils.valueToAngle(
            penInfo?.penAlpha ?: 255,
            alphaRange.first,
            alphaRange.second,
            menuRes.pencilMenuAlphaSeekbarStartAngle,
            menuRes.pencilMenuAlphaSeekbarEndAngle
        )

        // The size range is chosen per pen type, so switching pens also changes the angle mapping
        // below and the accessibility range.
        mCurPenSizeInfo = menuRes.getPenSizeInfoByType(penInfo?.penType ?: PenType.INK)
        // Pen size is truncated to Int; a missing size maps to the range minimum, which puts the
        // thumb at the start angle.
        val penSize = penInfo?.penSize?.toInt() ?: mCurPenSizeInfo.minSize

        val startAngle = menuRes.pencilMenuSizeSeekbarStartAngle
        val endAngle = menuRes.pencilMenuSizeSeekbarEndAngle
        mSizeSliderAngle =
            PolarUtils.valueToAngle(
                penSize,
                mCurPenSizeInfo.minSize,
                mCurPenSizeInfo.maxSize,
                startAngle, endAngle
            )

        invalidate()
        Log.d("BrushMenuView", "setPenInfo generateBrushPreview")
        setContentDescription()
        // A missing alpha is passed as -1. updateAccessibilitySeekbarCurrentValue skips values of
        // 0 or less, so an alpha of exactly 0 is not reflected either.
        updateAccessibilitySeekbarCurrentValue(penSize, penInfo?.penAlpha ?: -1)
    }

    // 透明度监听器
    fun setAlphaListener(listener: OnQuickPenColorUpdateListener) {
        mAlphaListener = listener
    }

    // 笔尺寸监听器
    fun setPenSizeListener(listener: OnQuickPenSizeColorUpdateListener) {
        mPenSizeListener = listener
    }

    override val wrapperSector: Sector
        get() {
            // Each read has side effects: it resets the wrapper and track ovals and rebuilds both
            // seek bar hit areas.
            val gap = (menuRes.outerCircleRadius - menuRes.innerCircleRadius)
            val sector =
                QuickUtils.getSector(menuRes, menuRes.pencilMenuStartAngle, menuRes.pencilMenuEndAngle)
            mWrapperOuterOvalRect.set(sector.outerOvalRect)
            mWrapperInnerOvalRect.set(sector.innerOvalRect)
            mSliderTrackOvalRect.set(sector.outerOvalRect)
            // Insetting by half the ring width puts the thumbs on the ring's centre line. For
            // example, radii 200 and 120 give a gap of 80, an inset of 40 and a track radius of
            // 160.
            mSliderTrackOvalRect.inset(gap / 2, gap / 2)
            initSeekBarArea()
            return sector
        }

    private fun initSeekBarArea() {
        //以目前按钮外、内圆半径为基准
        val menuInnerRadius = menuRes.outerCircleRadius
        val menuOuterRadius = menuRes.innerCircleRadius

        val gap = menuRes.menuGapSize
        // Example: outer 200, inner 120 and gap 8 give (192 - 128) / 2 = 32. Both areas still span
        // radii 128 to 192 and differ only by angle.
        val seekbarWidth = (menuInnerRadius - gap - (menuOuterRadius + gap)) / 2

        // The extension angle is computed at the ring's middle radius (inner + gap + width) and
        // widens both arcs so touches on the thumb overhang at each end still hit.
        val extensionAngle =
            AngleUtils.computeExtensionAngle(seekbarWidth, menuOuterRadius + gap + seekbarWidth)

        val startAngle =
            menuRes.pencilMenuSizeSeekbarStartAngle.minusAngle(extensionAngle)
        val endAngle =
            menuRes.pencilMenuSizeSeekbarEndAngle.addAngle(extensionAngle)
        val startAngleAlphaBar =
            menuRes.pencilMenuAlphaSeekbarStartAngle.minusAngle(extensionAngle)
        val endAngleAlphaBar =
            menuRes.pencilMenuAlphaSeekbarEndAngle.addAngle(extensionAngle)

        // Both areas are centred on the wrapper oval, which is why wrapperSector sets
        // mWrapperOuterOvalRect before calling this.
        val zero = PointF(mWrapperOuterOvalRect.centerX(), mWrapperOuterOvalRect.centerY())
        mSizeSeekBarArea =
            ArcArea(menuOuterRadius + gap, menuInnerRadius - gap, startAngle, endAngle, zero)
        mAlphaSeekBarArea = ArcArea(
            menuOuterRadius + gap,
            menuInnerRadius - gap,
            startAngleAlphaBar,
            endAngleAlphaBar,
            zero
        )
    }

    private fun initPaint() {
        // Only the two slider-stroke paints and the two seek-bar stroke paints get STROKE style;
        // the size bar is filled.
        mAlphaSeekbarPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        mAlphaSliderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mAlphaSliderPaint.style = Paint.Style.STROKE
        mAlphaSliderPaint.strokeWidth = menuRes.sliderStrokeBold

        mAlphaSliderStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mAlphaSliderStrokePaint.style = Paint.Style.STROKE
        mAlphaSliderStrokePaint.strokeWidth = menuRes.sliderStrokeMiddle

        mAlphaSeekbarStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mAlphaSeekbarStrokePaint.style = Paint.Style.STROKE
        mAlphaSeekbarStrokePaint.strokeWidth = menuRes.alphaSeekbarInnerStrokeSize

        mSizeSeekbarPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mSizeSeekbarPaint.style = Paint.Style.FILL

        mSizeSliderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        mSizeSliderStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mSizeSliderStrokePaint.style = Paint.Style.STROKE
        mSizeSliderStrokePaint.strokeWidth = menuRes.sliderStrokeThin

        mSizeSeekbarStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mSizeSeekbarStrokePaint.style = Paint.Style.STROKE
        mSizeSeekbarStrokePaint.strokeWidth = menuRes.sizeSeekbarInnerStrokeSize
    }

    private fun updatePaintColor() {
        mAlphaSeekbarPaint.color = Color.WHITE
        mAlphaSliderPaint.color = Color.WHITE
        mAlphaSliderStrokePaint.color = menuRes.alphaSliderStrokeColor

        mAlphaSeekbarStrokePaint.color = menuRes.alphaSeekbarInnerStrokeColor

        mSizeSliderPaint.color = Color.WHITE
        mSizeSliderStrokePaint.color = menuRes.sizeSliderStrokeColor
        mSizeSeekbarPaint.color = menuRes.pencilSizeSeekbarBackgroundColor
        // The size bar outline shares its colour with the size thumb outline.
        mSizeSeekbarStrokePaint.color = menuRes.sizeSliderStrokeColor
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A hit on an existing thumb is recorded first. handleTouchSeekbarOnDown then
                // returns early, so grabbing a thumb does not make its value jump to the touch
                // point.
                mIsTouchAlphaSlider = mAlphaSliderRectF.contains(x, y)
                mIsTouchSizeSlider = mSizeSliderRectF.contains(x, y)
                setTouchArcMenuState(x, y)
                // 检查是否触摸在进度条上
                handleTouchSeekbarOnDown(event)
            }

            MotionEvent.ACTION_MOVE -> {
                setTouchArcMenuState(x, y)
                // 处理移动事件
                if (mIsTouchAlphaSlider) {
                    handleAlphaSeekbarEvent(event)
                }
                if (mIsTouchSizeSlider) {
                    handleSizeSeekbarEvent(event)
                }
            }

            // Clears all drag state and returns performClick's result. ACTION_CANCEL falls into
            // the else branch, leaving the flags set until the next ACTION_DOWN.
            MotionEvent.ACTION_UP -> {
                mIsTouchAlphaSlider = false
                mIsTouchSizeSlider = false
                mIsTouchMenu = false
                return performClick()
            }

            else -> {}
        }
        // The gesture is consumed while a bar is being dragged or the touch is inside the arc
        // menu.
        return mIsTouchAlphaSlider || mIsTouchSizeSlider || isTouchInArcMenu()
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * 处理按下事件，检查是否触摸在进度条上
     */
    private fun handleTouchSeekbarOnDown(event: MotionEvent) {
        // Handles a touch that lands on the track but not on a thumb: it starts dragging that bar
        // and reports the value under the finger right away.
        val x = event.x
        val y = event.y
        if (mIsTouchSizeSlider || mIsTouchAlphaSlider) return

        if (PolarUtils.isTouchInArc(x, y, mSizeSeekBarArea)) {
            mIsTouchSizeSlider = true
            handleSizeSeekbarEvent(event)
        }
        if (PolarUtils.isTouchInArc(x, y, mAlphaSeekBarArea)) {
            mIsTouchAlphaSlider = true
            handleAlphaSeekbarEvent(event)
        }
    }


    /**
     * 处理透明度进度条的触摸事件
     */
    private fun handleAlphaSeekbarEvent(event: MotionEvent) {
        // Converts a touch into an alpha value and a recoloured pen colour for the alpha listener.
        val x = event.x
        val y = event.y
        val startAngle = menuRes.pencilMenuAlphaSeekbarStartAngle
        val endAngle = menuRes.pencilMenuAlphaSeekbarEndAngle

        var touchAngle = PolarUtils.convertPlaneToPolar(
            PointF(x, y),
            PointF(mWrapperOuterOvalRect.centerX(), mWrapperOuterOvalRect.centerY())
        ).angle
        // The touch angle is clamped to the bar's adjusted angle range, so dragging past either
        // end reports the range minimum or maximum.
        touchAngle = touchAngle.coerceIn(AngleUtils.adjustAngle(startAngle), AngleUtils.adjustAngle(endAngle))

        val alphaRange = menuRes.alphaRange
        val transparency = PolarUtils.angleToValue(
            touchAngle, startAngle, endAngle,
            alphaRange.first, alphaRange.second
        )

        // The pen's RGB is kept and only the alpha is replaced; with no pen info the colour falls
        // back to red.
        val penColor = penInfo?.penColor ?: Color.RED
        val penColorResult = Color.argb(
            transparency,
            Color.red(penColor),
            Color.green(penColor),
            Color.blue(penColor)
        )

        // The listener receives both the full ARGB colour and the bare alpha.
        mAlphaListener?.update(penColorResult, transparency)
    }

    /**
     * 处理尺寸进度条的触摸事件
     */
    private fun handleSizeSeekbarEvent(event: MotionEvent) {
        // 计算触摸点的角度
        val x = event.x
        // Converts a touch into a pen size and reports it to the size listener; the local named
        // transparency holds a size within mCurPenSizeInfo's range.
        val y = event.y
        val startAngle = menuRes.pencilMenuSizeSeekbarStartAngle
        val endAngle = menuRes.pencilMenuSizeSeekbarEndAngle

        val centerPoint =
            PointF(mWrapperOuterOvalRect.centerX(), mWrapperOuterOvalRect.centerY())

        var touchAngle = PolarUtils.convertPlaneToPolar(PointF(x, y), centerPoint).angle
        touchAngle = touchAngle.coerceIn(AngleUtils.adjustAngle(startAngle), AngleUtils.adjustAngle(endAngle))

        val transparency =
            PolarUtils.angleToValue(
                touchAngle,
                startAngle,
                endAngle,
                mCurPenSizeInfo.minSize,
                mCurPenSizeInfo.maxSize
            )

        mPenSizeListener?.update(transparency)
    }

    private fun drawSizeSeekBar(canvas: Canvas): Rect {
        val startAngle = menuRes.pencilMenuSizeSeekbarStartAngle
        val endAngle = menuRes.pencilMenuSizeSeekbarEndAngle

        // The bar is filled first and then outlined with the same path, then the thumb and preview
        // are drawn on top.
        val sectorPath = drawSeekBar(canvas, startAngle, endAngle, mSizeSeekbarPaint)
        canvas.drawPath(sectorPath, mSizeSeekbarStrokePaint)

        // 绘制尺寸滑块
        drawSizeSlider(canvas, mSizeSliderAngle)
        val sectorPathRectF = RectF()
        sectorPath.computeBounds(sectorPathRectF, true)

        // The bounds are rounded outward to whole pixels and become the virtual seek bar's bounds
        // for accessibility.
        val boundsRect = Rect()
        sectorPathRectF.roundOut(boundsRect)
        return boundsRect
    }

    private fun drawAlphaSeekBar(canvas: Canvas): Rect {
        val startAngle = menuRes.pencilMenuAlphaSeekbarStartAngle
        val endAngle = menuRes.pencilMenuAlphaSeekbarEndAngle

        val startColor = menuRes.alphaSeekbarGradientStartColor
        val penColor = penInfo?.penColor ?: Color.RED
        // ORing in 0xFF000000 makes the gradient end opaque. For example, pen colour 0x80FF0000
        // becomes 0xFFFF0000.
        val endColor = 0xFF000000.toInt() or penColor

        val sectorPath = drawSeekBar(canvas, startAngle, endAngle, mAlphaSeekbarPaint)
        canvas.drawPath(sectorPath, mAlphaSeekbarStrokePaint)
        canvas.save()
        // Clipping to the arc lets the rectangular gradient and background show only inside the
        // bar; the thumb is drawn inside the same clip until restore.
        canvas.clipPath(sectorPath)
        val sectorPathRectF = RectF()
        sectorPath.computeBounds(sectorPathRectF, true)

        val mAlphaBackground = menuRes.alphaBackground
        if (mAlphaBackground != null) {
            val boundsRect = Rect()
            sectorPathRectF.roundOut(boundsRect)
            mAlphaBackground.setBounds(boundsRect)
        }

        // The gradient runs left to right across the bar's bounding box, whatever the direction of
        // the arc.
        val gradientDrawable =
            GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(startColor, endColor)
            )

        if (mAlphaBackground != null) {
            // When a background drawable exists, it is layered under the gradient and both share
            // the bar's bounds.
            val layerDrawable = LayerDrawable(arrayOf(mAlphaBackground, gradientDrawable))
            val boundsRect = Rect()
            sectorPathRectF.roundOut(boundsRect)
            layerDrawable.bounds = boundsRect
            layerDrawable.draw(canvas)
        } else {
            val boundsRect = Rect()
            sectorPathRectF.roundOut(boundsRect)
            gradientDrawable.bounds = boundsRect
            gradientDrawable.draw(canvas)
        }

        // 绘制滑块
        drawAlphaSlider(canvas, mAlphaSliderAngle)
        canvas.restore()
        val outRect = RectF()
        sectorPath.computeBounds(outRect, true)

        val boundsRect = Rect()
        outRect.roundOut(boundsRect)
        return boundsRect
    }

    private fun drawAlphaSlider(canvas: Canvas, angle: Float) {
        // The thumb centre sits on the track oval at the given angle.
        val sliderRadius = menuRes.sliderRadius
        val sliderCenterPolar = PolarPoint(mSliderTrackOvalRect.width() / 2f, angle)
        val sliderCenter = PolarUtils.convertPolarToPlane(sliderCenterPolar, mSliderTrackOvalRect)

        val sliderPath = Path().apply {
            moveTo(sliderCenter.x, sliderCenter.y)
            // The fill circle is shrunk by the stroke width so the white fill sits inside the
            // outline.
            addCircle(
                sliderCenter.x, sliderCenter.y,
                sliderRadius - menuRes.sliderStrokeMiddle,
                Path.Direction.CW
            )
        }

        val sliderStrokePath = Path().apply {
            moveTo(sliderCenter.x, sliderCenter.y)
            addCircle(
                sliderCenter.x, sliderCenter.y, sliderRadius.toFloat(),
                Path.Direction.CW
            )
        }

        canvas.drawPath(sliderPath, mAlphaSliderPaint)
        canvas.drawPath(sliderStrokePath, mAlphaSliderStrokePaint)
        // These bounds are what the next ACTION_DOWN tests to decide whether the alpha thumb was
        // grabbed.
        sliderStrokePath.computeBounds(mAlphaSliderRectF, true)
    }

    private fun drawSizeSlider(canvas: Canvas, angle: Float) {
        // Draws the size thumb, stores its bounds for touch hit tests, then draws the preview
        // bitmap centred on the thumb.
        val sliderStrokeThin = menuRes.sliderStrokeThin
        val sliderRadius = menuRes.sliderRadius

        val sliderCenterPolar = PolarPoint(mSliderTrackOvalRect.width() / 2f, angle)
        val sliderCenter = PolarUtils.convertPolarToPlane(sliderCenterPolar, mSliderTrackOvalRect)

        val sliderPath = Path().apply {
            addCircle(
                sliderCenter.x, sliderCenter.y,
                sliderRadius - sliderStrokeThin,
                Path.Direction.CW
            )
        }

        val sliderStrokePath = Path().apply {
            addCircle(
                sliderCenter.x, sliderCenter.y,
                sliderRadius.toFloat(), Path.Direction.CW
            )
        }
        sliderStrokePath.computeBounds(mSizeSliderRectF, true)

        canvas.drawPath(sliderPath, mSizeSliderPaint)
        canvas.drawPath(sliderStrokePath, mSizeSeekbarStrokePaint)

        // 绘制笔刷预览
        val bitmapWSpace = menuRes.brushPreviewBitmapWidth
        // The destination rectangle is centred on the thumb, with the configured width and the
        // height from the last generateBrushPreview, and the bitmap is scaled to fill it.
        val bitmapHSpace = mBrushPreviewBitmapHeight
        val bitmapH = bitmapHSpace / 2
        val bitmapW = bitmapWSpace / 2
        val srcR = RectF(
            sliderCenter.x - bitmapW,
            sliderCenter.y - bitmapH,
            sliderCenter.x + bitmapW,
            sliderCenter.y + bitmapH
        )
        canvas.save()
        // The preview is rotated 30 degrees about the thumb centre, and the rotation is undone by
        // the restore below.
        canvas.rotate(30f, sliderCenter.x, sliderCenter.y)
        // 绘制旋转后的图片
        canvas.drawBitmap(brushPreviewBitmap, Rect(0, 0, brushPreviewBitmap.width, brushPreviewBitmap.height), srcR, Paint())
        canvas.restore()
    }

    override fun onDraw(canvas: Canvas) {
        // The preview is rebuilt before any drawing. The flag is cleared even when penInfo is
        // null, and the lateinit preview bitmap must exist by the time drawSizeSlider runs.
        if (isBrushPreviewDirty) {
            penInfo?.let {
                generateBrushPreview(it)
            }
            isBrushPreviewDirty = false
        }
        super.onDraw(canvas)
        // Size bar, then alpha bar, then the brush icon, so the icon is painted last and sits on
        // top.
        val sizeSeekbarRectBounds = drawSizeSeekBar(canvas)
        val alphaSeekbarRectBounds = drawAlphaSeekBar(canvas)
        drawBrush(canvas)
        // The bounds passed here are used only on the first draw; later draws return early inside
        // initAccessibilityHelper.
        initAccessibilityHelper(sizeSeekbarRectBounds, alphaSeekbarRectBounds)
    }

    private fun drawBrush(canvas: Canvas) {
        val penColor = penInfo?.penColor ?: Color.RED
        // The icon is looked up by pen type and colour, with the same INK and red fallbacks as the
        // rest of the menu.
        val toolRes = menuRes.getBrushDrawable(penInfo?.penType ?: PenType.INK, penColor)
        val toolAngle = menuRes.brushAngle
        drawTool(toolRes, AngleUtils.adjustAngle(toolAngle), canvas)
    }

    fun isTouchInSizeSeekBarAccessibility(x: Float, y: Float): Boolean {
        // Uses the widened arc built in initSeekBarArea, so wrapperSector must have been read
        // before this is called.
        return PolarUtils.isTouchInArc(x, y, mSizeSeekBarArea)
    }

    fun isTouchInAlphaSeekBarAccessibility(x: Float, y: Float): Boolean {
        return PolarUtils.isTouchInArc(x, y, mAlphaSeekBarArea)
    }

    private var isInitAccessibilityHelper: Boolean = false
    private fun initAccessibilityHelper(
        sizeSeekbarRectBounds: Rect,
        alphaSeekbarRectBounds: Rect
    ) {
        // Runs once; the helper keeps the seek bar bounds from the first draw.
        if (isInitAccessibilityHelper)
            return
        // The current size value falls back to the range minimum when no pen size is known.
        val sizeRangeInfo = AccessibilityNodeInfoCompat.RangeInfoCompat(
            AccessibilityNodeInfoCompat.RangeInfoCompat.RANGE_TYPE_INT,
            mCurPenSizeInfo.minSize.toFloat(),
            mCurPenSizeInfo.maxSize.toFloat(),
            penInfo?.penSize ?: mCurPenSizeInfo.minSize.toFloat()
        )
        val sizeSeekBarAccessibilityInfo = SeekBarAccessibilityInfo(
            sizeSeekbarRectBounds, sizeRangeInfo,
            AccessibilityUtils.getSeekBarStep(sizeRangeInfo),
            menuRes.penThicknessText
        )

        val range = menuRes.alphaRange
        // 步长按透明度进度条的范围计算
        val alphaRangeInfo = AccessibilityNodeInfoCompat.RangeInfoCompat(
            AccessibilityNodeInfoCompat.RangeInfoCompat.RANGE_TYPE_INT,
            range.first.toFloat(),
            range.second.toFloat(),
            (penInfo?.penAlpha ?: range.first).toFloat()
        )
        val alphaSeekBarAccessibilityInfo = SeekBarAccessibilityInfo(
            alphaSeekbarRectBounds, alphaRangeInfo,
            AccessibilityUtils.getSeekBarStep(alphaRangeInfo),
            menuRes.penAlphaText
        )

        val brushQuickMenuAccessHelper = BrushQuickMenuAccessibilityHelper(
            this,
            sizeSeekBarAccessibilityInfo,
            alphaSeekBarAccessibilityInfo
        )
        brushQuickMenuAccessHelper.setAccessibilitySizeSeekBarProgressUpdateListener(object :
            onAccessibilitySeekBarProgressUpdateListener {

            override fun update(progress: Int, virtualViewId: Int) {
                // Accessibility progress is treated as a step added to the current pen size and
                // clamped to the range. For example, min 1, max 30, size 29 and progress 3 give
                // 30.
                val newPenSize =
                    ((penInfo?.penSize?.toInt() ?: mCurPenSizeInfo.minSize) + progress).coerceIn(
                        mCurPenSizeInfo.minSize,
                        mCurPenSizeInfo.maxSize
                    )
                mPenSizeListener?.update(newPenSize)
                updateAccessibilitySeekbarCurrentValue(newPenSize, -1)
                // The pane title carries the new value and the description is blanked, so the
                // announcement reads the number; the description is restored afterwards.
                setAccessibilityPaneTitle("$newPenSize")
                setContentDescription("")
                brushQuickMenuAccessHelper.sendAccessibilityEvent(
                    this@BrushMenuView,
                    AccessibilityEvent.TYPE_ANNOUNCEMENT
                )
                setContentDescription()
            }
        })

        brushQuickMenuAccessHelper.setAccessibilityAlphaSeekBarProgressUpdateListener(object :
            onAccessibilitySeekBarProgressUpdateListener {

            override fun update(progress: Int, virtualViewId: Int) {
                // The new alpha is the current alpha plus the step, clamped to menuRes.alphaRange.
                val newAlpha = ((penInfo?.penAlpha
                    ?: mCurPenSizeInfo.minSize) + progress).coerceIn(
                    range.first,
                    range.second
                )
                val penColor = penInfo?.penColor
                // The alpha listener is only notified when a pen colour is known.
                if (penColor != null) {
                    val color = Color.argb(
                        newAlpha,
                        Color.red(penColor),
                        Color.green(penColor),
                        Color.blue(penColor)
                    )
                    mAlphaListener?.update(color, newAlpha)
                }
                updateAccessibilitySeekbarCurrentValue(-1, newAlpha)
                // Announces alpha as a percentage of 255. For example, 128 / 255 ≈ 0.502 is
                // formatted by the locale's percent format, such as "50%".
                setAccessibilityPaneTitle(
                    String.format(
                        "%s",
                        NumberFormat.getPercentInstance()
                            .format(newAlpha.toFloat() / 255f)
                    )
                )
                setContentDescription("")
                brushQuickMenuAccessHelper.sendAccessibilityEvent(
                    this@BrushMenuView,
                    AccessibilityEvent.TYPE_ANNOUNCEMENT
                )
                setContentDescription()
            }
        })
        mBrushQuickMenuAccessHelper = brushQuickMenuAccessHelper
        // Registering the helper as delegate exposes the two virtual seek bars to accessibility
        // services.
        ViewCompat.setAccessibilityDelegate(this, brushQuickMenuAccessHelper)
        isInitAccessibilityHelper = true
    }

    private fun updateAccessibilitySeekbarCurrentValue(curPenSize: Int, curAlpha: Int) {
        // Replaces the helper's seek bar info with a copy holding the new current value; a value
        // of 0 or less leaves that bar unchanged.
        mBrushQuickMenuAccessHelper?.let {
            val rangeInfo = it.mSizeSeekBarAccessibilityInfo.rangeInfo
            if (curPenSize > 0) {
                // Size min and max come from the current pen type's range, so a pen type change is
                // reflected here too.
                val newRangeInfo = AccessibilityNodeInfoCompat.RangeInfoCompat(
                    rangeInfo.type,
                    mCurPenSizeInfo.minSize.toFloat(),
                    mCurPenSizeInfo.maxSize.toFloat(),
                    curPenSize.toFloat()
                )
                it.mSizeSeekBarAccessibilityInfo = SeekBarAccessibilityInfo(
                    it.mSizeSeekBarAccessibilityInfo.boundsInParent,
                    newRangeInfo,
                    AccessibilityUtils.getSeekBarStep(newRangeInfo),
                    menuRes.penThicknessText,
                    true
                )
            }

            // 对应步长为255 / 21 = 12
            if (curAlpha > 0) {
                // Alpha keeps its existing min and max and uses a fixed step.
                val alphaRangeInfo = it.mAlphaSeekBarAccessibilityInfo.rangeInfo
                val newRangeInfo = AccessibilityNodeInfoCompat.RangeInfoCompat(
                    alphaRangeInfo.type,
                    alphaRangeInfo.min,
                    alphaRangeInfo.max,
                    curAlpha.toFloat()
                )
                it.mAlphaSeekBarAccessibilityInfo = SeekBarAccessibilityInfo(
                    it.mAlphaSeekBarAccessibilityInfo.boundsInParent,
                    newRangeInfo,
                    12,
                    menuRes.penAlphaText,
                    true
                )
            }
        }
    }

    /**
     * Clears the pane title and sets the view description for the current pen type; nothing
     * happens without pen info.
     */
    private fun setContentDescription() {
        penInfo?.let { strokeProp ->
            setAccessibilityPaneTitle("")
            val description = menuRes.getBrushMenuAccessibilityContentDescription(strokeProp.penType)
            contentDescription = description
        }
    }

    override fun dispatchHoverEvent(event: MotionEvent): Boolean {
        // The helper gets the hover event first so hovering over the virtual seek bars is reported
        // to accessibility; otherwise the normal View handling runs.
        if (mBrushQuickMenuAccessHelper != null
            && mBrushQuickMenuAccessHelper?.dispatchHoverEvent(event) == true
        ) {
            return true
        }
        return super.dispatchHoverEvent(event)
    }
}
