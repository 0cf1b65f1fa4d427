package repository

import logging.AppLogger

/**
 * Asks the AI service for a summary of a new voice note. The AI service is not rebuilt here (not connected),
 * so the request is only logged and the note keeps no summary.
 */
class AudioSummaryRepository {
    fun requestSummary(noteId: Long, fileName: String) {
        AppLogger.i("AudioSummary", "requestSummary: note=$noteId, file=$fileName: no summary service connected")
    }
}
