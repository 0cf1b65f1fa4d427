/*
 * Hosts one BrushMenuView and forwards pen info, the alpha and size listeners, the page ink model
 * and menu-open notifications straight to it. The wrapper measures itself as a square twice the
 * outer circle radius on each side, and lays the inner view out from its own top-left corner. At
 * construction it adds the inner view, becomes focusable in touch mode and hands setShadow a path
 * built from the sector between the pencil menu's start and end angles.
 */
package com.miui.handwriting.common.view.quickMenu.brush

import android.content.Context
import android.view.View

import com.miui.handwriting.common.view.quickMenu.StylusPenQuickMenu
import com.miui.handwriting.common.view.quickMenu.base.BaseMenuWrapper
import com.miui.handwriting.common.view.quickMenu.listener.OnQuickPenColorUpdateListener
import com.miui.handwriting.common.view.quickMenu.listener.OnQuickPenSizeColorUpdateListener
import com.miui.handwriting.common.view.quickMenu.utils.QuickUtils
import com.miui.libhandwritingpage.model.PageInkModel

import xc.engine.data.CurveProp

class BrushMenuWrapper @JvmOverloads constructor(
    context: Context, anchor: StylusPenQuickMenu? = null
) : BaseMenuWrapper(context, anchor) {


    private val mBrushMenuView: BrushMenuView = BrushMenuView(context)

    override fun notifyMenuOpened() {
        mBrushMenuView.notifyMenuOpened()
    }

    fun setPenInfo(info: CurveProp) {
        mBrushMenuView.setPenInfo(info)
    }

    fun setAlphaListener(listener: OnQuickPenColorUpdateListener) {
        mBrushMenuView.setAlphaListener(listener)
    }

    fun setPenSizeListener(listener: OnQuickPenSizeColorUpdateListener) {
        mBrushMenuView.setPenSizeListener(listener)
    }

    fun setPageInkModel(model: PageInkModel) {
        mBrushMenuView.setPageInkModel(model)
    }

    /**
     * Ignores the bounds passed in and uses the child's measured size from the preceding measure
     * pass.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        mBrushMenuView.layout(
            0, 0,
            mBrushMenuView.measuredWidth,
            mBrushMenuView.measuredHeight
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // set dimension
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(
                menuRes.outerCircleRadius.toInt() * 2,
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                menuRes.outerCircleRadius.toInt() * 2,
                MeasureSpec.EXACTLY
            )
        )
    }

    init {
        addView(mBrushMenuView)

        // Focusable in touch mode as well, so the wrapper can take focus from a touch and not only
        // from key navigation.
        focusable = View.FOCUSABLE
        isFocusableInTouchMode = true

        // 笔刷菜单的轮廓高亮
        setShadow(
            QuickUtils.getSectorPath(
                QuickUtils.getSector(
                    menuRes,
                    menuRes.pencilMenuStartAngle,
                    menuRes.pencilMenuEndAngle
                )
            ),
            30f
        )
    }

}
