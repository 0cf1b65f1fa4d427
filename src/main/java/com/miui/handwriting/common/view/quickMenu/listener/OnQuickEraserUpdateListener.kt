/*
 * Callback receiving the chosen eraser delete type and eraser size.
 */
package com.miui.handwriting.common.view.quickMenu.listener

import xc.engine.operate.canvas.track.delete.DeleteType

interface OnQuickEraserUpdateListener {
    fun onUpdate(type: DeleteType, size: Float)

}
