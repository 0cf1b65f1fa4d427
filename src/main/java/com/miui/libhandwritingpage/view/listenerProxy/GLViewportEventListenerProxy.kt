/*
 * Relays scroll-back, top-page and title events to a weakly held listener; after that listener is
 * garbage-collected the proxy drops every event without error.
 */
package com.miui.libhandwritingpage.view.listenerProxy

import java.lang.ref.WeakReference

import xc.engine.core.graphics.engine.core.GLViewportEventListener

internal class GLViewportEventListenerProxy(listener: GLViewportEventListener) :
    GLViewportEventListener {
    private val ref = WeakReference<GLViewportEventListener>(listener)
    override fun onScrollBack() {
        ref.get()?.onScrollBack()
    }

    override fun onTopPageChanged(pageIndex: Int) {
        ref.get()?.onTopPageChanged(pageIndex)
    }

    override fun onTitleChanged() {
        ref.get()?.onTitleChanged()
    }
}
