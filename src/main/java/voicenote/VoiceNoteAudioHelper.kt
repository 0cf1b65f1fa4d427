package voicenote

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import com.android.noteasr.base.NoteLocalRecognizeDBHelper
import java.io.File
import logging.AppLogger

/**
 * The audio of a voice note that another app hands over: its copy in the app's audio folder, and the transcript
 * that the recorder's speech recognition already holds for it.
 */
object VoiceNoteAudioHelper {
    private const val TAG = "VoiceNoteAudioHelper"

    /** Copies [uri] into files/audio under a timestamp name; the copy's path, or null when it can't be read. */
    fun copyAudioFromUri(ctx: Context, uri: Uri): String? {
        val extension = ctx.contentResolver.getType(uri)?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
            ?: uri.lastPathSegment?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() } ?: "mp3"
        val audioDir = File(ctx.filesDir, "audio").apply { mkdirs() }
        val target = File(audioDir, "${System.currentTimeMillis()}.$extension")
        return try {
            val input = ctx.contentResolver.openInputStream(uri) ?: return null
            input.use { source -> target.outputStream().use { source.copyTo(it) } }
            target.absolutePath
        } catch (e: Exception) {
            AppLogger.e(TAG, "copyAudioFromUri: can't copy $uri", e)
            target.delete()
            null
        }
    }

    /** The recognised sentences of the recording with this [sha1], one a line; empty when there are none. */
    fun queryTranscriptFromAudioAsrDb(ctx: Context, sha1: String): String =
        NoteLocalRecognizeDBHelper.getSentenceCursorWithSha1(ctx, sha1)?.use { cursor ->
            val column = cursor.getColumnIndex("content")
            buildList { while (column >= 0 && cursor.moveToNext()) add(cursor.getString(column)) }.joinToString("\n")
        }.orEmpty()
}
