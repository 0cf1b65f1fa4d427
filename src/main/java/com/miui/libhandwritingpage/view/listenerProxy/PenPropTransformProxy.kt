/*
 * Applies the weakly held listener's colour transform; once the listener has been collected,
 * colours pass through unchanged, so transformColor(c) returns c.
 */
package com.miui.libhandwritingpage.view.listenerProxy

import java.lang.ref.WeakReference

import xc.engine.data.IPenPropTransform

class PenPropTransformProxy(listener: IPenPropTransform) : IPenPropTransform {
    private val ref = WeakReference<IPenPropTransform>(listener)

    override fun transformColor(color: Int): Int {
        ref.get()?.let {
            return it.transformColor(color)
        }
        return color
    }
}
