/*
 * Hosts an eraser quick-menu sector: an EraserMenuView plus a round switch button placed at the
 * sector's end angle, with a shadow shaped like that sector. Clicking the switch flips its checked
 * state and reports LINE when checked or POINT when unchecked, together with the menu view's
 * current eraser size. setEraser pushes outside state into both children without calling the
 * listener. Clicks only reach a listener after setEraserUpdateListener has been called.
 */
package com.miui.handwriting.common.view.quickMenu.eraser

import android.content.Context
import android.view.MotionEvent
import com.miui.handwriting.common.view.quickMenu.StylusPenQuickMenu
import com.miui.handwriting.common.view.quickMenu.base.BaseMenuWrapper
import com.miui.handwriting.common.view.quickMenu.base.PolarPoint
import com.miui.handwriting.common.view.quickMenu.listener.OnQuickEraserUpdateListener
import com.miui.handwriting.common.view.quickMenu.utils.AngleUtils
import com.miui.handwriting.common.view.quickMenu.utils.HoverUtils
import com.miui.handwriting.common.view.quickMenu.utils.PolarUtils
import com.miui.handwriting.common.view.quickMenu.utils.QuickUtils
import miuix.animation.Folme
import xc.engine.operate.canvas.track.delete.DeleteType

class EraserMenuWrapper @JvmOverloads constructor(
    context: Context,
    anchor: StylusPenQuickMenu? = null
) : BaseMenuWrapper(context, anchor) {
    private val mEraserMenuView = EraserMenuView(context)

    private val mEraserSwitchButton: EraserSwitchButton = EraserSwitchButton(context)
    /**
     * One Folme state bound to the switch button, shared by the hover appear and disappear
     * animations so both act on the same state.
     */
    private val mAnimState = Folme.useAt(mEraserSwitchButton).state()

    /**
     * Null until setEraserUpdateListener is called, so earlier clicks only change the button.
     */
    private var mEraserUpdateListener: OnQuickEraserUpdateListener? = null

    init {
        // The menu view is added before the switch button, so the button is drawn on top of it.
        addView(mEraserMenuView)
        initEraserSwitchButton()

        // 添加阴影
        val sectorPath = QuickUtils.getSector(
            menuRes,
            menuRes.eraserMenuStartAngle,
            menuRes.eraserMenuEndAngle
        )
        // The shadow outline is the sector from eraserMenuStartAngle to eraserMenuEndAngle.
        setShadow(QuickUtils.getSectorPath(sectorPath), 25f)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The menu view is pinned to the top-left corner at its own measured size, whatever l, t,
        // r and b are.
        mEraserMenuView.layout(0, 0, mEraserMenuView.measuredWidth, mEraserMenuView.measuredHeight)

        // The button is centred on the sector's end angle after AngleUtils.adjustAngle.
        val centerAngle = AngleUtils.adjustAngle(
            menuRes.eraserMenuEndAngle
        )
        mEraserSwitchButton
            .apply {
                val size = measuredWidth
                // The button centre lies half the oval rect's width out along centerAngle.
                val pos = PolarUtils.convertPolarToPlane(
                    polarPoint = PolarPoint(mCenterTrackOvalRect.width() / 2, centerAngle),
                    rect = mCenterTrackOvalRect
                )
                // The box is centred on pos. For example, pos (200, 80) with size 60 gives left
                // 170, top 50, right 230 and bottom 110. measuredWidth serves for both sides.
                val left = pos.x - size / 2
                val top = pos.y - size / 2
                val right = left + size
                val bottom = top + size
                layout(
                    left.toInt(),
                    top.toInt(),
                    right.toInt(),
                    bottom.toInt()
                )
            }
    }

    private fun initEraserSwitchButton() {
        addView(mEraserSwitchButton)
        mEraserSwitchButton.setOnClickListener {
            // The button is toggled before its state is read, so the reported type matches the new
            // state.
            mEraserSwitchButton.toggleChecked()
            val type =
                if (mEraserSwitchButton.getIsChecked())
                    DeleteType.LINE
                else
                    DeleteType.POINT
            // The size comes from the menu view, so switching the type keeps the current size.
            mEraserUpdateListener?.onUpdate(type, mEraserMenuView.getEraserSize())
        }
        // Only hover enter and exit start animations; other hover actions just fall through.
        mEraserSwitchButton.setOnHoverListener({ v, event ->
            if (event.action == MotionEvent.ACTION_HOVER_ENTER) {
                HoverUtils.appearAnimation(mAnimState, mEraserSwitchButton)
            }

            if (event.action == MotionEvent.ACTION_HOVER_EXIT) {
                HoverUtils.disappearAnimation(mAnimState, mEraserSwitchButton)
            }
            // The lambda returns the result of the wrapper's own inherited onHoverEvent for the
            // button's event, and that decides whether the hover is consumed.
            super.onHoverEvent(event)
        })
    }

    override fun notifyMenuOpened() {
        // Only the menu view is notified; the switch keeps its state.
        mEraserMenuView.notifyMenuOpened()
    }

    fun setEraserUpdateListener(listener: OnQuickEraserUpdateListener) {
        this.mEraserUpdateListener = listener
        // The same listener goes to the menu view, so its changes and switch clicks here reach one
        // callback.
        mEraserMenuView.setEraserUpdateListener(listener)
    }

    fun setEraser(type: DeleteType, size: Float) {
        mEraserMenuView.setEraser(type, size)
        // Any type other than POINT checks the switch. No listener is called here, so outside
        // updates are not echoed back.
        if (type == DeleteType.POINT) {
            mEraserSwitchButton.setIsChecked(false)
        } else {
            mEraserSwitchButton.setIsChecked(true)
        }
    }
}
