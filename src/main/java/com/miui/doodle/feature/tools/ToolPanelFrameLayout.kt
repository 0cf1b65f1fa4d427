/*
 * Draws the children with a fade on the left edge. They render into an offscreen layer, and a
 * rectangle painted with a gradient from transparent to opaque then scales their alpha. The
 * gradient spans x 0 to 30 and clamps, so every pixel past 30 stays fully opaque and x 15 keeps
 * about half.
 */
package com.miui.doodle.feature.tools

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * ToolPanelFrameLayout设置了渐变
 */
class ToolPanelFrameLayout : FrameLayout {
    private val mShaderPaint = Paint()
    private var mViewWidth: Int = 0
    private var mViewHeight: Int= 0

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        // DST_IN keeps destination pixels only as far as the source alpha allows, which turns the
        // gradient into an alpha mask.
        mShaderPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        mShaderPaint.isAntiAlias = true
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (mViewWidth != this.width || mViewHeight != this.height) {
            mViewWidth = this.width
            mViewHeight = this.height
            //创建线性渐变LinearGradient对象
            val linearGradient = LinearGradient(
                0f, 0f, 30f, 0f,
                0, -0x1000000, Shader.TileMode.CLAMP
            )
            mShaderPaint.shader = linearGradient
        }
        // The layer limits the mask to the children; without it DST_IN would also erase whatever
        // lies beneath this view.
        val saveLayerRestoreCount =
            canvas.saveLayer(0f, 0f, mViewWidth.toFloat(), mViewHeight.toFloat(), null)
        super.dispatchDraw(canvas)
        canvas.drawRect(0f, 0f, mViewWidth.toFloat(), mViewHeight.toFloat(), mShaderPaint)
        canvas.restoreToCount(saveLayerRestoreCount)
    }

}
