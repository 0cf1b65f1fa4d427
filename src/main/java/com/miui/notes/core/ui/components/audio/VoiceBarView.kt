/*
 * Draws 18 rounded voice-recording bars, each sized from barHeights in dp, shifted left by
 * scrollOffset and shrunk toward the 3dp floor near both edges. Volume samples go through
 * updateVolume, which updates amplitude and level and turns running on. BarFrameCallback is built
 * with this view, posted to the Choreographer on attach and removed on detach or stopAnimation,
 * and it can reach the internal @JvmField state.
 */
package com.miui.notes.core.ui.components.audio

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Choreographer
import android.view.View
import com.miui.notes.R
import ih.BarFrameCallback
import m1.TextMerger
import m7.clamp
import kotlin.math.sqrt

/**
 * 语音录制时的柱状波形，共 18 根柱子。
 */
class VoiceBarView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs, 0) {

    @JvmField
    internal val density = resources.displayMetrics.density

    // ---- Paint ----

    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = context.getColor(R.color.voice_bar_active)
    }

    private val staticPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = context.getColor(R.color.voice_bar_static)
    }

    // ---- 音量驱动参数（由帧回调读写） ----

    @JvmField
    internal val barHeights = DEFAULT_BAR_HEIGHTS.copyOf()

    @JvmField
    internal var targetHeights = DEFAULT_BAR_HEIGHTS.copyOf()

    @JvmField
    internal var scrollOffset = 0f

    @JvmField
    internal var running = false

    @JvmField
    internal var paused = false

    @JvmField
    internal var amplitude = 0f

    @JvmField
    internal var level = 0f

    @JvmField
    internal var lastFrameTime = 0L

    private val barRect = RectF()

    // ---- 帧驱动 ----

    private val frameCallback = BarFrameCallback(this)

    /**
     * Reloading from resources also overwrites any colour set through setBarColor.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        activePaint.color = context.getColor(R.color.voice_bar_active)
        staticPaint.color = context.getColor(R.color.voice_bar_static)
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps a repeated attach from leaving two pending posts of the same
        // callback.
        Choreographer.getInstance().removeFrameCallback(frameCallback)
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Choreographer.getInstance().removeFrameCallback(frameCallback)
        lastFrameTime = 0L
    }

    // ---- 动画控制 API ----

    /** 停止帧回调 */
    fun stopAnimation() {
        Choreographer.getInstance().removeFrameCallback(frameCallback)
    }

    // ---- 测量 ----

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = (122f * density).toInt()
        // At density 2.75 the content is 335 × 81px (122dp wide; 77 + 4 high) before padding, and
        // resolveSize then honours the parent's spec.
        val h = (density * 28f).toInt() + 4
        setMeasuredDimension(
            resolveSize(w + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(h + paddingTop + paddingBottom, heightMeasureSpec),
        )
    }

    // ---- 音量接口 ----

    fun updateVolume(volume: Float) {
        // Volumes from 1/6 up saturate at 1; 0.1 gives 0.6, whose square root is about 0.77.
        val smoothed = (6f * volume).coerceAtMost(1f)
        amplitude = TextMerger.blend(sqrt(smoothed), 1.2f, 0.69f, amplitude * 0.31f)
        // level climbs 0.15 per call above 0.005 and drops 0.02 otherwise, kept in 0..1, so seven
        // loud calls reach 1 and fifty quiet ones bring it back to 0.
        if (volume > 0.005f) {
            level = (level + 0.15f).coerceAtMost(1f)
        } else {
            level = (level - 0.02f).coerceAtLeast(0f)
        }
        // One loud call already lifts level past 0.02, so running starts at once unless paused;
        // nothing here sets it back to false.
        if (level > 0.02f && !running && !paused) {
            running = true
        }
    }

    fun setBarColor(color: Int) { activePaint.color = color; invalidate() }

    // ---- 绘制 ----

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val bw = density * 3f
        val stride = density * 7f
        val radius = 1.5f * density
        val bhMin = density * 3f
        val bhMax = 28f * density
        val leftFadeZone = 5f * density
        val rightFadeZone = 7f * density
        val baseOffset = scrollOffset * density
        val containerRight = 122f * density

        for (i in barHeights.indices) {
            // 基准位置（相对容器左边）
            val baseX = i * stride - baseOffset
            // 两侧柱高的渐变系数
            var alpha = 1f
            // With zero offset, bar 0 at x=0 gets alpha 0; the right zone starts past 122−7−3 =
            // 112dp, so bar 16 keeps alpha 1 and bar 17 at 119dp gets (122−119−3)/7 = 0.
            if (baseX < leftFadeZone) {
                alpha = (baseX / leftFadeZone).clamp(0f, 1f)
            } else if (baseX > containerRight - rightFadeZone - bw) {
                alpha = ((containerRight - baseX - bw) / rightFadeZone).clamp(0f, 1f)
            }
            // smoothstep 曲线，过渡更平滑自然
            val eased = (3f - alpha * 2f) * (alpha * alpha)

            // Only the part above 3dp is scaled: a 20dp bar with alpha 0.5 (eased 0.5) draws
            // (20−3)×0.5+3 = 11.5dp.
            val h = ((barHeights[i] * density).clamp(bhMin, bhMax) - bhMin) * eased + bhMin

            val top = (height - h) / 2f
            val bottom = h + top
            val right = baseX + bw

            // Bars lying entirely left of 0, or starting at 122dp or beyond, are skipped.
            if (right > 0f && baseX < containerRight) {
                barRect.set(baseX, top, right, bottom)
                // 第 13 根及之后的柱子用静态色
                val paint = if (i >= 13) staticPaint else activePaint
                canvas.drawRoundRect(barRect, radius, radius, paint)
            }
        }
    }

    /**
     * All 18 defaults equal the 3dp floor used in onDraw, so untouched bars draw at minimum
     * height.
     */
    companion object {
        /** 每根柱子的默认高度（dp） */
        @JvmField
        val DEFAULT_BAR_HEIGHTS = floatArrayOf(
            3f, 3f, 3f, 3f, 3f, 3f, 3f, 3f, 3f, 3f, 3f, 3f, 3f, 3f, 3f, 3f,
            3f, 3f
        )
    }
}
