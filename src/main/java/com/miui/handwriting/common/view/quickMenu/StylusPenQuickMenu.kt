/*
 * Shows one of three stylus quick menus (brush parameters, eraser or color) inside a layer that is
 * added to a caller-supplied anchor ViewGroup, and runs their open and close animations through a
 * state machine with six registered transitions. Callers first set the pen and eraser selection
 * flags, the hover state and the pen data, then call autoShowAndClose, which shows or dismisses
 * the menu depending on the current state. Showing picks a wrapper with switchMenu, clamps a
 * square menu rect around the hover point or the area center, then fires OPEN or INTERRUPT. The
 * wrapper's animation callbacks fire ANIMATION_FINISH so the machine settles in OPENED or CLOSED.
 * Closing removes this layer from the anchor and then calls the pending dismiss listener.
 */
package com.miui.handwriting.common.view.quickMenu

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout

import com.miui.handwriting.common.data.bean.PenBean
import com.miui.handwriting.common.view.quickMenu.animationManager.ActionEnum
import com.miui.handwriting.common.view.quickMenu.animationManager.ActionEvent
import com.miui.handwriting.common.view.quickMenu.animationManager.StateEnum
import com.miui.handwriting.common.view.quickMenu.animationManager.StateMachine
import com.miui.handwriting.common.view.quickMenu.animationManager.onEventFinished
import com.miui.handwriting.common.view.quickMenu.base.BaseMenuWrapper
import com.miui.handwriting.common.view.quickMenu.base.StylusPenQuickMenuType
import com.miui.handwriting.common.view.quickMenu.brush.BrushMenuWrapper
import com.miui.handwriting.common.view.quickMenu.color.ColorMenuWrapper
import com.miui.handwriting.common.view.quickMenu.eraser.EraserMenuWrapper
import com.miui.handwriting.common.view.quickMenu.listener.OnQuickColorSelectUpdateListener
import com.miui.handwriting.common.view.quickMenu.listener.OnQuickEraserUpdateListener
import com.miui.handwriting.common.view.quickMenu.listener.OnQuickPenColorUpdateListener
import com.miui.handwriting.common.view.quickMenu.listener.OnQuickPenSizeColorUpdateListener
import com.miui.handwriting.common.view.quickMenu.listener.OnStylusPenMenuDismissListener
import com.miui.handwriting.common.view.quickMenu.utils.PenMenuRes
import com.miui.libhandwritingpage.model.PageInkModel

import xc.engine.data.CurveProp
import xc.engine.operate.canvas.track.delete.DeleteType

const val TAG = "StylusPenQuickMenu"

class StylusPenQuickMenu(context: Context) : FrameLayout(context) {

    /**
     * When true, showAtLocation centers the menu on the stored hover coordinates instead of on the
     * center of the available rect.
     */
    private var mIsStylusHoverInScreen: Boolean = false
    /**
     * These two selection flags gate showAtLocation and decide which wrapper PARAMETER_DISK shows;
     * the pen flag is checked first.
     */
    private var mIsGlobalSelectPen: Boolean = false
    private var mIsGlobalSelectEraser: Boolean = false

    /**
     * Set by showAtLocation; the close action and destory remove this layer from it.
     */
    private var mAnchor: ViewGroup? = null
    private var mColorMenuWrapper: ColorMenuWrapper
    private var mBrushMenuWrapper: BrushMenuWrapper
    private var mEraserMenuWrapper: EraserMenuWrapper
    /**
     * The wrapper chosen by switchMenu; the open and close actions do nothing while it is null.
     */
    private var mCurMenuWrapper: BaseMenuWrapper? = null
    /**
     * Replaced on every dismiss call, even with null, and called only after a close animation
     * ends, so a later plain dismiss() drops a listener that is still waiting.
     */
    private var mCurrentDismissListener: OnStylusPenMenuDismissListener? = null

    /**
     * Start at -1 and are read only while mIsStylusHoverInScreen is true; they are truncated to
     * Int when used.
     */
    private var mStylusPenHoverX = -1f
    private var mStylusPenHoverY = -1f
    private var mCurPenInfo: CurveProp? = null

    private val menuRes: PenMenuRes = PenMenuRes(context)

    /**
     * The menu bounds from the latest showAtLocation; onLayout and the posted layout call both
     * read it.
     */
    private var layoutRect = Rect()

    private var mStateMachine: StateMachine = StateMachine(StateEnum.CLOSED)

    /**
     * Open action: tells the current wrapper it opened, runs its open animation, and when that
     * ends runs the callback and fires ANIMATION_FINISH, which the table maps from OPEN_ANIMATING
     * to OPENED.
     */
    private inner class MyActionEvent : ActionEvent {
        override fun handle(callback: onEventFinished?) {
            if (mCurMenuWrapper == null) {
                return
            }
            mCurMenuWrapper?.run {
                notifyMenuOpened()
                executeOpenAnimation {
                    callback?.run()
                    mStateMachine.transaction(ActionEnum.ANIMATION_FINISH)
                }
            }
        }
    }

    /**
     * Close action: needs both an anchor and a wrapper. When the dismiss animation ends it
     * detaches this layer and the wrapper, calls the dismiss listener, then fires
     * ANIMATION_FINISH, which maps CLOSE_ANIMATING to CLOSED.
     */
    private inner class MyCloseActionEvent : ActionEvent {
        override fun handle(callback: onEventFinished?) {
            val anchor = mAnchor ?: return
            if (mCurMenuWrapper == null) {
                return
            }
            mCurMenuWrapper?.run {
                executeDismissAnimation {
                    // Uses the anchor captured when the animation started, even if showAtLocation
                    // has since assigned a different one.
                    anchor.removeView(this@StylusPenQuickMenu)
                    // mCurMenuWrapper is read when the animation ends, so whichever wrapper is
                    // current at that moment is removed.
                    this@StylusPenQuickMenu.removeView(mCurMenuWrapper)
                    mCurrentDismissListener?.run {
                        onDismiss()
                    }
                    callback?.run()
                    mStateMachine.transaction(ActionEnum.ANIMATION_FINISH)
                }
            }
        }
    }
    private val openMenuAction = MyActionEvent()
    private val closeMenuAction = MyCloseActionEvent()

    /**
     * The menu is a square one outer-circle diameter wide; the radius is truncated before
     * doubling, so a radius of 150.7 gives 300.
     */
    private var mChildrenWidth: Int = (menuRes.outerCircleRadius.toInt() * 2)
    private var mChildrenHeight: Int = (menuRes.outerCircleRadius.toInt() * 2)

    init {
        mBrushMenuWrapper = BrushMenuWrapper(context, this)
        mColorMenuWrapper = ColorMenuWrapper(context, this)
        mEraserMenuWrapper = EraserMenuWrapper(context, this)
        // The layer fills its parent so it can catch touches outside the menu, and onTouchEvent
        // turns those into a dismiss.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        isFocusable = true
        isFocusableInTouchMode = true
        initStateMachineTransactionInfo()
    }

    /**
     * Registers the cycle CLOSED -OPEN-> OPEN_ANIMATING -ANIMATION_FINISH-> OPENED -CLOSE->
     * CLOSE_ANIMATING -ANIMATION_FINISH-> CLOSED. INTERRUPT reverses an animation that is running,
     * and the two ANIMATION_FINISH transitions carry no action.
     */
    private fun initStateMachineTransactionInfo() {
        mStateMachine.addStateTransaction()
                .source(StateEnum.CLOSED)
                .trigger(ActionEnum.OPEN)
                .doAction(openMenuAction)
                .to(StateEnum.OPEN_ANIMATING)
                .preTransaction()

        mStateMachine.addStateTransaction()
                .source(StateEnum.OPEN_ANIMATING)
                .trigger(ActionEnum.ANIMATION_FINISH)
                .to(StateEnum.OPENED)

        mStateMachine.addStateTransaction()
                .source(StateEnum.OPEN_ANIMATING)
                .trigger(ActionEnum.INTERRUPT)
                .doAction(closeMenuAction)
                .to(StateEnum.CLOSE_ANIMATING)
                .preTransaction()

        mStateMachine.addStateTransaction()
                .source(StateEnum.OPENED)
                .trigger(ActionEnum.CLOSE)
                .to(StateEnum.CLOSE_ANIMATING)
                .doAction(closeMenuAction)
                .preTransaction()

        mStateMachine.addStateTransaction()
                .source(StateEnum.CLOSE_ANIMATING)
                .trigger(ActionEnum.ANIMATION_FINISH)
                .to(StateEnum.CLOSED)

        mStateMachine.addStateTransaction()
                .source(StateEnum.CLOSE_ANIMATING)
                .trigger(ActionEnum.INTERRUPT)
                .doAction(openMenuAction)
                .to(StateEnum.OPEN_ANIMATING)
                .preTransaction()
    }

    /**
     * 计算笔页及菜单的位置
     *
     * @param x 抬笔点x
     * @param y 抬笔点y
     * @param availableRect 当前可写区域
     */
    private fun computeMenuPosition(x: Int, y: Int, availableRect: Rect, type: StylusPenQuickMenuType): Rect {
        // The top inset uses menuLimitTop and the other three sides use menuLimitLRB.
        val menuLimitTop = menuRes.menuLimitTop.toInt()
        val menuLimitLRB = menuRes.menuLimitLRB.toInt()
        val menuLimitRect = Rect()
        // For the color disk the menu's left edge is inset by the horizontal color gap instead,
        // while the color pick popup keeps the uniform insets.
        if (type == StylusPenQuickMenuType.COLOR_DISK) {
            val colorInterval = menuRes.colorMenuHorizontalGap
            mColorMenuWrapper.setColorPickPopupLimitRect(Rect(availableRect.left + menuLimitLRB,
                    availableRect.top + menuLimitTop,
                    availableRect.right - menuLimitLRB,
                    availableRect.bottom - menuLimitLRB))
            menuLimitRect.set(availableRect.left + colorInterval.toInt(),
                    availableRect.top + menuLimitTop,
                    availableRect.right - menuLimitLRB,
                    availableRect.bottom - menuLimitLRB)
        } else {
            menuLimitRect.set(availableRect.left + menuLimitLRB,
                    availableRect.top + menuLimitTop,
                    availableRect.right - menuLimitLRB,
                    availableRect.bottom - menuLimitLRB)
        }

        // Centers the fixed-size square on the point before clamping it.
        var menuLeft = x - (mChildrenWidth / 2)
        var menuTop = y - (mChildrenHeight / 2)

        // The left clamp runs before the right clamp, so if the limit rect is narrower than the
        // menu, the right clamp wins. With a rect of 0..1080, an inset of 24 and a width of 300,
        // x=100 gives left 24, and x=1000 gives 850, which is clamped to 756.
        if (menuLeft < menuLimitRect.left) {
            menuLeft = menuLimitRect.left
        }
        if (menuLimitRect.right - mChildrenWidth < menuLeft) {
            menuLeft = menuLimitRect.right - mChildrenWidth
        }
        if (menuTop < menuLimitRect.top) {
            menuTop = menuLimitRect.top
        }
        if (menuLimitRect.bottom - mChildrenHeight < menuTop) {
            menuTop = menuLimitRect.bottom - mChildrenHeight
        }

        return Rect(menuLeft, menuTop, menuLeft + mChildrenWidth, menuTop + mChildrenHeight)
    }

    /**
     * 自动展示和关闭菜单
     */
    fun autoShowAndClose(anchor: ViewGroup, availableRect: Rect, type: StylusPenQuickMenuType) {
        // Works as a toggle: while closed or closing it shows the menu, and a close animation that
        // is running is reversed; while open or opening it dismisses.
        if (mStateMachine.currentState == StateEnum.CLOSED || mStateMachine.currentState == StateEnum.CLOSE_ANIMATING) {
            showAtLocation(anchor, availableRect, type)
        } else if (mStateMachine.currentState == StateEnum.OPENED || mStateMachine.currentState == StateEnum.OPEN_ANIMATING) {
            dismiss()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Any touch that reaches this layer's own handler closes the menu, and the event is then
        // passed to the default handling.
        dismiss()
        return super.onTouchEvent(event)
    }

    private fun showAtLocation(anchor: ViewGroup, availableRect: Rect, type: StylusPenQuickMenuType) {
        // With the pen selected any type is shown, with only the eraser selected only
        // PARAMETER_DISK is shown, and with neither selected nothing happens.
        if (!((mIsGlobalSelectPen || mIsGlobalSelectEraser)
                        && (mIsGlobalSelectPen || type != StylusPenQuickMenuType.COLOR_DISK))) {
            return
        }

        var centerX = availableRect.centerX()
        var centerY = availableRect.centerY()
        if (mIsStylusHoverInScreen) {
            centerX = mStylusPenHoverX.toInt()
            centerY = mStylusPenHoverY.toInt()
        }

        mAnchor = anchor

        // The layer is attached only once, and bringToFront keeps it above the anchor's other
        // children on every show.
        if (this.parent == null) {
            anchor.addView(this)
        }
        this.bringToFront()
        switchMenu(type)
        val rect = computeMenuPosition(centerX, centerY, availableRect, type)
        layoutRect.set(rect)
        // Posted so it runs after the current pass, and it reads layoutRect at that time, so the
        // most recent rect is used.
        post { mCurMenuWrapper?.run { layout(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom) } }

        // While OPEN_ANIMATING or OPENED no transition fires, and the call only switches and
        // repositions the menu.
        if (mStateMachine.currentState != StateEnum.OPENED) {
            if (mStateMachine.currentState == StateEnum.CLOSE_ANIMATING) {
                mStateMachine.transaction(ActionEnum.INTERRUPT)
            } else if (mStateMachine.currentState == StateEnum.CLOSED) {
                mStateMachine.transaction(ActionEnum.OPEN)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Passes layoutRect instead of the bounds the parent assigned, so the children are placed
        // from the computed menu rect.
        super.onLayout(true, layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom)
    }

    fun setStylusPenHoverPosition(x: Float, y: Float) {
        mStylusPenHoverX = x
        mStylusPenHoverY = y
    }

    /**
     * Attaches the wrapper for the type and makes it current, then cancels the animations of the
     * other two and removes them, so one menu wrapper at most is a child. For PARAMETER_DISK with
     * neither flag set nothing changes, but showAtLocation's guard rules that case out.
     */
    private fun switchMenu(type: StylusPenQuickMenuType) {
        when (type) {
            StylusPenQuickMenuType.PARAMETER_DISK ->
                if (mIsGlobalSelectPen) {
                    if (mBrushMenuWrapper.parent == null) {
                        addView(mBrushMenuWrapper)
                    }
                    mCurMenuWrapper = mBrushMenuWrapper
                    mEraserMenuWrapper.cancelAnimation()
                    mColorMenuWrapper.cancelAnimation()
                    removeView(mEraserMenuWrapper)
                    removeView(mColorMenuWrapper)
                } else if (mIsGlobalSelectEraser) {
                    if (mEraserMenuWrapper.parent == null) {
                        addView(mEraserMenuWrapper)
                    }
                    mCurMenuWrapper = mEraserMenuWrapper
                    mBrushMenuWrapper.cancelAnimation()
                    mColorMenuWrapper.cancelAnimation()
                    removeView(mBrushMenuWrapper)
                    removeView(mColorMenuWrapper)
                }
            StylusPenQuickMenuType.COLOR_DISK -> {
                if (mColorMenuWrapper.parent == null) {
                    addView(mColorMenuWrapper)
                }
                mCurMenuWrapper = mColorMenuWrapper
                mBrushMenuWrapper.cancelAnimation()
                mEraserMenuWrapper.cancelAnimation()
                removeView(mBrushMenuWrapper)
                removeView(mEraserMenuWrapper)
            }
        }
    }

    /**
     * The pen info is also handed to the brush wrapper, which is where it takes effect.
     */
    fun setCurPenInfo(info: CurveProp) {
        mCurPenInfo = info
        mBrushMenuWrapper.setPenInfo(info)
    }

    fun setEraser(type: DeleteType, size: Float) {
        mEraserMenuWrapper.setEraser(type, size)
    }

    /**
     * 透明度监听
     */
    fun setAlphaUpdateListener(listener: OnQuickPenColorUpdateListener) {
        // Each listener setter forwards to the wrapper that owns that control, and this class
        // keeps no copy.
        mBrushMenuWrapper.setAlphaListener(listener)
    }

    /**
     * 笔触大小监听
     */
    fun setPenSizeUpdateListener(listener: OnQuickPenSizeColorUpdateListener) {
        mBrushMenuWrapper.setPenSizeListener(listener)
    }

    /**
     * 橡皮擦更新监听
     */
    fun setEraserUpdateListener(listener: OnQuickEraserUpdateListener) {
        mEraserMenuWrapper.setEraserUpdateListener(listener)
    }

    /**
     * 笔颜色监听
     */
    fun setColorSelectUpdateListener(listener: OnQuickColorSelectUpdateListener) {
        mColorMenuWrapper.setColorSelectUpdateListener(listener)
    }

    /**
     * JvmOverloads gives Java callers a no-argument overload.
     */
    @JvmOverloads
    fun dismiss(listener: OnStylusPenMenuDismissListener? = null) {
        mCurrentDismissListener = listener
        // The state is read again after each transition. OPENED closes and OPEN_ANIMATING is
        // interrupted into closing, and in both the listener fires when the animation ends. CLOSED
        // calls the listener at once. In CLOSE_ANIMATING nothing fires here, and the animation
        // that is running calls the newly stored listener.
        if (mStateMachine?.currentState == StateEnum.OPENED) {
            mStateMachine.transaction(ActionEnum.CLOSE)
        }
        if (mStateMachine?.currentState == StateEnum.OPEN_ANIMATING) {
            mStateMachine.transaction(ActionEnum.INTERRUPT)
        }
        if (mStateMachine?.currentState == StateEnum.CLOSED) {
            listener?.onDismiss()
        }
    }

    /**
     * Destroys all three wrappers and detaches the layer, but leaves the state machine in whatever
     * state it is in.
     */
    fun destory() {
        mColorMenuWrapper?.destory()
        mEraserMenuWrapper?.destory()
        mBrushMenuWrapper?.destory()
        mAnchor?.removeView(this)
    }

    fun setPageInkModel(model: PageInkModel) {
        mBrushMenuWrapper.setPageInkModel(model)
    }

    fun isShowing(): Boolean {
        // Returns false during both animations, so a menu that is opening or closing does not
        // count as showing.
        return mStateMachine?.currentState == StateEnum.OPENED
    }

    /**
     * Read on every show: showAtLocation and switchMenu check it, so it should be set before
     * autoShowAndClose is called.
     */
    fun updatePenSelected(state: Boolean) {
        mIsGlobalSelectPen = state
    }

    fun updateEraserSelected(state: Boolean) {
        mIsGlobalSelectEraser = state
    }

    /**
     * Choose between the hover point and the center of the available rect on the next show.
     */
    fun setStylusHovered(status: Boolean) {
        mIsStylusHoverInScreen = status
    }

    fun setPenBean(bean: PenBean) {
        // The pen bean reaches only the color wrapper.
        mColorMenuWrapper?.setCurPenBean(bean)
    }
}
