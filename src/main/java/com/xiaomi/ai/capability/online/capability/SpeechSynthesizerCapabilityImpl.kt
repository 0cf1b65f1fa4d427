/*
 * Relays synthesized speech from the capability base class to three callbacks, tagging each with a
 * dialog id. The two-argument onPlayStart stores the id in dialogId, and later onPcmData and
 * onPlayFinish calls pass on that stored id. The start call must therefore come first; before any
 * start, the callbacks receive an empty string.
 */
package com.xiaomi.ai.capability.online.capability

import com.xiaomi.ai.android.capability.SpeechSynthesizerCapability
import com.xiaomi.ai.capability.log.SmartLog

class SpeechSynthesizerCapabilityImpl(
    val id: Int,
    val onTtsStart: (String, Int) -> Unit = { _, _ -> },
    val onTtsData: (String, ByteArray) -> Unit = { _, _ -> },
    val onTtsFinish: (String) -> Unit = { _ -> }
) : SpeechSynthesizerCapability() {
    companion object {
        const val TAG = "SpeechSynthesizerCapabilityImpl-[AC]"
    }

    private val tag = "$TAG[$id]"

    // Holds the id of the most recently started dialog and is overwritten on each start.
    private var dialogId = ""

    // This overload does nothing, so no start callback fires and dialogId keeps its previous
    // value.
    override fun onPlayStart(sampleRate: Int) = Unit

    override fun onPlayStart(sampleRate: Int, dialogId: String) {
        SmartLog.i(tag, "onPlayStart, sampleRate: $sampleRate, dialogId: $dialogId")
        this.dialogId = dialogId
        onTtsStart(dialogId, sampleRate)
    }

    override fun onPcmData(data: ByteArray) {
        SmartLog.i(tag, "onPcmData: ${data.size}")
        onTtsData(dialogId, data)
    }

    override fun onPlayFinish() {
        SmartLog.i(tag, "onPlayFinish")
        onTtsFinish(dialogId)
    }
}
