/*
 * Listener for the loading panel's animation that makes the floating view fully opaque when the
 * animation begins, completes or is cancelled, and sets the window's touchable region only on
 * completion.
 */
package com.miui.notes.ai.floatingwindow

import android.util.Log
import miuix.animation.listener.TransitionListener

class LoadingPanelTransitionListener(
    private val window: GlobalAiTextWidgetWindow
) : TransitionListener() {

    override fun onBegin(toTag: Any?) {
        super.onBegin(toTag)
        Log.i("GlobalAiFloatingWindow", "startLoadingPanelAnim anim begin....")
        window.mFloatingView?.alpha = 1f
    }

    override fun onComplete(toTag: Any?) {
        super.onComplete(toTag)
        window.mFloatingView?.alpha = 1f
        window.setTouchableRegion()
    }

    override fun onCancel(toTag: Any?) {
        super.onCancel(toTag)
        window.mFloatingView?.alpha = 1f
    }
}
