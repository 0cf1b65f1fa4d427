/*
 * Passes math-selection requests and select-exit notices to a weakly referenced PageInkModel, so
 * whatever keeps this callback does not pin the model; calls made after collection are ignored.
 */
package com.miui.libhandwritingpage.view.listenerProxy

import android.graphics.RectF

import com.miui.libhandwritingpage.model.PageInkModel

import java.lang.ref.WeakReference

import xc.engine.data.pagedata.DataCurve
import xc.engine.math.iink.callback.MathSelectCallback

class MathSelectCallbackProxy(pageInkModel: PageInkModel) : MathSelectCallback {
    private val ref = WeakReference<PageInkModel>(pageInkModel)

    override fun onMathSelectRequired(selectRect: RectF?, curves: List<DataCurve?>?) {
        ref.get()?.onMathSelectRequired(selectRect, curves)
    }

    override fun onExitSelect() {
        ref.get()?.onExitSelect()
    }
}
