/*
 * Gives the canvas a transaction callback with two hooks, one for image or AI elements and one for
 * text-only elements. Both return without acting on the rectangle, mask, scale or paths they
 * receive.
 */
package com.miui.pad.feature.notes.multihandwrite

import android.graphics.RectF
import com.miui.handwriting.common.listener.CanvasElementTransactCallback
import com.miui.libhandwritingpage.newbean.CanvasMaskEntity

/**
 * Adds no behaviour: canvas element transactions are not animated on this screen.
 */
class CanvasElementTransactListener : CanvasElementTransactCallback {
    override fun onTransactCanvasElement(
        rect: RectF?, canvasMaskEntity: CanvasMaskEntity?, scale: Float, type: Int, imagePath: String?,
        isAi: Boolean, text: String?, needReplace: Boolean
    ) {
    }

    override fun onTransactCanvasElementFromText(rect: RectF?, canvasMaskEntity: CanvasMaskEntity?, text: String?) {
    }
}
