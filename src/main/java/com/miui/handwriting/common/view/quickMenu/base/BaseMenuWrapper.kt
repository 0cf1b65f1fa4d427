/*
 * Base frame for quick-menu panels that animates itself open and closed with Folme and casts a
 * path-shaped shadow. executeOpenAnimation first snaps the view to half scale and zero alpha,
 * creates the shared Folme state on first use, and springs the view to full size.
 * executeDismissAnimation drives that same state back to half scale and zero alpha. Subclasses
 * hook each phase through the four open callbacks: the start hook runs before the transition, and
 * the end hook runs after the caller's completion lambda. Dismiss only animates after an open has
 * created the state, and destory drops the state so the next open builds a new one.
 */
package com.miui.handwriting.common.view.quickMenu.base

import android.content.Context
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.miui.handwriting.common.view.quickMenu.StylusPenQuickMenu
import com.miui.handwriting.common.view.quickMenu.utils.PenMenuRes
import com.miui.handwriting.common.view.quickMenu.utils.ScreenModeHelper
import miuix.animation.Folme
import miuix.animation.FolmeEase
import miuix.animation.IStateStyle
import miuix.animation.base.AnimConfig
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty

abstract class BaseMenuWrapper(
    context: Context,
    protected val anchor: StylusPenQuickMenu? = null
) : FrameLayout(context) {
    private var mAnimState: IStateStyle? = null
    protected val menuRes = PenMenuRes(context)
    private val mScreenModeHelper = ScreenModeHelper(context)
    /**
     * Computed once at construction, and the class never reassigns it, so the shadow uses the
     * scale that was in effect when the view was built.
     */
    private var scaleRatio = mScreenModeHelper.transformScale(mScreenModeHelper.getQuickMenuScale())
    /**
     * Oval running midway through the ring: with an outer radius of 100 and an inner radius of 60,
     * the inset is (100-60)/2 = 20, so 0..200 becomes 20..180 (radius 80).
     */
    protected val mCenterTrackOvalRect = RectF()

    init {
        val outerRadius = menuRes.outerCircleRadius
        val innerRadius = menuRes.innerCircleRadius
        mCenterTrackOvalRect.set(RectF(0F, 0F, outerRadius * 2, outerRadius * 2))
        val strokeWidth = (outerRadius - innerRadius) / 2
        mCenterTrackOvalRect.inset(strokeWidth, strokeWidth)
    }

    fun executeOpenAnimation(onCompleted: (() -> Unit)? = null) {
        scaleX = 0.5f
        scaleY = 0.5f
        alpha = 0f
        // One spring drives both scale axes and the default ease, while alpha fades separately
        // with a 300 ms sine curve.
        val ease = FolmeEase.spring(0.75f, 0.39f)
        val config = AnimConfig()
            .setSpecial(ViewProperty.SCALE_X, ease)
            .setSpecial(ViewProperty.SCALE_Y, ease)
            .setSpecial(ViewProperty.ALPHA, FolmeEase.sinOut(300L))
            .setEase(ease)
            .addListeners(object : TransitionListener() {
                override fun onComplete(toTag: Any?) {
                    onCompleted?.invoke()
                    onOpenAnimationEnd()
                }
            })

        // The state is created once and kept, so dismiss and cancel act on the same state that
        // open started.
        if (mAnimState == null) {
            mAnimState = Folme.use(this).state()
        }
        onOpenAnimationStart()
        mAnimState?.to(
            ViewProperty.SCALE_X, 1f,
            ViewProperty.SCALE_Y, 1f,
            ViewProperty.ALPHA, 1f,
            config
        )
    }

    fun executeDismissAnimation(onCompleted: (() -> Unit)? = null) {
        val ease = FolmeEase.spring(0.75f, 0.39f)
        val config = AnimConfig()
            .setSpecial(ViewProperty.SCALE_X, ease)
            .setSpecial(ViewProperty.SCALE_Y, ease)
            .setSpecial(ViewProperty.ALPHA, FolmeEase.sinOut(150L))
            .addListeners(object : TransitionListener() {
                override fun onComplete(toTag: Any?) {
                    onCompleted?.invoke()
                    onDismissAnimationEnd()
                }
            })
        onDismissAnimationStart()
        // Does nothing if no open has run or after destory, but the start hook above has already
        // fired.
        mAnimState?.to(
            ViewProperty.SCALE_X, 0.5f,
            ViewProperty.SCALE_Y, 0.5f,
            ViewProperty.ALPHA, 0f,
            config
        )
    }

    protected open fun onOpenAnimationStart() {}
    protected open fun onOpenAnimationEnd() {}
    protected open fun onDismissAnimationStart() {}
    protected open fun onDismissAnimationEnd() {}

    fun destory() {
        cancelAnimation()
        mAnimState = null
    }

    /**
     * Keeps the state object, so a later open reuses it instead of creating a new one.
     */
    fun cancelAnimation() {
        mAnimState?.cancel()
        mAnimState?.clean()
    }

    abstract fun notifyMenuOpened()

    /**
     * 设置阴影路径和阴影大小
     * @param shadowPath 阴影路径
     * @param elevationHeight 阴影大小
     */
    protected fun setShadow(shadowPath: Path, elevationHeight: Float) {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // With a scaleRatio of 1, the shadow alpha is 0.7.
                outline.alpha = 0.7F * scaleRatio
                outline.setPath(shadowPath)
            }
        }
        outlineSpotShadowColor = menuRes.menuShadowColor
        // With an elevationHeight of 10 and a scaleRatio of 1, elevation is 10 × 0.8 = 8, and a
        // scaleRatio of 0.2 gives zero.
        elevation = elevationHeight * (scaleRatio - 0.2F)
    }
}
