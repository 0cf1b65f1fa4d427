package com.miui.notes.notesui.feature.note.presentation.list.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A [FrameLayout] that clips child drawing horizontally to its padded
 * bounds, while **allowing** child views to extend vertically beyond the
 * top / bottom edges.
 *
 * - Horizontal clipping happens in [dispatchDraw].
 * - Vertical overflow is allowed by disabling ViewGroup clip-to-bounds.
 */
class ClipBoundaryFrameLayout(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs, 0) {
    /**
     * Without turning these off, the ViewGroup clips children to its bounds and padding, which
     * would cut off the vertical overflow this layout exists to allow.
     */
    init {
        clipChildren = false
        clipToPadding = false
    }

    override fun dispatchDraw(canvas: Canvas) {
        val save = canvas.save()
        // Only the left and right padding edges clip. The ±65535 top and bottom limits are a
        // margin large enough that vertical overflow is never cut.
        canvas.clipRect(paddingLeft, -65535, width - paddingRight, height + 65535)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }
}
