package audioimport

import java.io.File
import logging.AppLogger
import repository.AudioSummaryRepository

/** Where an imported recording came from. */
enum class AudioImportSource {
    WEARABLE,
}

/** A recording already copied into the app and saved as note [noteId], waiting for its transcript and summary. */
data class AudioImportRequest(
    val noteId: Long,
    val audioPath: String,
    val title: String,
    val durationMs: Long,
    val source: AudioImportSource,
    val sourceName: String,
)

/**
 * The queue of imported recordings: each one's note asks the AI service for its summary, as a recorded voice note does.
 */
class AudioImportOrchestrator(private val summaries: AudioSummaryRepository) {
    fun enqueue(request: AudioImportRequest) {
        AppLogger.i("AudioImport", "enqueue: note=${request.noteId}, ${request.source} from ${request.sourceName}")
        summaries.requestSummary(request.noteId, File(request.audioPath).name)
    }
}
