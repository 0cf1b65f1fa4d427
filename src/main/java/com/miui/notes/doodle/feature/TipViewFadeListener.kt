/*
 * Turns the end of the tip's appear animation into a delayed fade-out. It reuses the fragment's
 * tipViewAnimate to animate alpha to 0 after 500 ms. An inner listener removes the tip from view
 * when the fade finishes.
 */
package com.miui.notes.doodle.feature

import android.animation.Animator
import android.view.View
import com.miui.doodle.feature.DoodleFragment

// Once the tip has appeared, fade it out again after a short delay and hide it.
private class TipViewFadeListener(
    private val fragment: DoodleFragment,
    private val tipView: View,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    /**
     * Start, cancel and repeat callbacks do nothing; only the end triggers the fade.
     */
    override fun onAnimationEnd(animation: Animator) {
        // A null tipViewAnimate skips everything through the safe calls, leaving the tip shown.
        fragment.tipViewAnimate?.alpha(0f)?.setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // GONE also releases the tip's layout space, unlike INVISIBLE.
                tipView.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })?.startDelay = 500
    }
}
