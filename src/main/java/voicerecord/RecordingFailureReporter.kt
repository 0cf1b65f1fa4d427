package voicerecord

import logging.AppLogger

/** Reports a recording that could not start. */
object RecordingFailureReporter {
    fun reportStartFailure(traceId: String?, source: String?, stage: String, reason: String) {
        AppLogger.w("RecordingFailure", "start failed: trace=$traceId, source=$source, stage=$stage, reason=$reason")
    }
}
