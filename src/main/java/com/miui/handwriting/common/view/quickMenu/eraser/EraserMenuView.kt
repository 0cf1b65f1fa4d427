/*
 * Draws the eraser quick-menu arc: a size seekbar along a curved track, the eraser tool icon, and
 * a round slider that shows the current size. A touch on the slider or inside the seekbar area is
 * turned into a size between ERASER_MIN_SIZE and ERASER_MAX_SIZE. That size is only sent to the
 * update listener, and the view shows it once setEraser is called, which stores size and type,
 * moves the slider and redraws. mEraserSeekBarArea is lateinit and is set only when wrapperSector
 * is read, so that getter must run before any touch hit test. The first onDraw builds the
 * accessibility helper from the drawn seekbar bounds, and setEraser later refreshes its range
 * value.
 */
package com.miui.handwriting.common.view.quickMenu.eraser

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.miui.creation.common.R
import com.miui.handwriting.common.view.quickMenu.addAngle
import com.miui.handwriting.common.view.quickMenu.minusAngle
import com.miui.handwriting.common.view.quickMenu.StylusPenQuickMenu
import com.miui.handwriting.common.view.quickMenu.accessibility.AccessibilityUtils
import com.miui.handwriting.common.view.quickMenu.accessibility.EraserQuickMenuAccessibilityHelper
import com.miui.handwriting.common.view.quickMenu.accessibility.SeekBarAccessibilityInfo
import com.miui.handwriting.common.view.quickMenu.accessibility.onAccessibilitySeekBarProgressUpdateListener
import com.miui.handwriting.common.view.quickMenu.base.ArcArea
import com.miui.handwriting.common.view.quickMenu.base.BaseMenuView
import com.miui.handwriting.common.view.quickMenu.base.PolarPoint
import com.miui.handwriting.common.view.quickMenu.base.Sector
import com.miui.handwriting.common.view.quickMenu.listener.OnQuickEraserUpdateListener
import com.miui.handwriting.common.view.quickMenu.utils.AngleUtils
import com.miui.handwriting.common.view.quickMenu.utils.PolarUtils
import com.miui.handwriting.common.view.quickMenu.utils.QuickUtils
import kotlin.math.max
import kotlin.math.min
import xc.engine.operate.canvas.track.delete.DeleteType

class EraserMenuView : BaseMenuView {

    /**
     * Guards initAccessibilityHelper so the helper is built only on the first onDraw.
     */
    private var isInitAccessibilityHelper = false

    private var mEraserQuickMenuAccessHelper: EraserQuickMenuAccessibilityHelper? = null

    private var mEraserUpdateListener: OnQuickEraserUpdateListener? = null

    /**
     * Set on ACTION_DOWN when the gesture starts on the slider or the seekbar area, and cleared on
     * ACTION_UP. ACTION_MOVE changes the size only while it is set.
     */
    private var mIsTouchSlider = false

    /**
     * Holds descent + ascent, which is usually negative because ascent is negative. drawSlider
     * subtracts half of it to center digits vertically. For example, ascent -30 and descent 8 give
     * -22, so the baseline sits 11px below the slider center.
     */
    private var mTextHeight = 0f

    /**
     * The slider stays at the seekbar start angle until setEraser maps a real size to an angle.
     */
    private var mSizeSliderAngle =
        AngleUtils.adjustAngle(menuRes.eraserMenuSizeSeekbarStartAngle)
    /**
     * Rewritten from the slider's outer circle on every draw and used for the ACTION_DOWN hit
     * test, so it stays empty until the first draw.
     */
    private val mSizeSliderRectF = RectF() // 滑块在画布的位置信息

    private lateinit var mSizeSeekbarPaint: Paint // 画滑条背景
    private lateinit var mEraserIconBackgroundPaint: Paint // 画Eraser Icon 背景
    private lateinit var mSizeSliderPaint: Paint // 画滑块
    private lateinit var mSizeSeekbarStrokePaint: Paint
    private lateinit var mEraserTextPaint: Paint
    /**
     * Built by initSeekBarArea each time wrapperSector is read; it is read by onTouchEvent and
     * isTouchInEraserSeekBarAccessibility.
     */
    private lateinit var mEraserSeekBarArea: ArcArea

    private var mEraserSize: Float = 0f
    private var mEraserType = DeleteType.POINT
    private var mEraserButtonIconColor = Color.BLACK
    private var mEraserSwitchButtonIconSize = 0f
    private var mEraserSwitchButtonIconMinSize = 0f
    private var mEraserSwitchButtonIconMaxSize = 0f

    constructor(context: Context) : this(context, null)

    constructor(context: Context, anchor: StylusPenQuickMenu?): super(context, anchor) {
        initPaint()
        updatePaintColor()
        mEraserSwitchButtonIconSize = menuRes.eraserIconSize
        mEraserSwitchButtonIconMinSize = mEraserSwitchButtonIconSize
        // The maximum icon size is 10% above the minimum, so 40 becomes 44.
        mEraserSwitchButtonIconMaxSize = mEraserSwitchButtonIconMinSize * 1.1f

        // Widens the menu span by mArcExtensionAngle on both ends.
        mMenuStartAngle = menuRes.eraserMenuStartAngle.minusAngle(mArcExtensionAngle)
        mMenuEndAngle = menuRes.eraserMenuEndAngle.addAngle(mArcExtensionAngle)

        contentDescription = context.getString(R.string.creation_tool_eraser)
    }

    /**
     * Ignores the incoming specs and always measures a square twice the outer radius. The radius
     * is truncated first, so 150.7 gives 300x300.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = menuRes.outerCircleRadius.toInt() * 2
        val height = menuRes.outerCircleRadius.toInt() * 2
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    fun setEraserUpdateListener(listener: OnQuickEraserUpdateListener) {
        this.mEraserUpdateListener = listener
    }

    /**
     * LINE gets the selected background and a white icon; every other type gets the seekbar
     * background and a black icon. The slider angle is derived from the size, then the view
     * redraws and the accessibility range is refreshed.
     */
    fun setEraser(type: DeleteType, size: Float) {

        mEraserSize = size
        mEraserType = type

        mEraserIconBackgroundPaint.color = if (type == DeleteType.LINE) {
            // 整笔擦
            menuRes.eraserSwitchButtonSelectedColor
        } else {
            menuRes.pencilSizeSeekbarBackgroundColor
        }

        mEraserButtonIconColor = if (type == DeleteType.LINE) { // 整笔擦选中时，icon图标为白色
            Color.WHITE
        } else {
            Color.BLACK
        }

        val startAngle = menuRes.eraserMenuSizeSeekbarStartAngle
        val endAngle = menuRes.eraserMenuSizeSeekbarEndAngle

        // The size is truncated before mapping, so 12.9 is placed at the angle for 12.
        mSizeSliderAngle = PolarUtils.valueToAngle(size.toInt(),
            ERASER_MIN_SIZE, ERASER_MAX_SIZE,
            startAngle, endAngle
        )
        invalidate()
        updateAccessibilitySeekbarCurrentValue(size)
    }

    /**
     * Draw order matters: the seekbar goes first, the icon next and the slider on top. The seekbar
     * bounds feed accessibility setup, which only acts on the first call.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val eraserSizeSeekbarRectBounds: Rect = drawSizeSeekBar(canvas)
        drawEraser(canvas)
        drawSlider(canvas)
        initAccessibilityHelper(eraserSizeSeekbarRectBounds)
    }

    /**
     * Every read has side effects: it resets the wrapper ovals, sets the slider track and rebuilds
     * the seekbar hit area. The track is the outer oval inset by half the ring thickness. For
     * example, outer radius 150 and inner radius 90 give an inset of 30 and a track radius of 120.
     */
    override val wrapperSector: Sector
        get() {
        val seekBarHeight = menuRes.outerCircleRadius - menuRes.innerCircleRadius
        val tempSector = QuickUtils.getSector(menuRes,
            menuRes.eraserMenuStartAngle,
            menuRes.eraserMenuEndAngle)
        // wrapper 外圆弧
        mWrapperOuterOvalRect.set(tempSector.outerOvalRect)
        // wrapper 内圆弧
        mWrapperInnerOvalRect.set(tempSector.innerOvalRect)
        // slider 轨道
        mSliderTrackOvalRect.set(tempSector.outerOvalRect)
        mSliderTrackOvalRect.inset(seekBarHeight / 2f, seekBarHeight / 2f)

        initSeekBarArea()
        return tempSector
    }
    /**
     * Shrinks the ring by menuGapSize on both sides and extends its angles by the angle half its
     * thickness subtends at the mid radius, so touches on the rounded ends count. For example,
     * radii 150/90 with gap 5 give 145/95, a thickness of 50 and a mid radius of 120.
     */
    private fun initSeekBarArea() {
        val r = menuRes
        val wholeR = r.outerCircleRadius
        val innerR = r.innerCircleRadius
        val circleGap = r.menuGapSize
        // seekBar 外圆弧半径
        val seekBarOuterRadius = wholeR - circleGap
        // seekBar 内圆弧半径
        val seekBarInnerRadius = innerR + circleGap
        val seekBarHeight = seekBarOuterRadius - seekBarInnerRadius
        val seekBarR = seekBarInnerRadius + seekBarHeight / 2
        val seekbarAngle = AngleUtils.computeExtensionAngle(seekBarHeight / 2f, seekBarR)

        val startAngle = menuRes.eraserMenuSizeSeekbarStartAngle.minusAngle(seekbarAngle)
        val endAngle = menuRes.eraserMenuSizeSeekbarEndAngle.addAngle(seekbarAngle)

        val centerP = PointF(mWrapperOuterOvalRect.centerX(), mWrapperOuterOvalRect.centerY())

        mEraserSeekBarArea = ArcArea(seekBarInnerRadius, seekBarOuterRadius, startAngle, endAngle, centerP)
    }

    private fun initPaint() {
        mSizeSeekbarPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mSizeSeekbarPaint.style = Paint.Style.FILL
        mEraserIconBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mEraserIconBackgroundPaint.style = Paint.Style.FILL
        mSizeSliderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mSizeSeekbarStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mSizeSeekbarStrokePaint.style = Paint.Style.STROKE
        mSizeSeekbarStrokePaint.strokeWidth = menuRes.sizeSeekbarInnerStrokeSize
        mEraserTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mEraserTextPaint.textSize = menuRes.eraserDrawTextSize
        mEraserTextPaint.textAlign = Paint.Align.CENTER
        // The metrics are read after textSize is set, so they match the drawn digits.
        val fontMetrics = mEraserTextPaint.fontMetrics
        mTextHeight = fontMetrics.descent + fontMetrics.ascent
    }

    /**
     * These are default colours; setEraser later replaces the icon background colour according to
     * the type.
     */
    private fun updatePaintColor() {
        mSizeSeekbarPaint.color = menuRes.pencilSizeSeekbarBackgroundColor
        mEraserIconBackgroundPaint.color = menuRes.pencilSizeSeekbarBackgroundColor
        mSizeSliderPaint.color = Color.WHITE
        mSizeSeekbarStrokePaint.color = menuRes.sizeSliderStrokeColor
        mEraserTextPaint.color = Color.BLACK
    }

    /**
     * On ACTION_DOWN a miss on the slider falls back to the seekbar arc test, which jumps the size
     * straight to the touched angle. ACTION_UP resets the state and returns the performClick
     * result. Other actions return true while the slider is held or the touch is in the arc menu.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            (MotionEvent.ACTION_DOWN) -> {
                setTouchArcMenuState(x, y)
                // Uses slider bounds cached by the previous drawSlider.
                mIsTouchSlider = mSizeSliderRectF.contains(x, y)
                if (!mIsTouchSlider) {
                    if (PolarUtils.isTouchInArc(x, y, mEraserSeekBarArea)) {
                        mIsTouchSlider = true
                        handleSizeSeekbarEvent(event)
                    }
                }
            }
            (MotionEvent.ACTION_MOVE) -> {
                setTouchArcMenuState(x, y)
                if (mIsTouchSlider) {
                    handleSizeSeekbarEvent(event)
                }
            }
            (MotionEvent.ACTION_UP) -> {
                mIsTouchSlider = false
                mIsTouchMenu = false
                return performClick()
            }
        }
        Log.d(TAG,"onTouchEvent isTouchInArcMenu ${isTouchInArcMenu()}")
        return mIsTouchSlider || isTouchInArcMenu()
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * Converts the touch to a polar angle around the wrapper center, clamps it to the seekbar
     * range, maps it to a size and always reports POINT type. mEraserSize is not changed here; the
     * slider moves only when setEraser is called back.
     */
    private fun handleSizeSeekbarEvent(event: MotionEvent) {
        val x = event.x
        val y = event.y
        val startAngle = menuRes.eraserMenuSizeSeekbarStartAngle
        val endAngle = menuRes.eraserMenuSizeSeekbarEndAngle
        val polarPoint = PolarUtils.convertPlaneToPolar(PointF(x, y), PointF(mWrapperOuterOvalRect.centerX(), mWrapperOuterOvalRect.centerY()))
        // Clamping makes a drag past either end report the min or max size rather than wrapping.
        val angle = polarPoint.angle.coerceIn(
            AngleUtils.adjustAngle(startAngle),
            AngleUtils.adjustAngle(endAngle))
        val eraserSize = PolarUtils.angleToValue(
            angle,
            startAngle, endAngle,
            ERASER_MIN_SIZE, ERASER_MAX_SIZE
        )
        mEraserUpdateListener?.onUpdate( DeleteType.POINT, eraserSize.toFloat())
    }

    /**
     * Fills the seekbar path, then outlines it with the stroke paint. Its bounds are rounded
     * outward to whole pixels for the accessibility node.
     */
    private fun drawSizeSeekBar(canvas: Canvas): Rect {
        val sizeSeekBarStartAngle = menuRes.eraserMenuSizeSeekbarStartAngle
        val sizeSeekBarEndAngle = menuRes.eraserMenuSizeSeekbarEndAngle
        val sizeSeekBarSlidePath = drawSeekBar(
            canvas, sizeSeekBarStartAngle,
            sizeSeekBarEndAngle,
            mSizeSeekbarPaint
        )
        canvas.drawPath(sizeSeekBarSlidePath, mSizeSeekbarStrokePaint)

        val r = RectF()
        sizeSeekBarSlidePath.computeBounds(r, true)
        val res = Rect()
        r.roundOut(res)
        return res
    }

    /**
     * Places the slider at the track radius and the current angle. The white fill uses the radius
     * minus the stroke width, the outline uses the full radius, and the label is the truncated
     * size.
     */
    private fun drawSlider(canvas: Canvas) {
        val strokeWidth = menuRes.sliderStrokeThin
        val r = menuRes.sliderRadius

        val p = PolarPoint(mSliderTrackOvalRect.width() / 2, mSizeSliderAngle)
        val cp = PolarUtils.convertPolarToPlane(p, mSliderTrackOvalRect)

        val whitePath = Path()
        whitePath.addCircle(cp.x, cp.y, r - strokeWidth, Path.Direction.CW)
        val strokePath = Path()
        strokePath.addCircle(cp.x, cp.y, r.toFloat(), Path.Direction.CW)

        strokePath.computeBounds(mSizeSliderRectF, true) // 缓存可点击区域

        canvas.drawPath(whitePath, mSizeSliderPaint)
        canvas.drawPath(strokePath, mSizeSeekbarStrokePaint)
        // 绘制滑块上的数字
        canvas.drawText("${mEraserSize.toInt()}", cp.x, cp.y - mTextHeight / 2, mEraserTextPaint)
    }

    private fun drawEraser(canvas: Canvas) {
        val eraserAngle = AngleUtils.adjustAngle(menuRes.eraserAngle)
        drawTool(menuRes.eraserDrawable, eraserAngle, canvas)
    }

    fun getEraserSize() = mEraserSize

    fun isTouchInEraserSeekBarAccessibility(x: Float, y: Float) = PolarUtils.isTouchInArc(x, y, mEraserSeekBarArea)

    /**
     * The initial accessibility range uses mEraserSize as it is on the first draw. The helper
     * becomes the view's accessibility delegate and receives hover events.
     */
    private fun initAccessibilityHelper(eraserSeekbarRectBounds: Rect) {
        if (isInitAccessibilityHelper) {
            return
        }
        val rangeInfo = AccessibilityNodeInfoCompat.RangeInfoCompat(
            AccessibilityNodeInfoCompat.RangeInfoCompat.RANGE_TYPE_INT,
            ERASER_MIN_SIZE.toFloat(), ERASER_MAX_SIZE.toFloat(), mEraserSize
        )
        val seekbarAccessibilityInfo = SeekBarAccessibilityInfo(
            eraserSeekbarRectBounds, rangeInfo,
            AccessibilityUtils.getSeekBarStep(rangeInfo),
            menuRes.eraserSizeText
        )
        val helper = EraserQuickMenuAccessibilityHelper(this, seekbarAccessibilityInfo)
        helper.setAccessibilityEraserSeekBarProgressUpdateListener(object : onAccessibilitySeekBarProgressUpdateListener{
            override fun update(step: Int, virtualViewId: Int) {
                // The step is added to the current size and clamped to 4..32; for example, size 30
                // plus step 5 gives 35, which is clamped to 32.
                val size = step + mEraserSize
                val sizeValue = max(min(size, ERASER_MAX_SIZE.toFloat()), ERASER_MIN_SIZE.toFloat())
                // Reports the current type, unlike touch dragging, which always reports POINT.
                mEraserUpdateListener?.onUpdate(mEraserType, sizeValue)
                updateAccessibilitySeekbarCurrentValue(sizeValue)
                // Puts the number in the pane title and clears the description so the announcement
                // speaks only the value; setContentDescription restores both afterward.
                accessibilityPaneTitle = sizeValue.toInt().toString()
                contentDescription = ""
                helper.sendAccessibilityEvent(
                    this@EraserMenuView,
                    AccessibilityEvent.TYPE_ANNOUNCEMENT
                )
                setContentDescription()
            }

        })
        mEraserQuickMenuAccessHelper = helper
        ViewCompat.setAccessibilityDelegate(this, helper)
        isInitAccessibilityHelper = true
    }

    /**
     * Does nothing before the helper exists and ignores sizes of zero or less. Otherwise it
     * replaces the info object with a new range built on the same bounds.
     */
    private fun updateAccessibilitySeekbarCurrentValue(curEraserSize: Float) {
        val helper = mEraserQuickMenuAccessHelper ?: return

        val info = helper.mEraserSeekBarAccessibilityInfo
        val old = info.rangeInfo
        if (curEraserSize > 0) {
            val tempRange = AccessibilityNodeInfoCompat.RangeInfoCompat(
                old.type,
                ERASER_MIN_SIZE.toFloat(), ERASER_MAX_SIZE.toFloat(), curEraserSize
            )
            helper.mEraserSeekBarAccessibilityInfo =
                SeekBarAccessibilityInfo(
                    info.boundsInParent,
                    tempRange,
                    AccessibilityUtils.getSeekBarStep(tempRange),
                    menuRes.eraserSizeText, true
                )
        }
    }

    private fun setContentDescription() {
        accessibilityPaneTitle = ""
        contentDescription =
            context.resources.getString(R.string.creation_tool_eraser)
    }

    /**
     * Hover events go to the helper first and fall back to the default handling when there is no
     * helper or it does not consume them.
     */
    override fun dispatchHoverEvent(event: MotionEvent): Boolean {
        if (mEraserQuickMenuAccessHelper != null
            && mEraserQuickMenuAccessHelper?.dispatchHoverEvent(event)!!) {
            return true
        }
        return super.dispatchHoverEvent(event)
    }

    override fun notifyMenuOpened() {
    }

}
