/*
 * When the tip view's animation ends, it fades the view to alpha 0 after a 500 ms delay, then
 * hides it with GONE.
 */
package com.miui.doodle.feature

import android.animation.Animator
import android.view.View

class TipViewAnimatorListener(private val tipView: View) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        //动画结束时 隐藏
        tipView.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // GONE is set only after the fade ends, so the view stays on screen while it fades.
            override fun onAnimationEnd(animation: Animator) {
                tipView.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }).startDelay = 500
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
