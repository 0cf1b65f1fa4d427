/*
 * Draws a seek bar that can show speaker time ranges over a plain track, plus small circular marks
 * at given timestamps, each placed by dividing its value by duration. setDuration,
 * setSpeakerRanges and setMarks store data and request a redraw. onDraw checks mode: in mode 0 it
 * defers to the superclass, and otherwise it first paints the track and range layer. Both paths
 * draw the marks after the superclass, so marks sit on top. Nothing is positioned until duration
 * is positive.
 */
package com.miui.notes.notesui.ui.components.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import com.miui.notes.R
import l.y
import m7.clamp

class SpeakerFilterSeekBar(context: Context, attrs: AttributeSet?) : y(context, attrs, 0) {
    companion object {
        /**
         * In RTL the fraction is measured back from end, so fraction 0.25 with start 0 and end 100
         * gives 75. Otherwise the result comes from a_2.b with end, start, fraction, start.
         */
        internal fun mapFractionToX(fraction: Float, start: Float, end: Float, rtl: Boolean): Float =
            if (rtl) end - (end - start) * fraction else com.xiaomi.onetrack.a_2.b(end, start, fraction, start)
    }

    // Mode 1 draws the track with the speaker ranges highlighted on it.
    var mode: Int = 0
        set(value) {
            // Redraws only when the mode actually changes.
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * Stays null until setSpeakerRanges is called, and onDraw skips the range layer while it is
     * null.
     */
    private var speakerRanges: List<Pair<Long, Long>>? = null
    private var duration: Long = 0
    /**
     * Read once from android:mirrorForRtl. RTL mapping applies only when this is set and the
     * layout direction is RTL (1).
     */
    private val mirrored: Boolean
    private val trackPaint: Paint
    /**
     * Used as the stroke width of both the track and range lines in onDraw.
     */
    private val trackHeight: Float
    private val rangePaint: Paint
    private var marks: List<Long> = emptyList()
    private val markFillPaint: Paint
    private val markStrokePaint: Paint
    private val markRadius: Float

    init {
        trackPaint = Paint(1).apply {
            color = context.getColor(R.color.seekbar_speaker_filter_bg)
            strokeCap = Paint.Cap.ROUND
        }
        rangePaint = Paint(1).apply {
            color = context.getColor(R.color.seekbar_speaker_filter_range)
            strokeCap = Paint.Cap.ROUND
        }
        trackHeight = this.resources.getDimension(R.dimen.seekbar_track_height)
        markFillPaint = Paint(1).apply {
            color = context.getColor(R.color.seekbar_mark_fill)
        }
        markStrokePaint = Paint(1).apply {
            color = context.getColor(R.color.seekbar_mark_stroke)
            style = Paint.Style.STROKE
            strokeWidth = 1.0f * this@SpeakerFilterSeekBar.resources.displayMetrics.density
        }
        markRadius = 2.0f * this@SpeakerFilterSeekBar.resources.displayMetrics.density
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.mirrorForRtl), 0, 0)
        try {
            this.mirrored = typedArray.getBoolean(0, false)
        } finally {
            // Recycled in finally so the typed array is released even if reading it throws.
            typedArray.recycle()
        }
    }

    private fun drawMarks(canvas: Canvas) {
        // Returning here avoids dividing by a zero duration below.
        if (marks.isEmpty() || duration <= 0L) return
        val strokeWidth = markStrokePaint.strokeWidth
        // Insets by radius plus stroke so a mark at either end stays inside the view. At density
        // 2, radius 4 and stroke 2 place marks between 6 and width minus 6.
        val startX = markRadius + strokeWidth
        val endX = width.toFloat() - markRadius - strokeWidth
        val centerY = height.toFloat() / 2.0f
        val rtl = mirrored && layoutDirection == 1
        marks.forEach { ms ->
            val fraction = ms.toFloat() / duration.toFloat()
            // Clamping keeps timestamps past duration, or negative ones, from drawing outside the
            // inset edges.
            val centerX = clamp(mapFractionToX(fraction, startX, endX, rtl), startX, endX)
            canvas.drawCircle(centerX, centerY, markRadius, markFillPaint)
            // The outline is drawn after the fill so it stays visible over it.
            canvas.drawCircle(centerX, centerY, markRadius, markStrokePaint)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (mode == 0) {
            super.onDraw(canvas)
            drawMarks(canvas)
            return
        }
        val currentDuration = duration
        val currentRanges = speakerRanges
        if (currentDuration > 0 && currentRanges != null) {
            val centerY = height.toFloat() / 2.0f
            trackPaint.strokeWidth = trackHeight
            rangePaint.strokeWidth = trackHeight
            val startX = paddingLeft.toFloat()
            val endX = (width - paddingRight).toFloat()
            canvas.drawLine(startX, centerY, endX, centerY, trackPaint)
            val rtl = mirrored && layoutDirection == 1
            currentRanges.forEach { range ->
                val rangeStart = range.first
                val rangeEnd = range.second
                // A range from 30 to 60 with duration 120 gives fractions 0.25 and 0.5, so it
                // covers the second quarter of the track.
                val fraction1 = rangeStart.toFloat() / duration.toFloat()
                val rangeStartX = mapFractionToX(fraction1, startX, endX, rtl)
                val fraction2 = rangeEnd.toFloat() / duration.toFloat()
                val rangeEndX = mapFractionToX(fraction2, startX, endX, rtl)
                canvas.drawLine(rangeStartX, centerY, rangeEndX, centerY, rangePaint)
            }
        }
        // The superclass draws after the custom track, so its own drawing lands above the ranges.
        super.onDraw(canvas)
        drawMarks(canvas)
    }

    fun setDuration(value: Long) {
        duration = value
        // Redraws only if something depends on duration: the range layer in mode 1, or existing
        // marks.
        if (mode == 1 || marks.isNotEmpty()) {
            invalidate()
        }
    }

    fun setMarks(timestamps: List<Long>) {
        marks = timestamps
        // Always redraws, because marks are drawn in every mode.
        invalidate()
    }

    fun setSpeakerRanges(ranges: List<Pair<Long, Long>>) {
        speakerRanges = ranges
        // Ranges are only drawn in mode 1, so other modes skip the redraw.
        if (mode == 1) {
            invalidate()
        }
    }
}
