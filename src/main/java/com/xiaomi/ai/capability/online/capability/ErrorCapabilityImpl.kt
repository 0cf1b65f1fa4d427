/*
 * Logs each error that the capability base class reports. It then forwards the error's event id,
 * code and message to the onError callback given at construction, which does nothing by default.
 */
package com.xiaomi.ai.capability.online.capability

import com.xiaomi.ai.android.capability.ErrorCapability
import com.xiaomi.ai.capability.log.SmartLog
import com.xiaomi.ai.error.AivsError

class ErrorCapabilityImpl(
    val id: Int,
    val onError: (String, Int, String) -> Unit = { _, _, _ -> }
) : ErrorCapability() {

    companion object {
        const val TAG = "ErrorCapabilityImpl-[AC]"
    }

    private val tag = "$TAG[$id]"

    override fun onError(error: AivsError) {
        SmartLog.w(
            tag,
            "onError, eventId: ${error.eventId}, code: ${error.errorCode}, msg: ${error.errorMessage}"
        )
        // The when has only an else branch, so every error code reaches the callback. A null
        // eventId is passed on as an empty string.
        when (error.errorCode) {
            else -> {
                onError(error.eventId ?: "", error.errorCode, error.errorMessage)
            }
        }
    }
}
