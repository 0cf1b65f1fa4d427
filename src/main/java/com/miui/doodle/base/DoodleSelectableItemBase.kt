package com.miui.doodle.base

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import com.miui.doodle.base.core.IDoodle
import com.miui.doodle.base.core.IDoodleSelectableItem
import com.miui.doodle.feature.draw.DoodlePen
import com.miui.doodle.utils.DrawUtil

/**
 * An item that can be selected: it keeps its bounds in its own space (unscaled, from resetBounds),
 * maps them into canvas space through its location, scale and rotation, and hit-tests points and
 * areas there. drawAtTheTop draws the selection decorations in the item's space.
 */
abstract class DoodleSelectableItemBase(
    doodle: IDoodle,
    pen: DoodlePen,
    id: String = DoodleItemBase.generateId(),
    itemRotate: Float = 0f,
    itemScale: Float = 1f,
    location: PointF = PointF()
) : DoodleItemBase(doodle, id, pen), IDoodleSelectableItem {

    companion object {
        fun createBaseItem(
            id: String,
            hasAdded: Boolean,
            locationX: Float,
            locationY: Float,
            pivotX: Float,
            pivotY: Float,
            itemRotate: Float,
            itemScale: Float,
            item: DoodleSelectableItemBase
        ) {
            DoodleItemBase.createBaseItem(
                id, hasAdded, locationX, locationY, pivotX, pivotY, itemRotate, itemScale, item
            )
        }
    }

    override var isSelected: Boolean = false

    override val bounds: Rect = Rect()

    private val tempRectF = RectF()
    private val tempMatrix = Matrix()
    private val tempPoint = FloatArray(2)

    init {
        this.location.set(location.x, location.y)
        this.itemRotate = itemRotate
        this.itemScale = itemScale
    }

    /** Sets rect to the item's bounds in its own space, before scaling. */
    abstract fun resetBounds(rect: Rect)

    /** Sets rect to the item's bounds in its own space, scaled by itemScale about the pivot. */
    fun resetBoundsScaled(rect: Rect) {
        resetBounds(rect)
        DrawUtil.scaleRect(rect, itemScale, pivotPoint.x, pivotPoint.y)
    }

    /** The area the item covers on the canvas: scaled, rotated and moved to its location. */
    val boundsInCanvas: Rect
        get() {
            val rect = Rect()
            resetBoundsScaled(rect)
            tempRectF.set(rect)
            tempRectF.offset(location.x, location.y)
            tempMatrix.setRotate(itemRotate, location.x + pivotPoint.x, location.y + pivotPoint.y)
            tempMatrix.mapRect(tempRectF)
            tempRectF.roundOut(rect)
            return rect
        }

    override fun contains(x: Float, y: Float): Boolean {
        // Turns the point back by the item's rotation, so it can be tested against upright bounds.
        tempPoint[0] = x
        tempPoint[1] = y
        tempMatrix.setRotate(-itemRotate, location.x + pivotPoint.x, location.y + pivotPoint.y)
        tempMatrix.mapPoints(tempPoint)
        val rect = Rect()
        resetBoundsScaled(rect)
        tempRectF.set(rect)
        tempRectF.offset(location.x, location.y)
        return tempRectF.contains(tempPoint[0], tempPoint[1])
    }

    override fun contains(rect: RectF): Boolean {
        return RectF.intersects(RectF(boundsInCanvas), rect)
    }

    override fun drawAtTheTop(canvas: Canvas) {
        val count = canvas.save()
        canvas.translate(location.x, location.y)
        canvas.rotate(itemRotate, pivotPoint.x, pivotPoint.y)
        try {
            doDrawAtTheTop(canvas)
        } finally {
            canvas.restoreToCount(count)
        }
    }

    protected open fun doDrawAtTheTop(canvas: Canvas) {}
}
