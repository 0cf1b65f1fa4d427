package com.miui.pad.feature.notes.multihandwrite

/**
 * Left and right margins of the crop, each as a fraction of the base width.
 */
data class MarginRatios(val leftRatio: Float, val rightRatio: Float)
