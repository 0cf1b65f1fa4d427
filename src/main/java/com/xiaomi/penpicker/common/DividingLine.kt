/*
 * Draws a thin horizontal divider inset 20dp from each side and 4dp from the top, inside a view
 * whose height is fixed at 8dp. The line is 0.75dp thick and uses the pen picker's dividing-line
 * colour.
 */
package com.xiaomi.penpicker.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.miui.notes.R

class DividingLine(mContext: Context, attrs: AttributeSet?) : View(mContext, attrs, 0) {

    @JvmField
    val context: Context = mContext

    @JvmField
    val paint = Paint()

    init {
        paint.color = mContext.getColor(R.color.penpicker_dividing_line_color)
        paint.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.75f, context.resources.displayMetrics)
        paint.style = Paint.Style.STROKE
    }

    public override fun onDraw(canvas: Canvas) {
        // Sizes are converted to pixels on every draw. At density 2.0, dp_20 is 40px and dp_4 is
        // 8px, so on a 300px-wide view the line runs from x=40 to x=260 at y=8.
        val dp_20 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, context.resources.displayMetrics)
        val dp_4 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, context.resources.displayMetrics)

        val path = Path().apply {
                    moveTo(dp_20, dp_4)
                    lineTo(measuredWidth - dp_20, dp_4)
                }
        canvas.drawPath(path, paint)

        super.onDraw(canvas)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The 8dp height is used regardless of heightMeasureSpec, which puts the 4dp line in the
        // vertical middle.
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, context.resources.displayMetrics)
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height.toInt(), MeasureSpec.EXACTLY))
    }
}
