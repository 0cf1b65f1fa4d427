/*
 * Works out a slider's accessibility step from its range: a span divisible by 20 moves in
 * twentieths, and any other span moves by 1.
 */
package com.miui.handwriting.common.view.quickMenu.accessibility

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

object AccessibilityUtils {
     /**
      * @param rangeInfo
      * @return seekbar step
      */
     fun getSeekBarStep(rangeInfo: AccessibilityNodeInfoCompat.RangeInfoCompat): Int {
         val diff: Float = rangeInfo.max - rangeInfo.min
         // For example, min 0 and max 100 give diff 100, and 100 % 20 is 0, so the step is 5; max
         // 99 gives 1, and an empty range gives 0.
         return when {
             (diff % 20).toInt() == 0 -> {
                 diff.toInt() / 20
             }
             else -> {
                 1
             }
         }
     }
}
