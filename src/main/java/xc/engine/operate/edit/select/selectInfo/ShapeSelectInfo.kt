/*
 * Selection state for one shape. It holds a save rectangle taken from the shape's getSaveRect and
 * passed through translateRectByPenPoint with false, both on construction and on the no-argument
 * reset.
 */
package xc.engine.operate.edit.select.selectInfo

import android.graphics.RectF
import xc.engine.data.pagedata.DataCurve
import xc.engine.data.pagedata.DataShape

class ShapeSelectInfo(shapeData: DataShape) : AbsSelectInfo() {

    var mShapeData: DataShape = shapeData
    var mShapeSaveRectF:RectF

    init {
        mShapeSaveRectF =  shapeData.getSaveRect()
        mShapeData.translateRectByPenPoint(mShapeSaveRectF,false)
    }

    val shapeData: DataShape
        get() = mShapeData

    val shapeSaveRectF: RectF
        get() = mShapeSaveRectF

    /**
     * Clears the offset, scale, rotation and centre, but leaves the save rectangle and the shape
     * unchanged.
     */
    fun reset(rectF: RectF?, dataCurveList: List<DataCurve>?) {
        mOffsetX = 0f
        mOffsetY = 0f
        mScale = 1f
        mDegrees = 0f
        mCenterX = 0f
        mCenterY = 0f
    }

    override fun reset() {
        mOffsetX = 0f
        mOffsetY = 0f
        mScale = 1f
        mDegrees = 0f
        mCenterX = 0f
        mCenterY = 0f
        // Takes a new rectangle from the shape, so the save rectangle follows the shape's current
        // data after a reset.
        mShapeSaveRectF = mShapeData.getSaveRect()
        mShapeData.translateRectByPenPoint(mShapeSaveRectF,false)
    }

    override fun applyOffsetToPoint() {
    }
}
