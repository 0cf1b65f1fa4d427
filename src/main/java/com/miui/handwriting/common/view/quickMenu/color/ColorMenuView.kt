/*
 * Handles touches for the color ring sector of the stylus quick menu; drawing is left to
 * BaseMenuView. Its touch range is the color menu's angle range, widened at both ends by
 * mArcExtensionAngle once at construction. Touch down and move update the base's arc-touch state
 * from the pointer position, and lifting the pointer clears mIsTouchMenu and fires a click. The
 * wrapperSector getter builds the color sector and copies its ovals into the base's shared rects
 * each time it is read.
 */
package com.miui.handwriting.common.view.quickMenu.color

import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent

import com.miui.handwriting.common.view.quickMenu.addAngle
import com.miui.handwriting.common.view.quickMenu.minusAngle
import com.miui.handwriting.common.view.quickMenu.StylusPenQuickMenu
import com.miui.handwriting.common.view.quickMenu.base.BaseMenuView
import com.miui.handwriting.common.view.quickMenu.base.Sector
import com.miui.handwriting.common.view.quickMenu.utils.QuickUtils

/**
 * 颜色区域
 */
class ColorMenuView @JvmOverloads constructor(
    context: Context, anchor: StylusPenQuickMenu? = null
) : BaseMenuView(context, anchor) {


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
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

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                setTouchArcMenuState(x, y)
            }

            MotionEvent.ACTION_MOVE -> {
                setTouchArcMenuState(x, y)
            }

            MotionEvent.ACTION_UP -> {
                mIsTouchMenu = false
                return performClick()
            }
        }

        // Down and move also reach this return, and a false result on down stops the framework
        // from sending the rest of that gesture, so touches that start outside the arc pass
        // through to views beneath.
        return isTouchInArcMenu()
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * Reading this has a side effect: the three base rects are overwritten on every access.
     */
    override val wrapperSector: Sector
        get() {

        val arcArea: Float = menuRes.outerCircleRadius - menuRes.innerCircleRadius

        val sector = QuickUtils.getSector(
            menuRes,
            menuRes.colorMenuStartAngle,
            menuRes.colorMenuEndAngle,
        )

        mWrapperOuterOvalRect.set(sector.outerOvalRect)
        mWrapperInnerOvalRect.set(sector.innerOvalRect)
        mSliderTrackOvalRect.set(sector.outerOvalRect)
        // The outer oval is inset by half the ring width, which puts the slider track along the
        // middle of the ring. For example, outer radius 200 and inner radius 120 give a width of
        // 80 and an inset of 40, so the track radius is 160.
        mSliderTrackOvalRect.inset(arcArea / 2, arcArea / 2)

        return sector
    }

    /**
     * Nothing to refresh here, but ColorMenuWrapper.notifyMenuOpened still calls it before it
     * re-applies the pen bean.
     */
    override fun notifyMenuOpened() {
    }

    init {
        // set angle
        mMenuStartAngle = menuRes.colorMenuStartAngle.minusAngle(mArcExtensionAngle)
        mMenuEndAngle = menuRes.colorMenuEndAngle.addAngle(mArcExtensionAngle)
    }

}
