/*
 * Caps a ScrollView's height: a positive maxHeightPx replaces the parent's height spec with an
 * AT_MOST spec of that size so taller content scrolls, while zero or a negative value keeps the
 * parent's spec.
 */
package com.miui.notes.notesui.feature.common.voicemodule

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class MaxHeightScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs, 0) {
    var maxHeightPx: Int = -1

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val limit = maxHeightPx
        val constrainedSpec = if (limit > 0) {
            MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST)
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, constrainedSpec)
    }
}
