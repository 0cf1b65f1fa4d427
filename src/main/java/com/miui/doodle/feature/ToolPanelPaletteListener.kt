/*
 * Shows and hides the color palette while moving the tool panel out of its way. show closes any
 * open brush config, opens the palette, flags the doodle view, and slides the tool panel down by
 * its own height while fading it out. dismiss reverses the panel slide and fade unless the panel
 * is in immerse mode, then closes the palette.
 */
package com.miui.doodle.feature

import com.miui.doodle.feature.color.PaletteListener

class ToolPanelPaletteListener(val fragment: DoodleFragment) : PaletteListener {
    override fun show() {
        if (fragment.brushConfig.isShow()) fragment.brushConfig.dismiss()
        fragment.palette.show()
        if (fragment.doodleView != null) {
            fragment.doodleView?.isShowConfigPopupWindow = true
        }
        fragment.toolPanelContainerAnimate = fragment.toolPanelContainer!!.animate()
        fragment.toolPanelContainerAnimate?.setDuration(200)?.alpha(0.0f)
            ?.translationY(fragment.toolPanelContainer!!.height.toFloat())?.start()
        // While the palette is up, any touch on the doodle panel container goes to dismissConfig;
        // dismiss removes this listener first.
        fragment.doodlePanelContainer.setOnTouchListener(ToolPanelTouchListener(this))
    }

    override fun dismiss() {
        fragment.doodlePanelContainer.setOnTouchListener(null)
        // In immerse mode the tool panel and color view stay hidden.
        if (!fragment.isPanelInImmerseMode) {
            // Resets the color view's slide and fade along with the tool panel.
            fragment.colorViewAnimate = fragment.colorView!!.animate()
            fragment.colorViewAnimate?.translationX(0.0f)?.alpha(1.0f)?.setDuration(150)?.start()
            fragment.toolPanelContainerAnimate = fragment.toolPanelContainer!!.animate()
            fragment.toolPanelContainerAnimate?.setDuration(200)?.alpha(1.0f)?.translationY(0.0f)?.start()
        }

        fragment.palette.dismiss()
    }
}
