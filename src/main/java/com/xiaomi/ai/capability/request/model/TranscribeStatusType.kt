package com.xiaomi.ai.capability.request.model

/**
 * The status a transcribe or polish task reports (TransResResponse.status).
 */
object TranscribeStatusType {
    const val PROCESS = "PROCESS"
    const val RESULT = "RESULT"
    const val NOT_FOUND = "NOT_FOUND"
    const val POLISHING = "POLISHING"
    const val POLISH = "POLISH"
}
