/*
 * Base state for a selection's pending edit transform: move offset, scale or rotation centre,
 * rotation in degrees and scale factor, starting at no offset and scale 1. doMove, doScale and
 * doRotate overwrite the stored values rather than adding to them. Subclasses decide how reset and
 * applyOffsetToPoint treat this state.
 */
package xc.engine.operate.edit.select.selectInfo

abstract class AbsSelectInfo {
    var mCenterX: Float = 0f
    var mCenterY: Float = 0f

    var mOffsetX: Float = 0f
    var mOffsetY: Float = 0f

    var mDegrees: Float = 0f
    var mScale: Float = 1f

    val centerX: Float
        get() = mCenterX


    val centerY: Float
        get() = mCenterY

    val offsetX: Float
        get() = mOffsetX

    val offsetY: Float
        get() = mOffsetY

    val degrees: Float
        get() = mDegrees

    val scale: Float
        get() = mScale

    abstract fun reset()

    fun doMove(offsetX: Float, offsetY: Float) {
        mOffsetX = offsetX
        mOffsetY = offsetY
    }

    abstract fun applyOffsetToPoint()

    /**
     * doScale and doRotate write the same centre fields, so whichever runs last sets the centre.
     */
    fun doScale(centerX: Float, centerY: Float, scale: Float) {
        mCenterX = centerX
        mCenterY = centerY
        mScale = scale
    }

    fun doRotate(centerX: Float, centerY: Float, degrees: Float) {
        mCenterX = centerX
        mCenterY = centerY
        mDegrees = degrees
    }
}
