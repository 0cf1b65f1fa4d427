/*
 * Draws a round toggle: a filled circle coloured by the checked state, with a centred eraser icon
 * also chosen by that state. The state changes only through toggleChecked or setIsChecked, and
 * both invalidate to redraw. Its accessibility node reports the same state as selected and exposes
 * a click action. The view sizes itself to uniformCircleDiameter whatever the parent allows.
 */
package com.miui.handwriting.common.view.quickMenu.eraser

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.miui.creation.common.R
import com.miui.handwriting.common.view.quickMenu.utils.PenMenuRes
import kotlin.math.roundToInt

class EraserSwitchButton(context: Context) : View(context) {
    /**
     * This flag drives the background colour, the icon choice and the accessibility selected
     * state.
     */
    private var isChecked: Boolean = false
    /**
     * Assigned by initPaint from init, before any draw can run.
     */
    private lateinit var mBackgroundPaint: Paint
    private val menuRes = PenMenuRes(context)

    init {
        initPaint()
        initAccessibilityDelegate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 设置宽高是圆形的大小
        val size = menuRes.uniformCircleDiameter.toInt()
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        )
    }

    override fun onDraw(canvas: Canvas) {
        drawBackground(canvas)
        drawEraserIcon(canvas)
    }

    private fun initPaint() {
        mBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
    }

    private fun drawBackground(canvas: Canvas) {
        if (isChecked) {
            mBackgroundPaint.color = menuRes.eraserSwitchButtonSelectedColor
        } else {
            mBackgroundPaint.color = menuRes.eraserSwitchButtonUnselectedColor
        }
        val cx = width / 2f
        val cy = width / 2f
        // The radius is half the width, so the circle fills the square view.
        canvas.drawCircle(cx, cy, width / 2.0f, mBackgroundPaint)
    }

    private fun drawEraserIcon(canvas: Canvas) {
        // With no icon for this state, only the background is drawn.
        val drawable = menuRes.getEraserIcon(isChecked) ?: return
        val size = menuRes.eraserIconSize
        val cx = width / 2f
        // The icon is centred. For example, width 60 and icon size 36 give bounds (12, 12, 48,
        // 48).
        val left = cx - size / 2f
        val cy = height / 2f
        val top = cy - size / 2f
        drawable.bounds = Rect(
            left.roundToInt(),
            top.roundToInt(),
            (left + size).roundToInt(),
            (top + size).roundToInt()
        )
        drawable.draw(canvas)
    }

    fun toggleChecked() {
        isChecked = !isChecked
        // invalidate schedules onDraw so the colour and icon follow the new state.
        invalidate()
    }

    fun setIsChecked(checked: Boolean) {
        isChecked = checked
        invalidate()
    }

    fun getIsChecked(): Boolean {
        return isChecked
    }

    private fun initAccessibilityDelegate() {
        // The view's label for accessibility services.
        contentDescription = context.resources.getString(R.string.creation_eraser_stroke)

        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES

        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                // super runs first to fill in default node info, which the lines below then
                // override.
                super.onInitializeAccessibilityNodeInfo(host, info)

                Log.d("EraserMenuView", "onInitializeAccessibilityNodeInfo: $isChecked")

                // 设置选中状态
                info.isSelected = isChecked
                // 添加点击事件
                info.isClickable = true
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)

                // Only the unchecked state gets a custom state description; the checked state
                // relies on isSelected.
                if (!isChecked) {

                    info.stateDescription =
                        context.resources.getString(miuix.miuixbasewidget.R.string.accessibility_tab_state_description_unselect)
                }
            }
        })
    }

}
