package com.miui.pad.feature.notes.multihandwrite

/**
 * Applies the margin ratios that the caller passed in to the crop once the bitmap is laid out.
 */
class InitialCropRunnable(
    private val leftRatio: Float,
    private val rightRatio: Float,
    private val cropView: LeaveBlankWhiteCropView
) : Runnable {
    override fun run() {
        cropView.applyMarginRatios(leftRatio, rightRatio)
    }
}
