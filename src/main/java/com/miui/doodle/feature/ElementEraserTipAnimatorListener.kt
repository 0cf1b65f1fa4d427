/*
 * Fades the element eraser tip back out once its fade-in finishes, holding it visible for 500 ms
 * first, then removes it from layout.
 */
package com.miui.doodle.feature

import android.animation.Animator
import android.view.View

internal class ElementEraserTipAnimatorListener(private val owner: ElementEraserLongClickListener, private val tipView: View) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // setListener replaces this listener, so the fade-out's end cannot start another fade-out.
        // start() is not called; ViewPropertyAnimator runs queued changes on its own at the next
        // frame, using the 500 ms delay.
        owner.fragment.tipViewAnimate?.alpha(0.0f)?.setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // GONE rather than only transparent, so the tip no longer takes space or touches.
                tipView.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })?.setStartDelay(500)
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
