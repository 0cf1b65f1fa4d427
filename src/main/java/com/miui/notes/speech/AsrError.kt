/*
 * Classifies speech recognition failures, each carrying a readable message plus a dfxCode string.
 * ConnectionError, AudioError and SessionEnded default that code to their matching companion
 * constant but accept any other, so a finer constant such as DFX_TOKEN_FAILED can be supplied.
 */
package com.miui.notes.speech

sealed class AsrError(val message: String, val dfxCode: String) {
    class ConnectionError(message: String, dfxCode: String = DFX_CONNECTION_ERROR) : AsrError(message, dfxCode)
    /**
     * The code is derived from the numeric code rather than passed in, so code 3 gives
     * "recognition_3".
     */
    class RecognitionError(val code: Int, message: String) : AsrError(message, "recognition_$code")
    class AudioError(message: String, dfxCode: String = DFX_AUDIO_ERROR) : AsrError(message, dfxCode)
    class SessionEnded(message: String, dfxCode: String = DFX_SESSION_ENDED) : AsrError(message, dfxCode)

    companion object {
        const val DFX_CONNECTION_ERROR = "connection_error"
        const val DFX_AUDIO_ERROR = "audio_error"
        const val DFX_SESSION_ENDED = "session_ended"
        const val DFX_MIC_PERMISSION_DENIED = "mic_permission_denied"
        const val DFX_MIC_PERMISSION_REVOKED = "mic_permission_revoked"
        const val DFX_AUDIO_RECORD_INIT_FAILED = "audio_record_init_failed"
        const val DFX_AUDIO_CAPTURE_START_FAILED = "audio_capture_start_failed"
        const val DFX_TOKEN_FAILED = "token_failed"
        const val DFX_WS_CONNECT_FAILED = "ws_connect_failed"
        const val DFX_WS_AUTH_REJECTED = "ws_auth_rejected"
        const val DFX_WS_RATE_LIMITED = "ws_rate_limited"
        const val DFX_CONNECTION_LOST = "connection_lost"
        const val DFX_NETWORK_UNAVAILABLE = "network_unavailable"
    }
}
