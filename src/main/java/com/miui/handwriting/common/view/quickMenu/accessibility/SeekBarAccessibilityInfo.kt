/*
 * Bundles what one virtual slider node reports: its bounds in the host, its range, its scroll
 * step, its label, and whether set-progress is offered.
 */
package com.miui.handwriting.common.view.quickMenu.accessibility

import android.graphics.Rect
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

data class SeekBarAccessibilityInfo(
    val boundsInParent: Rect,
    val rangeInfo: AccessibilityNodeInfoCompat.RangeInfoCompat,
    val step: Int,
    val contentDescription: String,
    val isUpdateProgress : Boolean = false
)
