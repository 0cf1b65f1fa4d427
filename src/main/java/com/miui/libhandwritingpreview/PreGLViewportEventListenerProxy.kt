/*
 * Forwards viewport scroll-back, top-page-change and title-change events to a listener held only
 * through a WeakReference, so the proxy does not keep it alive; once collected, events are dropped
 * silently.
 */
package com.miui.libhandwritingpreview

import com.miui.libhandwritingpreview.system.GLViewportEventListener

import java.lang.ref.WeakReference

class PreGLViewportEventListenerProxy(listener: GLViewportEventListener): GLViewportEventListener {

    private var ref = WeakReference(listener)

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
