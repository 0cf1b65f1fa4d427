package repository

import android.content.Context
import android.net.Uri
import com.android.noteasr.base.NoteLocalRecognizeDBHelper
import com.miui.notes.storage.dao.NoteDao
import com.miui.notes.storage.entity.NoteEntity
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger

/**
 * Makes voice notes of recordings that other apps hand over: the audio is copied into the app's audio folder and a
 * note is written with it, carrying the transcript that the recorder's speech recognition already holds for it.
 */
class NoteRepository(private val context: Context, private val noteDao: NoteDao) {

    /** The new note's id, or -1 when the recording could not be read. */
    suspend fun importVoiceNote(audioUri: Uri?, audioPath: String?, sha1: String?, sourceAppName: String?): Long =
        withContext(Dispatchers.IO) {
            val name = audioPath?.let { File(it).name } ?: audioUri?.lastPathSegment?.substringAfterLast('/') ?: "audio"
            val input: InputStream? = try {
                if (audioUri != null) context.contentResolver.openInputStream(audioUri) else audioPath?.let { File(it).inputStream() }
            } catch (e: Exception) {
                AppLogger.e(TAG, "importVoiceNote: can't open $name", e)
                null
            }
            if (input == null) return@withContext -1L
            val audioDir = File(context.filesDir, "audio").apply { mkdirs() }
            val target = File(audioDir, "${System.currentTimeMillis()}.${name.substringAfterLast('.', "mp3")}")
            input.use { source -> target.outputStream().use { source.copyTo(it) } }
            val transcript = sha1?.let { readTranscript(it) }.orEmpty()
            val now = System.currentTimeMillis()
            noteDao.insertDocument(
                NoteEntity(
                    title = name,
                    content = transcript,
                    createdAt = now,
                    updatedAt = now,
                    audioPath = target.absolutePath,
                    transcriptText = transcript.ifEmpty { null },
                    source = sourceAppName,
                )
            )
        }

    /** A new voice note whose text is the recording's link; the new note's id. */
    suspend fun createAudioNote(audioUrl: String, fileName: String, durationMs: Long): Long {
        val now = System.currentTimeMillis()
        AppLogger.i(TAG, "createAudioNote: $fileName, ${durationMs}ms")
        return noteDao.insertDocument(NoteEntity(title = fileName, content = audioUrl, createdAt = now, updatedAt = now))
    }

    /** Attaches the finished recording's file to note [noteId]. */
    suspend fun attachAudio(noteId: Long, audioPath: String) {
        val note = noteDao.getDocumentById(noteId) ?: return
        noteDao.updateDocument(note.copy(audioPath = audioPath, updatedAt = System.currentTimeMillis()))
    }

    private fun readTranscript(sha1: String): String =
        NoteLocalRecognizeDBHelper.getSentenceCursorWithSha1(context, sha1)?.use { cursor ->
            val column = cursor.getColumnIndex("content")
            buildList { while (column >= 0 && cursor.moveToNext()) add(cursor.getString(column)) }.joinToString("\n")
        }.orEmpty()

    private companion object {
        const val TAG = "VoiceNoteImport"
    }
}
