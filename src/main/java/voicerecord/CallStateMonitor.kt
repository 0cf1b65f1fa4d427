package voicerecord

import android.content.Context
import vi.CallStateProvider

/** Watches calls for a running recording; nothing is registered until a recording starts one. */
class CallStateMonitor(val context: Context) {
    fun release() {}

    companion object {
        fun isInCallOrVoip(context: Context): Boolean = CallStateProvider.isInCallOrVoip(context)
    }
}
