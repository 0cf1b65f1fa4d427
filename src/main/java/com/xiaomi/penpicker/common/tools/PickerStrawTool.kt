/*
 * Shows the picker_straw image in an IconView. The view takes the full size it is offered, while
 * the icon is measured as an exact square whose side is the smaller offered size.
 */
package com.xiaomi.penpicker.common.tools

import android.content.Context
import android.util.AttributeSet
import com.miui.notes.R
import kotlin.math.min
import widget.IconView

class PickerStrawTool(context: Context, attrs: AttributeSet?) : IconView(context, attrs) {
    init {
        setImageResource(R.drawable.picker_straw)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // For example, if 120 by 80 is offered, the view becomes 120x80 and the icon 80x80.
        val size = min(width, height)
        val measureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        getIcon().measure(measureSpec, measureSpec)
        setMeasuredDimension(width, height)
    }
}
