/*
 * Selection state for a list of curves. It keeps a running move total in mOffsetPointF beside the
 * pending offset inherited from the base class.
 */
package xc.engine.operate.edit.select.selectInfo

import android.graphics.PointF
import xc.engine.data.pagedata.DataCurve

class MultiSelectInfo(dataList: List<DataCurve>) : AbsSelectInfo() {

    var mDataList: List<DataCurve>? = dataList

    var mOffsetPointF = PointF()

    val offsetPointF: PointF
        get() = mOffsetPointF

    fun setDataList(dataList: List<DataCurve>?) {
        mDataList = dataList
    }

    /**
     * Clears the accumulated point, pending offset, scale and rotation, but keeps the centre and
     * the curve list.
     */
    override fun reset() {
        mOffsetPointF[0f] = 0f
        mOffsetX = 0f
        mOffsetY = 0f
        mScale = 1f
        mDegrees =0f
    }

    // Accumulates the pending move offset into the point and clears it.
    override fun applyOffsetToPoint() {
        // For example, a point of (10, 5) with a pending offset of (3, -2) becomes (13, 3).
        mOffsetPointF.x = mOffsetPointF.x + mOffsetX
        mOffsetPointF.y = mOffsetPointF.y + mOffsetY
        mOffsetX = 0f
        mOffsetY = 0f
    }
}
