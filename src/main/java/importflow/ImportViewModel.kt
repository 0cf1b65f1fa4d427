package importflow

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.miui.notes.R
import com.miui.notes.notesui.feature.noteimport.ImportProcessingActivity
import data.ImportRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger

/**
 * Holds one import across recreations of its screen: it makes the note, shows its title and text as they come, and
 * says when the note is ready for the editor. The AI generation answers signed out here, so the note keeps the
 * imported text as it is.
 */
class ImportViewModel(application: Application) : AndroidViewModel(application) {
    var folderId: Long? = null
    var currentNoteId = -1L
    var isPrivate = false
    var imageMarkdown = ""

    val streamedTitle = MutableStateFlow("")
    val streamedContent = MutableStateFlow("")
    val generating = MutableStateFlow(false)
    /** The id of the note once it is written and ready to open. */
    val readyNoteId = MutableStateFlow<Long?>(null)
    /** A message (string id) when no note could be made. */
    val creationErrors = MutableSharedFlow<Int>(replay = 1)

    private val repository = ImportRepository(application)
    private var generation: Job? = null

    fun importFile(fileName: String, filePath: String, mimeType: String) = generate {
        val text = repository.readText(filePath, mimeType, fileName) ?: return@generate null
        zx.FileNameUtils.nameWithoutExtension(fileName) to text
    }

    fun importUrl(url: String) = generate {
        val (title, text) = repository.fetchPage(ImportProcessingActivity.httpClient, url)
        title.ifBlank { url } to "$url\n$text"
    }

    fun importImages() = generate { "" to imageMarkdown }

    fun importAudio(audioPath: String, title: String) = generate { title to (repository.saveAudio(audioPath) ?: return@generate null) }

    /** A note made elsewhere whose processing this screen shows: ready once the provider holds it. */
    fun observeNote(noteId: Long) {
        viewModelScope.launch {
            if (withContext(Dispatchers.IO) { repository.exists(noteId) }) readyNoteId.value = noteId
            else creationErrors.emit(R.string.import_failed)
        }
    }

    fun restoreAudioImport() {
        if (generation?.isActive != true && currentNoteId > 0) readyNoteId.value = currentNoteId
    }

    /** Stops the generation; a note already written opens as it is. */
    fun stopGeneration() {
        generation?.cancel()
        generating.value = false
        if (currentNoteId > 0) readyNoteId.value = currentNoteId
    }

    private fun generate(source: suspend () -> Pair<String, String>?) {
        generation = viewModelScope.launch {
            generating.value = true
            val noteId = withContext(Dispatchers.IO) {
                val (title, content) = try {
                    source() ?: return@withContext -1L
                } catch (e: Exception) {
                    AppLogger.e(TAG, "import failed", e)
                    return@withContext -1L
                }
                streamedTitle.value = title
                streamedContent.value = content
                repository.createNote(title, content, folderId)
            }
            generating.value = false
            if (noteId <= 0) {
                creationErrors.emit(R.string.import_failed)
                return@launch
            }
            currentNoteId = noteId
            readyNoteId.value = noteId
        }
    }

    private companion object {
        const val TAG = "ImportViewModel"
    }
}
