/*
 * Dismiss-animation listener that hides the view as soon as the animation updates, and on either
 * completion or cancellation clears the view's animation state and closes the window.
 */
package com.miui.notes.ai.floatingwindow

import android.view.View
import com.miui.notes.base.utils.Logger
import miuix.animation.listener.TransitionListener
import miuix.animation.listener.UpdateInfo

class DismissTransitionListener(
    private val view: View,
    private val window: GlobalAiTextWidgetWindow
) : TransitionListener() {

    override fun onUpdate(toTag: Any?, updateList: MutableCollection<UpdateInfo>?) {
        super.onUpdate(toTag, updateList)
        // Runs on each update frame, so the view is already gone while the animation still plays.
        view.visibility = View.GONE
    }

    override fun onComplete(toTag: Any?) {
        super.onComplete(toTag)
        MiuiFolme.cleanFolme(view)
        Logger.i("GlobalAiFloatingWindow", "dismissWindow-2222")
        window.dismissWindow()
    }

    override fun onCancel(toTag: Any?) {
        super.onCancel(toTag)
        MiuiFolme.cleanFolme(view)
        Logger.e("GlobalAiFloatingWindow", "dismissWindow-1111")
        window.dismissWindow()
    }
}
