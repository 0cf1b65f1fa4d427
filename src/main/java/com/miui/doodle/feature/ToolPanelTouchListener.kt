package com.miui.doodle.feature

import android.view.MotionEvent
import android.view.View

// Any touch on the doodle panel container dismisses the open config popup.
internal class ToolPanelTouchListener(private val owner: ToolPanelPaletteListener) : View.OnTouchListener {
    /**
     * Whatever dismissConfig returns decides whether the touch is consumed.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        return this.owner.fragment.dismissConfig()
    }
}
