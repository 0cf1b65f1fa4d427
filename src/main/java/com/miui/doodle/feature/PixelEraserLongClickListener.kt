/*
 * On a long press, fades in the pixel eraser's tips view over 300 ms from fully transparent, then
 * hands off to PixelEraserTipAnimatorListener, which fades it out. The animator is kept in the
 * fragment's tipViewAnimate1, separate from the element eraser's tipViewAnimate.
 */
package com.miui.doodle.feature

import android.view.View
import com.miui.doodle.R

internal class PixelEraserLongClickListener(val fragment: DoodleFragment) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val tipView = fragment.pixelEraserContainer.requireViewById<View>(R.id.tips_container)
        tipView.setAlpha(0.0f)
        tipView.setVisibility(View.VISIBLE)
        fragment.tipViewAnimate1 = tipView.animate()
        fragment.tipViewAnimate1?.alpha(1.0f)?.setDuration(300)?.setListener(PixelEraserTipAnimatorListener(this, tipView))
            ?.start()
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
