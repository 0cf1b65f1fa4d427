/*
 * Forwards both canvas-data-change callbacks to a listener held only weakly, so holding this proxy
 * does not keep the listener alive; once it is collected, each callback does nothing.
 */
package com.miui.libhandwritingpage.view.listenerProxy

import android.graphics.RectF

import java.lang.ref.WeakReference

import xc.engine.operate.canvas.ICanvasOperateListener

class CanvasOperateListenerProxy(listener: ICanvasOperateListener) : ICanvasOperateListener {

    private val ref = WeakReference<ICanvasOperateListener>(listener)

    override fun onCanvasDataChanged(rectF: RectF?, canvasChangedType: Int) {
        ref.get()?.onCanvasDataChanged(rectF, canvasChangedType)
    }

    override fun onCanvasDataChanged(rectF: RectF?, canvasChangedType: Int, pageIndex: Int) {
        ref.get()?.onCanvasDataChanged(rectF, canvasChangedType, pageIndex)
    }
}
