/*
 * Chains a fade-out onto the fragment's tipViewAnimate1 animator. When the appear animation ends,
 * the same animator is retargeted to alpha 0 with a 500 ms start delay. A nested listener then
 * sets the tip view to GONE once that fade finishes.
 */
package com.miui.notes.doodle.feature

import android.animation.Animator
import android.view.View
import com.miui.doodle.feature.DoodleFragment

// Once the tip has appeared, fade it out again after a short delay and hide it.
private class TipView1FadeListener(
    private val fragment: DoodleFragment,
    private val tipView: View,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    /**
     * Installing the nested listener replaces this one, so the fade's own end hides the view
     * instead of starting another fade.
     */
    override fun onAnimationEnd(animation: Animator) {
        // If tipViewAnimate1 is null, no fade is scheduled and the tip stays visible.
        fragment.tipViewAnimate1?.alpha(0f)?.setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // GONE rather than INVISIBLE, so the faded tip also stops taking layout space.
                tipView.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })?.startDelay = 500
    }
}
