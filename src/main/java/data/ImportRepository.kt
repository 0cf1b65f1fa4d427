package data

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import com.miui.notes.editor.AudioNote
import com.miui.notes.provider.Notes
import com.miui.notes.tool.AttachmentUtils
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup

/**
 * Makes notes of what the import screen brings in (a text file, a web page, images, a recording), written into the
 * notes provider the way the app's own note functions write one, so the list and the editor show them.
 */
class ImportRepository(private val context: Context) {

    /** Writes a text note into the folder (the root when null); its id, or -1 when the provider took none. */
    fun createNote(title: String, content: String, folderId: Long?): Long {
        val now = System.currentTimeMillis()
        val noteValues = ContentValues().apply {
            put("snippet", content)
            put("title", title)
            put("created_date", now)
            if (folderId != null) put("parent_id", folderId)
        }
        val dataValues = ContentValues().apply {
            put("content", content)
            put("mime_type", "vnd.android.cursor.item/text_note")
        }
        Notes.Utils.addDataValuesToNoteValues(noteValues, arrayListOf(dataValues))
        val uri = context.contentResolver.insert(Notes.Note.CONTENT_URI_ATOMIC, noteValues) ?: return -1L
        return ContentUris.parseId(uri)
    }

    /** The text of a text file, or null for another type or an unreadable file. */
    fun readText(path: String, mimeType: String, fileName: String): String? {
        val isText = mimeType.startsWith("text/") || fileName.endsWith(".txt", true) || fileName.endsWith(".md", true)
        if (!isText) return null
        return runCatching { File(path).readText() }.getOrNull()
    }

    /** The title and text of a web page. */
    fun fetchPage(client: OkHttpClient, url: String): Pair<String, String> {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val document = Jsoup.parse(response.body?.string().orEmpty(), url)
            return document.title() to document.body()?.text().orEmpty()
        }
    }

    /** Copies a recording into the attachments under its SHA-1 name; the note text that shows it, or null. */
    fun saveAudio(path: String): String? {
        val sha1 = AttachmentUtils.getFileSha1Digest(path) ?: return null
        val name = "$sha1.mp3"
        val target = File(AttachmentUtils.getAttachmentPath(context, name))
        target.parentFile?.mkdirs()
        File(path).copyTo(target, overwrite = true)
        return AudioNote.NOTE_AUDIO_PLACE_HOLDER_HEAD + name + AudioNote.NOTE_AUDIO_PLACE_HOLDER_TAIL
    }

    /** Whether the provider holds the note. */
    fun exists(noteId: Long): Boolean =
        context.contentResolver.query(ContentUris.withAppendedId(Notes.Note.CONTENT_URI, noteId), arrayOf("_id"), null, null, null)
            ?.use { it.moveToFirst() } ?: false
}
