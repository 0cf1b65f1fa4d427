/*
 * Abstract base view for an arc-shaped menu. On each draw it fills the subclass's wrapperSector in
 * the menu background color, and it offers drawing helpers to subclasses. getSectorPath builds a
 * ring segment with rounded ends, and drawSeekBar reuses it for a track inset from the wrapper
 * ring. setDrawableBounds and drawTool place and rotate icons on mSliderTrackOvalRect. Subclasses
 * must fill the wrapper and slider oval rects and the menu angles, which setTouchArcMenuState uses
 * to record whether a touch falls in the arc.
 */
package com.miui.handwriting.common.view.quickMenu.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View

import com.miui.handwriting.common.view.quickMenu.StylusPenQuickMenu
import com.miui.handwriting.common.view.quickMenu.utils.AngleUtils
import com.miui.handwriting.common.view.quickMenu.utils.PenMenuRes
import com.miui.handwriting.common.view.quickMenu.utils.PolarUtils

abstract class BaseMenuView(context: Context, protected val anchor: StylusPenQuickMenu?) :
    View(context) {
    protected lateinit var mPaint: Paint
    protected var mArcExtensionAngle: Float
    protected var mMenuStartAngle = 0f
    protected var mMenuEndAngle = 0f
    protected val mWrapperOuterOvalRect = RectF()
    protected val mWrapperInnerOvalRect = RectF()
    protected val mSliderTrackOvalRect = RectF()
    protected val menuRes: PenMenuRes = PenMenuRes(context)
    protected val mMenuInnerCircleRadius = menuRes.innerCircleRadius
    protected val mMenuCutDiagramOuterCircleRadius = menuRes.brushOuterCircleRadius
    protected var mIsTouchMenu = false
    /**
     * Read on every onDraw, so a subclass must have it ready before its first draw.
     */
    abstract val wrapperSector: Sector

    /**
     * initPaint must run before updatePaintColor, which reads the lateinit mPaint.
     */
    init {
        initPaint()
        updatePaintColor()
        val outCircleSize = menuRes.outerCircleRadius
        val innerCircleSize = menuRes.innerCircleRadius
        // Passes half the ring thickness and the radius of the ring's middle line; for example,
        // outer 100 and inner 60 give 20 and 80.
        mArcExtensionAngle = AngleUtils.computeExtensionAngle(
            (outCircleSize - innerCircleSize) / 2,
            (outCircleSize - innerCircleSize) / 2 + innerCircleSize
        )
    }

    abstract fun notifyMenuOpened()

    /**
     * The wrapper is drawn here, so a subclass that calls super first paints its own content on
     * top of it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawWrapperArc(canvas)
    }

    private fun initPaint() {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    private fun updatePaintColor() {
        mPaint.color = menuRes.menuBackgroundColor
    }

    protected fun getSectorPath(sector: Sector): Path {
        val (startAngle, endAngle, oval, innerOval, outRadius, innerRadius) = sector

        val centerX = oval.width() / 2.0f + oval.left
        val centerY = oval.height() / 2.0f + oval.top
        val mStartAngle = AngleUtils.adjustAngle(startAngle)
        val mEndAngle = AngleUtils.adjustAngle(endAngle)
        // Sweep is the difference of the adjusted angles; if adjustAngle leaves 200 and 340 as
        // they are, the sweep is 140.
        val angle = mEndAngle - mStartAngle
        val path = Path()
        path.moveTo(centerX, centerY)
        path.addArc(oval, mStartAngle, angle)
        // Runs the inner arc backwards from the end angle, so the outline continues from the outer
        // arc's end and closes into a band.
        path.arcTo(innerOval, mEndAngle, -1 * angle)
        path.close()

        // Round off both ends of the sector with circles centred on the ring's middle line
        val desCircle1Path = Path()
        // Each cap has a radius of half the band thickness and is centred on the middle line; for
        // example, radii 100 and 60 give caps of radius 20 at 80, which touch both edges.
        val circleRadius = (outRadius - innerRadius) / 2
        val circleCenterRadius: Float = circleRadius + innerRadius
        val circle1CenterPolar = PolarPoint(circleCenterRadius, mStartAngle)
        val circle1PlanePoint: PointF = PolarUtils.convertPolarToPlane(circle1CenterPolar, oval)
        desCircle1Path.addCircle(
            circle1PlanePoint.x,
            circle1PlanePoint.y,
            circleRadius,
            Path.Direction.CW
        )
        // Starts as a copy of the first cap, so this path ends up holding both caps.
        val desCircle2Path = Path(desCircle1Path)
        val circle2CenterPolar = PolarPoint(circleCenterRadius, mEndAngle)
        val circle2PlanePoint: PointF = PolarUtils.convertPolarToPlane(circle2CenterPolar, oval)
        desCircle2Path.addCircle(
            circle2PlanePoint.x,
            circle2PlanePoint.y,
            circleRadius,
            Path.Direction.CW
        )

        // The unions merge the caps into the band, rounding both ends.
        path.op(desCircle1Path, Path.Op.UNION);
        path.op(desCircle2Path, Path.Op.UNION);
        return path
    }

    private fun drawWrapperArc(canvas: Canvas) {
        val wrapperSectorPath = getSectorPath(wrapperSector)
        canvas.drawPath(wrapperSectorPath, mPaint)
    }

    protected fun drawSeekBar(
        canvas: Canvas,
        startAngle: Float,
        endAngle: Float,
        paint: Paint
    ): Path {

        // Shrinks the wrapper ring by menuGapSize on each side: the outer rect is inset and the
        // inner rect outset. For example, a ring from 60 to 100 with a gap of 4 gives a track from
        // 64 to 96.
        val sliderTrackOuterOvalRect = RectF(mWrapperOuterOvalRect)
        sliderTrackOuterOvalRect.inset(menuRes.menuGapSize, menuRes.menuGapSize)
        val sliderTrackInnerOvalRect = RectF(mWrapperInnerOvalRect)
        sliderTrackInnerOvalRect.inset(-menuRes.menuGapSize, -menuRes.menuGapSize)

        val seekBarPath = getSectorPath(
            Sector(
                startAngle,
                endAngle,
                sliderTrackOuterOvalRect,
                sliderTrackInnerOvalRect,
                sliderTrackOuterOvalRect.width() / 2.0f,
                sliderTrackInnerOvalRect.width() / 2.0f,
            )
        )
        canvas.drawPath(seekBarPath, paint)
        // Returns the path as well as drawing it, so the caller can reuse the track shape.
        return seekBarPath
    }

    /**
     * Keeps the drawable's aspect ratio at the given height and centres it on the slider-track
     * circle at the given angle; for example, 30x60 at height 40 gives width 20.
     */
    protected fun setDrawableBounds(element: Drawable, height: Float, angle: Float): PointF {
        // A zero minimum height would divide by zero, so the method returns the origin and leaves
        // the bounds untouched.
        if (element.minimumHeight == 0) {
            return PointF(0f, 0f)
        }
        val width = element.minimumWidth / element.minimumHeight.toFloat() * height
        val irregularModeSliderPolar = PolarPoint(mSliderTrackOvalRect.width() / 2.0f, angle)
        val irregularModeSliderPoint: PointF =
            PolarUtils.convertPolarToPlane(irregularModeSliderPolar, mSliderTrackOvalRect)
        val brushIconBounds = RectF(
            irregularModeSliderPoint.x - width / 2.0f,
            irregularModeSliderPoint.y - height / 2.0f,
            irregularModeSliderPoint.x + width / 2.0f,
            irregularModeSliderPoint.y + height / 2.0f
        )
        val boundsRectF = Rect()
        // roundOut takes the enclosing integer rect, so rounding never trims the icon.
        brushIconBounds.roundOut(boundsRectF)
        element.bounds = boundsRectF
        return irregularModeSliderPoint
    }

    protected fun drawTool(tool: Drawable, angle: Float, canvas: Canvas) {
        val brushInnerCircleRadius = menuRes.brushInnerCircleRadius

        val element = tool

        // Icon height is the gap between the brush outer and inner radii.
        val point = setDrawableBounds(
            element,
            menuRes.brushOuterCircleRadius - brushInnerCircleRadius, angle
        )
        canvas.save()
        val clipPath = Path()
        // The clip is the outer rect minus a circle of the inner wrapper radius, centred at half
        // the rect's width and height, so the icon is hidden inside the ring's hole.
        clipPath.addRect(mWrapperOuterOvalRect, Path.Direction.CW)
        val innerRoundPath = Path()
        innerRoundPath.addCircle(
            mWrapperOuterOvalRect.width() / 2f,
            mWrapperOuterOvalRect.height() / 2f,
            mWrapperInnerOvalRect.width() / 2f,
            Path.Direction.CW
        )
        clipPath.op(innerRoundPath, Path.Op.DIFFERENCE)
        canvas.clipPath(clipPath)
        // Rotates about the icon centre by angle minus 270, so angle 270 leaves it upright and
        // angle 180 turns it by -90.
        canvas.rotate(angle - 180 - 90, point.x, point.y)
        element.draw(canvas)
        // Restore pairs with save and drops both the clip and the rotation.
        canvas.restore()
    }

    fun isTouchInArcMenu() = mIsTouchMenu

    /**
     * Tests against the inner circle radius and the brush outer radius, between the menu start and
     * end angles, around the wrapper's centre; isTouchInArcMenu returns this until the next call.
     */
    protected fun setTouchArcMenuState(touchX: Float, touchY: Float) {
        mIsTouchMenu =
            PolarUtils.isTouchInArc(
                touchX,
                touchY,
                mMenuInnerCircleRadius,
                mMenuCutDiagramOuterCircleRadius,
                mMenuStartAngle,
                mMenuEndAngle,
                PointF(mWrapperOuterOvalRect.centerX(), mWrapperOuterOvalRect.centerY()),
            )
    }
}
