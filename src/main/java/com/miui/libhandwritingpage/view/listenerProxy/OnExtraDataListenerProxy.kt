/*
 * Delegates extra-data loading and saving to a listener held through a weak reference.
 */
package com.miui.libhandwritingpage.view.listenerProxy

import java.lang.ref.WeakReference

import xc.engine.data.CsBufferBean
import xc.engine.data.OnExtraDataListener

class OnExtraDataListenerProxy(listenerProxy: OnExtraDataListener) : OnExtraDataListener {
    private val ref = WeakReference<OnExtraDataListener>(listenerProxy)

    override fun onLoadListener(
        type: Int,
        dataTypeArr: ShortArray?,
        pageIndex: Int,
        extraData: MutableList<ByteArray?>?
    ) {
        ref.get()?.onLoadListener(type, dataTypeArr, pageIndex, extraData)
    }

    /**
     * Yields null instead of failing when the listener has been collected, so a save then gets no
     * extra buffer from this proxy.
     */
    override fun onSaveExtraData(pageIndex: Int): CsBufferBean? {
        return ref.get()?.onSaveExtraData(pageIndex)
    }
}
