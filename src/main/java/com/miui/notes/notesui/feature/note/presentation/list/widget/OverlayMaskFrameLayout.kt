/*
 * Draws a MaskHelper mask before its children, so the children paint over it, with the mask moved
 * up by 12dp. The chosen mask color is stored locally and re-applied when drawing if the helper's
 * color no longer matches it. Turning the mask on also turns off clipChildren on the parent, so
 * the part of the mask shifted above this view's top edge can show.
 */
package com.miui.notes.notesui.feature.note.presentation.list.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import display.DisplayUtils
import miuix.appcompat.app.MaskHelper
import miuix.appcompat.app.MaskStyle
import java.util.Arrays

/**
 * 遮罩层 FrameLayout - 在绘制子 View 之前绘制遮罩。
 *
 * 启用遮罩时会关闭父 View 的 clipChildren，以便遮罩可以绘制到本 View 上方。
 */
class OverlayMaskFrameLayout(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs, 0) {
    private val maskHelper: MaskHelper = MaskHelper(this).apply { n_2 = false }
    /**
     * Transparent stands for no color chosen yet, and in that case dispatchDraw re-applies
     * nothing.
     */
    private var maskColor: Int = Color.TRANSPARENT

    init {
        // With willNotDraw set, onDraw is skipped, but dispatchDraw still runs whenever there are
        // children to draw, so the mask is drawn there.
        setWillNotDraw(true)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Draw the mask before the child views
        if (maskHelper.enabled) {
            if (maskColor != Color.TRANSPARENT && maskHelper.color != maskColor) {
                // Re-apply the cached color when the helper's color differs
                maskHelper.setStyle(MaskStyle(maskColor, Arrays.copyOf(MaskStyle.DEFAULT_ALPHAS, 17), Arrays.copyOf(MaskStyle.DEFAULT_POSITIONS, 17)))
            }
            // Shift the mask up by 12dp
            val mask12dp = DisplayUtils.dpToPx(context, 12.0f)
            val save = canvas.save()
            canvas.translate(0f, -mask12dp)
            maskHelper.draw(canvas)
            canvas.restoreToCount(save)
        }
        super.dispatchDraw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * Turning the mask off leaves the parent's clipChildren unchanged.
     */
    fun setOverlayMaskEnabled(enabled: Boolean) {
        Log.d("AgenticNote", "[AgenticNote][OverlayMaskFrame] setOverlayMaskEnabled($enabled)")
        maskHelper.setEnabled(enabled)
        if (enabled) {
            (parent as? ViewGroup)?.clipChildren = false
        }
        invalidate()
    }

    fun setMaskExtraHeight(dp: Float) {
        maskHelper.setExtraHeight(dp)
    }

    /**
     * The color is stored as well as passed to the helper, so dispatchDraw can restore it if the
     * helper's color changes.
     */
    fun setMaskColor(color: Int) {
        Log.d("AgenticNote", "[AgenticNote][OverlayMaskFrame] setMaskColor: #${Integer.toHexString(color)}")
        maskColor = color
        maskHelper.setStyle(MaskStyle(color, Arrays.copyOf(MaskStyle.DEFAULT_ALPHAS, 17), Arrays.copyOf(MaskStyle.DEFAULT_POSITIONS, 17)))
    }
}
