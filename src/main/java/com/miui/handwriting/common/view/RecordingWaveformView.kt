/*
 * Draws a row of round-capped vertical bars centered on the view's middle line, one bar for each
 * value in amplitudes. A bar's height is its value times the view height, with a floor of 4dp.
 * Spacing and the minimum height are in dp, so they scale with screen density.
 */
package com.miui.handwriting.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class RecordingWaveformView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {
    val paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xcc_00_00_00.toInt()
            strokeWidth = 2f * resources.displayMetrics.density
            strokeCap = Paint.Cap.ROUND
        }

    /**
     * Values are read as fractions of the view height, so 0.5 gives a bar half as tall as the
     * view; values above 1 give bars taller than the view.
     */
    val amplitudes = ArrayList<Number>()

    // 这里是一根一根画，没有考虑连续绘制哦
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (amplitudes.isEmpty()) {
            return
        }
        val h = height.toFloat()
        val cy = h / 2f
        val spacing = 5f * resources.displayMetrics.density
        // Matches the paint's stroke width so the x step below lines up with how wide each bar is
        // drawn.
        val strokeWidth = 2f * resources.displayMetrics.density
        val minLineHeight = 4f * resources.displayMetrics.density
        val n = amplitudes.size
        for (i in 0 until n) {
            val amplitude = amplitudes[amplitudes.size - 1 - i].toFloat()
            // the last element of the list is drawn leftmost
            val lineLength = maxOf(amplitude * h, minLineHeight)
            // The half-stroke offset puts the first bar's left edge at x=0; at density 1 the bar
            // centers fall at 1, 8, 15 px and so on.
            val x = strokeWidth / 2f + i * (strokeWidth + spacing)
            val half = lineLength / 2f
            canvas.drawLine(x, cy - half, x, cy + half, paint)
        }
    }
}
