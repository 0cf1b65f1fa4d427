/*
 * Draws the selection frame of a rotatable, scalable doodle item and tests touches against its
 * close and scale buttons. When the item is selected, doDrawAtTheTop builds the padded frame in
 * rectTemp and passes it to drawBorder, drawCloseButton and drawScaleButton, which share one
 * Paint. The two button helpers also record the hit areas in closeRect and scaleRect. canRotate
 * and shouldClose read those rectangles, so their answers depend on a selected draw having run
 * first.
 */
package com.miui.doodle.base

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF

import com.miui.doodle.base.core.IDoodle
import com.miui.doodle.feature.draw.DoodlePen
import com.miui.doodle.utils.DrawUtil
import com.miui.doodle.utils.UIUtils

abstract class DoodleRotatableItemBase(
    doodle: IDoodle,
    pen: DoodlePen,
    id: String = DoodleItemBase.generateId(),
    itemRotate: Float = 0f,
    itemScale: Float = 1f,
    location: PointF = PointF(),
    pivotPoint: PointF
) : DoodleSelectableItemBase(doodle, pen, id, itemRotate, itemScale, location) {

    companion object {
        /**
         * Extra hit margin around each button, multiplied by unitSize; with unitSize 2 it adds 16
         * on every side.
         */
        private const val TOUCH_PADDING = 8

        fun createBaseItem(
            id: String,
            hasAdded: Boolean,
            locationX: Float,
            locationY: Float,
            pivotX: Float,
            pivotY: Float,
            itemRotate: Float,
            itemScale: Float,
            item: DoodleRotatableItemBase
        ) {
            // Forwards all arguments unchanged, so rotatable items restore the same fields as
            // selectable ones.
            DoodleSelectableItemBase.createBaseItem(
                id,
                hasAdded,
                locationX,
                locationY,
                pivotX,
                pivotY,
                itemRotate,
                itemScale,
                item
            )
        }
    }

    override var pivotPoint = pivotPoint

    var isRotating = false
    var isScaling = false

    /**
     * Reused by the border and both buttons; each helper sets style and color again before it
     * draws.
     */
    private val paint=Paint()

    /**
     * Hit area of the close button in frame coordinates, rewritten on each selected draw and read
     * by shouldClose.
     */
    private val closeRect=RectF()
    protected var rectTemp= Rect()

    /**
     * Hit area of the scale button, rewritten on each selected draw and read by canRotate.
     */
    private val scaleRect=RectF()

    override fun doDrawAtTheTop(canvas: Canvas) {
        if (isSelected){
            // The inverse of the doodle scale keeps the frame and buttons at a fixed on-screen
            // size, while rectTemp is scaled up by the same factor so it still surrounds the item.
            val doodleSX = 1f / doodle.doodleScale
            val doodleSY = 1f / doodle.doodleScale
            val doodlePX = pivotPoint.x
            val doodlePY = pivotPoint.y

            //doodle调整了大小，需要把外框也缩放一下
            val resume = canvas.save()
            canvas.scale(doodleSX, doodleSY, doodlePX, doodlePY)
            try {
                // Item bounds go into rectTemp and are then scaled by doodleScale around the
                // pivot, which cancels the inverse canvas scale.
                resetBoundsScaled(rectTemp)
                DrawUtil.scaleRect(
                     rectTemp,
                    doodle.doodleScale,
                    pivotPoint.x,
                    pivotPoint.y
                )
                //计算框的大小
                val size = doodle.unitSize.toInt() * 20
                //绘制框
                rectTemp.left -= size
                rectTemp.top -= size
                rectTemp.right += size
                rectTemp.bottom += size
                // Each edge has now moved out by unitSize truncated to Int times 20; for example,
                // unitSize 2.7 gives 2 * 20 = 40 on every side.
                drawBorder(canvas,rectTemp)
                drawCloseButton(canvas,  rectTemp)
                drawScaleButton(canvas, rectTemp)

            } finally {
                // Because it sits in finally, the inverse scale is undone even if a draw call
                // throws, so later items aren't drawn shrunk.
                canvas.restoreToCount(resume)
            }
        }
    }
    protected fun drawBorder(canvas: Canvas, rect: Rect) {
        val doodleScale=doodle.unitSize
        paint.apply {
            style = Paint.Style.STROKE
            strokeWidth = 2 * doodleScale
            color = 0x66000000
            // This later assignment is the stroke width that takes effect; the dashes alternate 4
            // * unitSize drawn and 4 * unitSize gap.
            strokeWidth = 0.8f * doodleScale
            val size = 4 * doodleScale
            pathEffect = DashPathEffect(floatArrayOf(size, size), 0f)
        }
        canvas.drawRect(rect,paint)
    }
    protected fun drawCloseButton(canvas: Canvas, rect: Rect) {
        canvas.save()
        // With the origin on the frame's top-left corner, the button is drawn around 0,0, while
        // closeRect stays in untranslated frame coordinates.
        canvas.translate(rect.left.toFloat(), rect.top.toFloat())
        val doodleScale=doodle.unitSize
        //画关闭按钮
        val csize = 15 * doodleScale
        val cRadius = csize / 2
        val padding = TOUCH_PADDING * doodleScale
        // Square centered on the corner with half-width cRadius plus padding; with unitSize 1 that
        // is 7.5 + 8 = 15.5 on each side.
        closeRect.set(
            rect.left - cRadius - padding,
            rect.top - cRadius - padding,
            rect.left + cRadius + padding,
            rect.top + cRadius + padding
        )
        //阴影
        paint.setColor(0xffffffff.toInt())
        paint.setStyle(Paint.Style.FILL)
        paint.setShadowLayer(10.909091f * doodleScale, 0f, 7.2727275f * doodleScale, 0x14000000)
        canvas.drawCircle(0f, 0f, csize, paint)
        // Clearing the shadow here keeps it off the outline and the cross that follow.
        paint.setShadowLayer(0f, 0f, 0f, 0)
        //边框
        paint.setColor(0xf9f9f9)
        paint.setStyle(Paint.Style.STROKE)
        paint.setStrokeWidth(1 * doodleScale)
        paint.setPathEffect(null)
        canvas.drawCircle(0f, 0f, csize, paint)
        //内部
        paint.setColor(0xff000000.toInt())
        paint.setStyle(Paint.Style.FILL)
        val bWidth = 13.090909f * doodleScale
        val bHeight = 1.8181819f * doodleScale
        val bRound = 3.6363637f * doodleScale
        val bleft = -bWidth / 2
        val bRect = RectF(bleft, -bHeight / 2, bleft + bWidth, bHeight / 2)
        // Bars at 45 and then 45 + 90 = 135 degrees cross at the origin to form an X.
        canvas.rotate(45f)
        canvas.drawRoundRect(bRect, bRound, bRound, paint)
        canvas.rotate(90f)
        canvas.drawRoundRect(bRect, bRound, bRound, paint)
        canvas.restore()
    }
    protected fun drawScaleButton(canvas: Canvas, rect: Rect) {
        canvas.save()
        val doodleScale=doodle.unitSize
        val csize = 15 * doodleScale
        val cRadius = csize / 2
        val padding = TOUCH_PADDING * doodleScale
        // The origin moves to the bottom-right corner of rectTemp, opposite the close button.
        canvas.translate(rectTemp.right.toFloat(), rectTemp.bottom.toFloat())

        scaleRect.set(
            rectTemp.right - cRadius - padding,
            rectTemp.bottom - cRadius - padding,
            rectTemp.right + cRadius + padding,
            rectTemp.bottom + cRadius + padding
        )
        paint.setShadowLayer(10.909091f * doodleScale, 0f, 7.2727275f * doodleScale, 0x14000000)
        paint.setColor(0xffffffff.toInt())
        paint.setStyle(Paint.Style.FILL)
        canvas.drawCircle(0f, 0f, csize, paint)
        paint.setShadowLayer(0f, 0f, 0f, 0)

        paint.setColor(0xf9f9f9)
        paint.setStyle(Paint.Style.STROKE)
        paint.setStrokeWidth(1 * doodleScale)
        paint.setPathEffect(null)
        canvas.drawCircle(0f, 0f, csize, paint)

        paint.setColor(0xff000000.toInt())
        paint.setStyle(Paint.Style.FILL)
        val cRound = 3.6363637f * doodleScale
        val cleft = -4.818182f * doodleScale
        val ctop = -4.872727f * doodleScale
        val cWidth = 5.818182f * doodleScale
        val cHeight = 1.8181819f * doodleScale
        var cRect1 = RectF(
            cleft, ctop, cleft + cWidth, ctop + cHeight
        )
        canvas.drawRoundRect(cRect1, cRound, cRound, paint)

        // The same horizontal bar is shifted right and down to draw its second copy.
        cRect1.offset(3.7199998f * doodleScale, 7.72f * doodleScale)
        canvas.drawRoundRect(cRect1, cRound, cRound, paint)

        var cRect2 = RectF(
            ctop, cleft, ctop + cHeight, cleft + cWidth
        )
        canvas.drawRoundRect(cRect2, cRound, cRound, paint)

        cRect2.offset(7.72f * doodleScale, 3.7163637f * doodleScale)
        canvas.drawRoundRect(cRect2, cRound, cRound, paint)

        canvas.restore()
    }
    private val temp = PointF()
    /**
     * 是否可旋转
     */
    fun canRotate(x: Float, y: Float): Boolean {
        // The touch is taken relative to the item location, then rotated by -itemRotate around the
        // pivot to compare it with the unrotated scaleRect.
        val deltaX = x - location.x
        val deltaY = y - location.y
        val endTouch: PointF = DrawUtil.rotatePoint(
            temp, -itemRotate, deltaX, deltaY,
            pivotPoint.x, pivotPoint.y
        )
        return endTouch.x >= scaleRect.left && endTouch.x <= scaleRect.right && endTouch.y >= scaleRect.top && endTouch.y <= scaleRect.bottom
    }
    fun shouldClose(x: Float, y: Float): Boolean {
        val deltaX: Float = x - location.x
        val deltaY: Float = y - location.y
        val endTouch: PointF = DrawUtil.rotatePoint(
            temp, -itemRotate, deltaX, deltaY,
            pivotPoint.x, pivotPoint.y
        )
        // Rather than a single point, a 10 by 10 box around the transformed touch is tested
        // against closeRect.
        val rectF= RectF(endTouch.x -5f,endTouch.y - 5f,endTouch.x +5f,endTouch.y +5f)
        return UIUtils.detectIntersect(closeRect,rectF)
    }
}
