/*
 * Draws five stroked ring outlines, each scaled to fit the view and centered, rotated about the
 * view center by its own angle and composited with its own opacity. The shapes are fixed paths in
 * reference coordinates. loadConfig replaces each ring's opacity, stroke width, cycle duration,
 * direction, visibility and colors, while onSizeChanged rescales the paths and rebuilds the
 * gradients. A frame callback is posted to Choreographer while the view is attached, unless stop()
 * was called. onDraw draws nothing until fitPathsToSize has run.
 */
package com.miui.notes.core.ui.components.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import b60.FrameTicker
import ih.RingData
import m7.clamp
import org.json.JSONObject

/**
 * 多环旋转视图：由 Choreographer 帧回调驱动，各环参数可由 JSON 配置。
 * 外部调用 stop() 停止帧回调。
 */
class MultiRingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Held as one instance so the same callback can be removed and posted again.
     */
    private val frameCallback = FrameTicker(this, 2)

    private val density = context.resources.displayMetrics.density
    /**
     * Once stop() sets this, attaching again no longer restarts frame callbacks.
     */
    private var stopped = false

    private val matrix = android.graphics.Matrix()
    private val bounds = RectF()
    /**
     * Stays false until paths are fitted to a non-zero size. loadConfig resets it, so old geometry
     * is never drawn with new ring data.
     */
    private var pathsReady = false
    private var frameTime: Long = 0L

    // ---- 每环配置 ----
    private val ringPaths = Array(5) { Path() }
    private var paints = arrayOf<Paint>()

    /**
     * Rotation angle of each ring in degrees, read by onDraw.
     */
    private val rotations = FloatArray(5)
    private var rings = listOf<RingData>()

    // ---- 渐变配置（每环独立） ----
    private val gradientEnabled = BooleanArray(5)
    /**
     * Parsed colors for each ring: color1 is the solid color and the gradient start, color2 the
     * gradient end.
     */
    private val color1 = IntArray(5) { 0xFFFF6900.toInt() }
    private val color2 = IntArray(5) { 0xFFFF6900.toInt() }
    /**
     * Gradient end opacities on a 0–255 scale, converted from the 0–100 config values.
     */
    private val alpha1 = IntArray(5) { 255 }
    private val alpha2 = IntArray(5) { 255 }
    private val shaders = arrayOfNulls<Shader>(5)

    // 绘制顺序：ring2 → ring3 → ring5 → ring4 → ring1
    private val drawOrder = intArrayOf(1, 2, 4, 3, 0)

    // Ring shapes and reference sizes
    private val ringShapes = arrayOf(
        Path().apply { // ring1
            // Every shape is given in its own reference space; fitPathsToSize scales and recenters
            // copies of it into ringPaths.
            moveTo(310.717f, 161.411f)
            cubicTo(310.717f, 245.662f, 242.392f, 313.961f, 158.108f, 313.961f)
            cubicTo(123.544f, 313.961f, 91.6626f, 302.474f, 66.0774f, 283.111f)
            cubicTo(29.2756f, 255.259f, 5.5f, 211.111f, 5.5f, 161.411f)
            cubicTo(5.5f, 137.391f, 6.67274f, 114.084f, 16.567f, 93.8701f)
            cubicTo(41.3762f, 43.1847f, 97.0697f, 1.5f, 157.323f, 1.5f)
            cubicTo(193.437f, 1.5f, 203.148f, 25.8849f, 235.781f, 47.6001f)
            cubicTo(268.414f, 69.3152f, 310.717f, 108.381f, 310.717f, 161.411f)
            close()
        },
        Path().apply { // ring2
            moveTo(314.5f, 163.0f)
            cubicTo(314.5f, 249.0f, 244.0f, 318.5f, 159.0f, 318.5f)
            cubicTo(124.0f, 318.5f, 91.0f, 306.5f, 65.0f, 287.0f)
            cubicTo(28.0f, 259.0f, 4.0f, 214.0f, 4.0f, 163.0f)
            cubicTo(4.0f, 139.0f, 5.2f, 116.0f, 15.0f, 96.0f)
            cubicTo(40.0f, 44.0f, 96.0f, 1.5f, 157.0f, 1.5f)
            cubicTo(193.0f, 1.5f, 205.0f, 24.0f, 237.0f, 46.0f)
            cubicTo(269.0f, 68.0f, 314.5f, 110.0f, 314.5f, 163.0f)
            close()
        },
        Path().apply { // ring3
            moveTo(309.077f, 162.648f)
            cubicTo(309.077f, 247.55f, 240.224f, 316.377f, 155.289f, 316.377f)
            cubicTo(120.456f, 316.377f, 88.3289f, 304.802f, 62.5459f, 285.289f)
            cubicTo(25.4595f, 257.221f, 1.5f, 212.732f, 1.5f, 162.648f)
            cubicTo(1.5f, 138.441f, 2.68181f, 114.955f, 12.6526f, 94.5845f)
            cubicTo(37.6537f, 43.507f, 93.7779f, 1.5f, 154.497f, 1.5f)
            cubicTo(190.89f, 1.5f, 200.677f, 26.0735f, 233.562f, 47.9566f)
            cubicTo(266.447f, 69.8397f, 309.077f, 109.207f, 309.077f, 162.648f)
            close()
        },
        Path().apply { // ring4
            moveTo(318.148f, 166.288f)
            cubicTo(318.148f, 253.63f, 247.264f, 324.436f, 159.824f, 324.436f)
            cubicTo(123.965f, 324.436f, 90.8896f, 312.527f, 64.3462f, 292.453f)
            cubicTo(26.1661f, 263.579f, 1.5f, 217.811f, 1.5f, 166.288f)
            cubicTo(1.5f, 141.385f, 2.71666f, 117.224f, 12.9815f, 96.268f)
            cubicTo(38.7199f, 43.7225f, 96.1055f, 1.5f, 158.616f, 1.5f)
            cubicTo(196.082f, 1.5f, 208.757f, 22.4485f, 242.612f, 44.9605f)
            cubicTo(276.467f, 67.4725f, 318.148f, 111.311f, 318.148f, 166.288f)
            close()
        },
        Path().apply { // ring5
            addCircle(154.68f, 154.68f, 153.18f, Path.Direction.CW)
        }
    )

    /**
     * loadConfig passes each pair as refWidth and refHeight, the reference size that
     * fitPathsToSize scales against.
     */
    private val ringCenters = arrayOf(
        Pair(316.217f, 323.461f),
        Pair(316.0f, 320.0f),
        Pair(310.577f, 317.877f),
        Pair(319.648f, 325.936f),
        Pair(309.36f, 309.36f)
    )

    init {
        // These built-in rings apply until loadConfig runs; the paints start as solid strokes 3dp
        // wide.
        rings = listOf(
            RingData(ringShapes[0], ringCenters[0].first, ringCenters[0].second, 8f, false, 255, false),
            RingData(ringShapes[1], ringCenters[1].first, ringCenters[1].second, 36f, true, 90, false),
            RingData(ringShapes[2], ringCenters[2].first, ringCenters[2].second, 26f, false, 76, false),
            RingData(ringShapes[3], ringCenters[3].first, ringCenters[3].second, 12f, true, 26, false),
            RingData(ringShapes[4], ringCenters[4].first, ringCenters[4].second, 18f, false, 200, false)
        )

        // ---- 初始化每环 Paint（初始为实边框，后续由 loadConfig 覆盖）----
        paints = Array(5) { i ->
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                color = 0xFFFF6900.toInt()
                strokeWidth = 3f * density
                strokeCap = Paint.Cap.ROUND
            }
        }
    }

    /**
     * 从 JSON 配置加载每环参数。
     * 读取: ring{N}_opacity, _strokeW, _speed, _dir, _hidden, _gradient, _color1, _color2, _alpha1, _alpha2
     */
    fun loadConfig(config: JSONObject) {
        val keys = arrayOf("ring1", "ring2", "ring3", "ring4", "ring5")
        val newRings = mutableListOf<RingData>()
        val newPaints = Array(5) { Paint(Paint.ANTI_ALIAS_FLAG) }

        for (i in 0 until 5) {
            val p = keys[i]
            // Missing keys fall back to opacity 100, stroke 3, speed 8, direction 1, visible and
            // no gradient.
            val opacity = config.optInt("${p}_opacity", 100)
            val strokeW = config.optDouble("${p}_strokeW", 3.0).toFloat()
            val speed = config.optDouble("${p}_speed", 8.0).toFloat()
            val dir = config.optInt("${p}_dir", 1)
            val hidden = config.optBoolean("${p}_hidden", false)
            val gradient = config.optBoolean("${p}_gradient", false)
            val c1 = config.optString("${p}_color1", "")
            val c2 = config.optString("${p}_color2", "")

            // Opacity maps from percent to 0–255 with integer math: 50 gives 127, and 120 gives
            // 306, which is clamped to 255. Any negative dir reverses the ring.
            newRings.add(RingData(
                path = ringShapes[i], refWidth = ringCenters[i].first, refHeight = ringCenters[i].second,
                cycleDuration = speed, reverse = dir < 0, alpha = clamp(opacity * 255 / 100, 0, 255), hidden = hidden
            ))

            gradientEnabled[i] = gradient
            // A blank or unparseable color string falls back to the default color instead of
            // throwing.
            color1[i] = if (c1.isBlank()) 0xFFFF6900.toInt() else try { Color.parseColor(c1) } catch (_: Exception) { 0xFFFF6900.toInt() }
            color2[i] = if (c2.isBlank()) 0xFFFF6900.toInt() else try { Color.parseColor(c2) } catch (_: Exception) { 0xFFFF6900.toInt() }
            alpha1[i] = clamp(config.optInt("${p}_alpha1", 100) * 255 / 100, 0, 255)
            alpha2[i] = clamp(config.optInt("${p}_alpha2", 100) * 255 / 100, 0, 255)

            // Fresh paints carry no shader yet; updateShaders attaches gradients once a size is
            // known.
            newPaints[i] = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                color = color1[i]
                strokeWidth = strokeW * density
                strokeCap = Paint.Cap.ROUND
            }
        }

        rings = newRings
        paints = newPaints
        pathsReady = false
        // Before the first layout, width is 0, so fitting and shaders wait for onSizeChanged.
        if (width > 0 && height > 0) {
            fitPathsToSize(width, height)
            updateShaders(width, height)
            invalidate()
        }
    }

    /* ---- 生命周期 ---- */

    fun stop() {
        stopped = true
        android.view.Choreographer.getInstance().removeFrameCallback(frameCallback)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!stopped) {
            val c = android.view.Choreographer.getInstance()
            // Removing first leaves only one pending callback, even if the view is attached again
            // while a callback is still queued.
            c.removeFrameCallback(frameCallback)
            android.view.Choreographer.getInstance().postFrameCallback(frameCallback)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Frames stop on every detach, whether stopped or not; only onAttachedToWindow posts them
        // again.
        android.view.Choreographer.getInstance().removeFrameCallback(frameCallback)
        frameTime = 0L
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero dimension would give a zero scale and a degenerate gradient, so the previous
        // geometry is kept.
        if (w == 0 || h == 0) return
        fitPathsToSize(w, h)
        updateShaders(w, h)
    }

    /**
     * 更新所有环的渐变 Shader（基于当前 View 尺寸）
     */
    private fun updateShaders(w: Int, h: Int) {
        for (i in 0 until 5) {
            if (gradientEnabled[i]) {
                // The configured alpha replaces the color's own alpha channel before the gradient
                // is built.
                val c1 = Color.argb(alpha1[i], Color.red(color1[i]), Color.green(color1[i]), Color.blue(color1[i]))
                val c2 = Color.argb(alpha2[i], Color.red(color2[i]), Color.green(color2[i]), Color.blue(color2[i]))
                // One diagonal gradient spans the whole view from top-left to bottom-right, not
                // each ring's bounds.
                shaders[i] = LinearGradient(0f, 0f, w.toFloat(), h.toFloat(),
                    c1, c2, Shader.TileMode.CLAMP)
                paints[i].shader = shaders[i]
            } else {
                shaders[i] = null
                paints[i].shader = null
                // Solid rings use color1 as parsed; alpha1 and alpha2 only affect gradient rings.
                paints[i].color = color1[i]
            }
        }
    }

    private fun fitPathsToSize(w: Int, h: Int) {
        for (ci in rings.indices) {
            val baseRing = rings[ci]
            val scaleX = w.toFloat() / baseRing.refWidth
            val scaleY = h.toFloat() / baseRing.refHeight
            // The smaller scale keeps the aspect ratio. A 600x400 view against 316.217x323.461
            // gives about 1.90 and 1.24, so 1.24 is used.
            val scale = minOf(scaleX, scaleY)

            // 1. 缩放 path (原地变换, 不产生新 Path)
            matrix.setScale(scale, scale)
            ringPaths[ci].reset()
            ringPaths[ci].set(baseRing.path)
            ringPaths[ci].transform(matrix)
            // Bounds are measured after scaling, so the translation below moves the scaled shape's
            // center to the view center, for example (300, 200) in a 600x400 view.
            ringPaths[ci].computeBounds(bounds, true)

            // 2. 平移到视图中心: path 中心 → view 中心
            val dx = w / 2f - bounds.centerX()
            val dy = h / 2f - bounds.centerY()
            matrix.setTranslate(dx, dy)
            ringPaths[ci].transform(matrix)
        }
        pathsReady = true
    }

    override fun onDraw(canvas: Canvas) {
        if (!pathsReady) return

        val cx = width / 2f
        val cy = height / 2f

        // drawOrder indices are the ring number minus one. Rings drawn later cover earlier ones,
        // so ring1 ends up on top.
        for (ci in drawOrder) {
            val ring = rings[ci]
            // Hidden or fully transparent rings are skipped without allocating an offscreen layer.
            if (ring.hidden || ring.alpha == 0) continue

            // Paint alpha is forced to full so the ring's opacity comes only from the layer and is
            // not applied twice.
            paints[ci].alpha = 255
            // saveLayerAlpha: 先渲染环到临时 layer，再整体应用透明度
            canvas.saveLayerAlpha(0f, 0f, width.toFloat(), height.toFloat(), ring.alpha)
            val angle = rotations[ci]
            // Rotation is about the view center, which is where fitPathsToSize placed the center
            // of every ring.
            canvas.rotate(angle, cx, cy)
            canvas.drawPath(ringPaths[ci], paints[ci])
            canvas.restore() // 应用透明度到整个 layer
        }
    }
}
