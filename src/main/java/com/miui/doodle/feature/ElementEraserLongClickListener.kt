/*
 * On a long press, fades in the element eraser's tips view over 300 ms from fully transparent,
 * then hands off to ElementEraserTipAnimatorListener, which fades it out. The animator is kept in
 * the fragment's tipViewAnimate so that follow-up reuses it.
 */
package com.miui.doodle.feature

import android.view.View
import com.miui.doodle.R

internal class ElementEraserLongClickListener(val fragment: DoodleFragment) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val tipView = fragment.elementEraserContainer.requireViewById<View>(R.id.tips_container)
        tipView.alpha = 0.0f
        tipView.setVisibility(View.VISIBLE)
        fragment.tipViewAnimate = tipView.animate()
        fragment.tipViewAnimate?.alpha(1.0f)?.setDuration(300)?.setListener(ElementEraserTipAnimatorListener(this, tipView))
            ?.start()
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
