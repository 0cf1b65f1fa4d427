package com.miui.pad.feature.notes.multihandwrite

import androidx.lifecycle.Observer
import java.lang.ref.WeakReference

/**
 * When the AI page closes without a result, the canvas accepts back presses again and the
 * selection the request started from comes back.
 */
class CloseAiPageObserver(fragment: CreationEditFragment) : Observer<Any?> {
    private val fragmentRef = WeakReference(fragment)

    override fun onChanged(value: Any?) {
        val fragment = fragmentRef.get() ?: return
        fragment.handWritingView?.controller?.allowBackByAI()
        fragment.restoreSelection()
    }
}
