/*
 * Writes one info log line, tagged RecordingStats, for each finished recording, giving its trace,
 * source, duration, interruption and file.
 */
package voicerecord

import logging.AppLogger

/** Reports a finished recording. */
object RecordingStatsReporter {
    fun reportRecordingCompleted(path: String, traceId: String, durationMs: Long, interruptionType: String, source: String) {
        AppLogger.i(
            "RecordingStats",
            "completed: trace=$traceId, source=$source, duration=${durationMs}ms, interruption=$interruptionType, file=$path",
        )
    }
}
