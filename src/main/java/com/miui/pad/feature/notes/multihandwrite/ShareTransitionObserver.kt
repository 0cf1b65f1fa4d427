package com.miui.pad.feature.notes.multihandwrite

import android.view.View
import androidx.lifecycle.Observer
import java.lang.ref.WeakReference

/**
 * When the shared-element transition back from the AI page ends, the transaction mask over the
 * canvas is hidden again.
 */
class ShareTransitionObserver(fragment: CreationEditFragment) : Observer<Any?> {
    private val fragmentRef = WeakReference(fragment)

    override fun onChanged(value: Any?) {
        val mask = fragmentRef.get()?.transactionMask ?: return
        mask.release()
        mask.visibility = View.GONE
    }
}
