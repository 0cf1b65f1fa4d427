/*
 * Serves the notes app-function interfaces by turning each request into a query or insert on the
 * notes content provider and mapping the rows into Note results. Companion helpers build SQL
 * selection text: a fixed filter on type, deletion tag and parent id, plus LIKE terms for
 * free-text search, with call-note terms added when the query contains a phone number. findNotes
 * and getNoteById share that filter and the column projection, while createNote inserts through
 * Notes.Note.CONTENT_URI_ATOMIC and echoes its input. showNote loads the entity by numeric id or
 * by external id, then wraps an activity intent chosen from the device mode and note type in an
 * immutable PendingIntent. Failures surface as AppFunctionException codes or as IOException.
 */
package com.miui.notes.action.provider

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.DatabaseUtils
import android.util.Log
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.AppFunctionException
import com.google.android.appfunctions.schema.common.v1.notes.CreateNote
import com.google.android.appfunctions.schema.common.v1.notes.CreateNoteParams
import com.google.android.appfunctions.schema.common.v1.notes.FindNotes
import com.google.android.appfunctions.schema.common.v1.notes.FindNotesParams
import com.google.android.appfunctions.schema.common.v1.notes.GetNotes
import com.google.android.appfunctions.schema.common.v1.notes.Note
import com.google.android.appfunctions.schema.common.v1.notes.ShowNote
import com.google.android.appfunctions.schema.common.v1.types.Attachment
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import com.miui.common.tool.DbQueryHelper
import com.miui.common.tool.RomUtils
import com.miui.common.tool.TextProcessUtils
import com.miui.notes.model.NoteEntityHelper
import com.miui.notes.provider.Notes
import com.miui.notes.ui.NotesListActivity
import com.miui.notes.ui.activity.EditActivity
import com.miui.notes.ui.activity.PhoneHandWriteActivity
import com.miui.notes.ui.activity.WebViewBrainActivity
import com.miui.richeditor.EditorActionMode
import com.miui.richeditor.util.EditorUtils
import java.io.IOException
import java.time.ZoneId
import java.time.ZonedDateTime

class NoteAppFunction() :
    FindNotes,
    CreateNote,
    ShowNote,
    GetNotes {
    companion object {
        private const val TAG = "NoteAppFunctions"

        /**
         * Base filter for every read here: only rows with type 0, deletion_tag other than 1, and
         * parent_id neither -3 nor -4; search and id terms are appended after it.
         */
        const val QUERY_ALL_NOTES_NO_DELETED_NO_TRASH_NO_PRIVATE_SELECTION = "type=0 AND deletion_tag <> 1 AND parent_id <> -3 AND parent_id <> -4"
        /**
         * The index constants below are tied to this order, so reordering or inserting a column
         * means updating them too, because findNotes reads columns by position.
         */
        private val NOTE_PROJECTION = arrayOf(
            "_id",
            "parent_id",
            "title",
            "snippet"
        )
        const val NOTE_COLUMN_INDEX_ID = 0
        const val NOTE_COLUMN_INDEX_PARENT_ID = 1
        const val NOTE_COLUMN_INDEX_TITLE = 2
        const val NOTE_COLUMN_INDEX_SNIPPET = 3

        /**
         * Returns the content search terms alone, or, when the words look like a phone number,
         * those terms bracketed and followed by an OR clause over the call-note column data3.
         */
        private fun getSearchContentSelection(searchWords: String, isPhoneNumber: Boolean): String {
            val selection = StringBuilder()
            val contentSelection = generateNoteContentSearchSelection(searchWords)
            if (isPhoneNumber) {
                selection.append(DbQueryHelper.wrapBracketSelection(contentSelection))
                    .append(DbQueryHelper.wrapOrSelection(generateCallNoteSearchSelection(searchWords)))
            } else {
                selection.append(contentSelection)
            }
            return selection.toString()
        }

        private fun generateCallNoteSearchSelection(searchWords: String): String {
            val selection = StringBuilder()
            val phone = DbQueryHelper.formattedKeyWords(searchWords)
            // Trimming first and then dropping the trailing empty piece means blank input yields
            // no keywords, and so an empty string rather than a LIKE over an empty pattern.
            val keywords = phone.trim { it <= ' ' }.split("""\s+""".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (i in keywords.indices) {
                if (i > 0) {
                    selection.append(" OR ")
                }
                // Each keyword becomes SQLite like(pattern, data3, '/'), which is true when data3
                // contains the keyword, with '/' as the escape character; keywords 123 and 456
                // give two such calls joined by OR, so a single matching keyword is enough.
                selection.append(" LIKE (").append(DatabaseUtils.sqlEscapeString("%" + keywords[i] + "%")).append(",data3").append(",'/')")
            }
            return selection.toString()
        }

        /**
         * Unlike the call-note clause, the formatted words are matched as one phrase rather than
         * split into keywords, against plain_text, mind_content_plain_text and title, joined by
         * OR.
         */
        private fun generateNoteContentSearchSelection(searchWords: String): String {
            val words = DbQueryHelper.formattedKeyWords(searchWords)

            var s = generateNoteContentSelectionByContentType("plain_text", words)
            s += " OR " + generateNoteContentSelectionByContentType("mind_content_plain_text", words)
            s += " OR " + generateNoteContentSelectionByContentType("title", words)

            return s
        }

        /**
         * sqlEscapeString wraps the pattern in single quotes and doubles any quote inside it, so
         * the caller's text stays inside the literal; the '%' on both sides makes it a substring
         * match.
         */
        private fun generateNoteContentSelectionByContentType(contentType: String, formattedWords: String) = StringBuilder().apply {
            append("LIKE(").append(DatabaseUtils.sqlEscapeString("%" + formattedWords + "%")).append(",").append(contentType).append(",'/')")
        }.toString()

        /**
         * Builds an inclusive range on modified_date in epoch milliseconds: both bounds give
         * BETWEEN, one bound gives >= or <=, and no bound gives an empty string.
         */
        private fun generateNoteTimeSelection(startTime: DateTime?, endTime: DateTime?): String {
            val selection = StringBuilder()
            if (startTime != null && endTime != null) {
                selection.append("modified_date BETWEEN ").append(formatTime(startTime)).append(" AND ").append(formatTime(endTime))
            } else if (startTime != null) {
                selection.append("modified_date >= ").append(formatTime(startTime))
            } else if (endTime != null) {
                selection.append("modified_date <= ").append(formatTime(endTime))
            }
            return selection.toString()
        }

        @SuppressLint("NewApi")
        private fun formatTime(dateTime: DateTime): Long {
            // ZonedDateTime.of throws DateTimeException for out-of-range fields, and ZoneId.of
            // throws for an unknown zone id, so malformed input fails here instead of producing a
            // bound.
            val zonedDateTime = ZonedDateTime.of(
                dateTime.date.year, dateTime.date.month, dateTime.date.day,
                dateTime.timeOfDay.hours, dateTime.timeOfDay.minutes,
                dateTime.timeOfDay.seconds, dateTime.timeOfDay.nanos,
                ZoneId.of(dateTime.timeZone)
            )
            return zonedDateTime.toInstant().toEpochMilli()
        }
    }

    /**
     * Create a note.
     *
     * @param createNoteParams The parameters for creating a note.
     */
    override suspend fun createNote(
        appFunctionContext: AppFunctionContext,
        createNoteParams: CreateNoteParams
    ): Note {
        Log.d(TAG, "createNote")

        // The content fills both the note's snippet column and the single text data row below, so
        // both start out identical.
        val snippet =createNoteParams.content
        val title = createNoteParams.title

        val uri = Notes.Note.CONTENT_URI_ATOMIC
        val currentMillis = System.currentTimeMillis()

        val noteValues = ContentValues()
        noteValues.put("snippet", snippet)
        noteValues.put("title", title)
        noteValues.put("external_id", createNoteParams.externalId)
        noteValues.put("created_date", currentMillis)

        val dataTextValues = ContentValues()
        dataTextValues.put("content", snippet)
        dataTextValues.put("mime_type", "vnd.android.cursor.item/text_note")

        val dataList = ArrayList<ContentValues>()
        dataList.add(dataTextValues)

        // The insert below passes only noteValues, so the text data row reaches the provider only
        // through what this call adds to it.
        Notes.Utils.addDataValuesToNoteValues(noteValues, dataList)
        try {
            // A null Uri from insert skips the let block and falls through to the
            // AppFunctionException with code 3000 after the try.
            val result = appFunctionContext.context.contentResolver.insert(uri, noteValues)
            result?.let { resultUri ->
                val noteId = ContentUris.parseId(resultUri)
                Log.d(TAG, "createNote success")
                Log.d(TAG, "createNote: noteId = $noteId; externalId = ${createNoteParams.externalId}")
                // The result echoes the caller's params instead of re-reading the row. Only the id
                // comes from the provider, and folderId is always "0".
                return Note(
                    namespace = createNoteParams.namespace,
                    id = noteId.toString(),
                    title = createNoteParams.title,
                    content = createNoteParams.content,
                    attachments = createNoteParams.attachments,
                    folderId = "0",
                )
            }
        } catch (e: Exception) {
            // Any exception from insert or from parsing the id, including NumberFormatException
            // when the Uri does not end in a number, is rethrown as IOException carrying only the
            // message.
            throw IOException(e.message)
        }
        throw AppFunctionException(
            3000,
            "Create note failed"
        )
    }

    /**
     * Find a collection of note objects based on the parameters.
     *
     * @param findNotesParams Parameters to refine the search for a set of notes.
     */
    override suspend fun findNotes(
        appFunctionContext: AppFunctionContext,
        findNotesParams: FindNotesParams
    ): List<Note> {
        Log.d(TAG, "findNotes")
        val uri = Notes.Note.CONTENT_URI
        val query = findNotesParams.query
        val limit = findNotesParams.maxCount

        var selection = QUERY_ALL_NOTES_NO_DELETED_NO_TRASH_NO_PRIVATE_SELECTION
        // A null or empty query adds no search terms, so every row passing the base filter is a
        // candidate, up to the limit.
        if (!query.isNullOrEmpty()) {
            var maybePhoneNumber = TextProcessUtils.hasPhoneNumbers(query)
            // When the query contains a phone number, matching extends to call-note data3 in
            // addition to the text content and title.
            selection += DbQueryHelper.wrapAndSelection(getSearchContentSelection(query, maybePhoneNumber))
        }
        // The cap travels inside the selection string, so it ends the WHERE text and must stay the
        // last thing appended; maxCount 5 gives "... LIMIT 5". In SQLite a limit of 0 returns no
        // rows and a negative one returns all of them.
        selection += " LIMIT $limit"
        val notes = mutableListOf<Note>()
        // No sort order is passed, so rows come in the provider's default order; a null cursor
        // leaves the loop unrun and an empty list is returned.
        appFunctionContext.context.contentResolver.query(
            // Build query based on findNotesParams.
            uri,
            NOTE_PROJECTION,
            selection,
            null,
            null // sortingOrder
        ).use { cursor ->
            while (cursor?.moveToNext() == true) {
                // Reads by position, which depends on NOTE_PROJECTION order; getNoteById looks
                // columns up by name instead.
                val noteId = cursor.getLong(NOTE_COLUMN_INDEX_ID)
                val notebookId = cursor.getLong(NOTE_COLUMN_INDEX_PARENT_ID)
                val noteTitle = cursor.getString(NOTE_COLUMN_INDEX_TITLE)
                val noteContent = cursor.getString(NOTE_COLUMN_INDEX_SNIPPET)
                // Content is the snippet after EditorUtils.normalizeSnippet, unlike getNoteById,
                // which returns the raw snippet; attachments are always empty and folderId is the
                // parent_id.
                notes.add(
                    Note(
                        namespace = findNotesParams.namespace,
                        id = noteId.toString(),
                        title = noteTitle,
                        content = EditorUtils.normalizeSnippet(appFunctionContext.context,noteContent).toString(),
                        attachments = mutableListOf<Attachment>(),
                        folderId = notebookId.toString()
                    )
                )
            }
        }
        Log.d(TAG, "findNotes: noteNum = ${notes.size}")
        return notes
    }

    /**
     * Show a specific note.
     *
     * @param noteId The unique identifier for the note.
     */
    override suspend fun showNote(
        appFunctionContext: AppFunctionContext,
        noteId: String
    ): PendingIntent {
        Log.d(TAG, "showNote: noteId = $noteId")
        // A string of only ASCII digits is treated as the row id and anything else as an external
        // id; a digit string beyond the Long range makes toLong throw NumberFormatException.
        val entity = when (noteId.matches(Regex("\\d+"))) {
            true -> {
                Log.d(TAG, "showNote: search by id")
                NoteEntityHelper.loadById(appFunctionContext.context, noteId.toLong())
            }
            false -> {
                Log.d(TAG, "showNote: search by externalId")
                NoteEntityHelper.loadByExternalId(appFunctionContext.context, noteId)
            }
        }

        if (entity == null) {
            Log.d(TAG, "showNote: entity is null")
            // Code 1500 marks a missing note, distinct from the 3000 used for the other failures
            // here.
            throw AppFunctionException(1500, "note not found")
        }
        Log.d(TAG, "showNote entityId: ${entity.id}; showNote: ${entity.noteType}")
        // In pad mode the note list activity opens for every note type, so the type check and its
        // unknown-type error apply only outside pad mode.
        val intent = if(RomUtils.isPadMode()) {
            Intent(appFunctionContext.context, NotesListActivity::class.java)
        } else {
            when (entity.noteType) {
                "handwrite" -> {
                    Intent(
                        appFunctionContext.context,
                        PhoneHandWriteActivity::class.java
                    )
                }
                "mind" -> {
                    Intent(
                        appFunctionContext.context,
                        WebViewBrainActivity::class.java
                    ).putExtra("extra_create_mind", 1)
                }
                "common" -> {
                    // Common notes open the editor in view mode, with the note's theme and folder
                    // passed along.
                    Intent(
                        appFunctionContext.context,
                        EditActivity::class.java
                    ).putExtra("note_theme_id", entity.themeId)
                        .putExtra("action_mode", EditorActionMode.VIEW)
                        .putExtra("com.miui.notes.folder_id", entity.parentId)
                }
                else -> {
                    Log.d(TAG, "showNote: note type unknown")
                    // Any noteType other than handwrite, mind or common fails with code 3000
                    // before an intent is returned.
                    throw AppFunctionException(3000, "note type unknown")
                }
            }
        }
        // Every branch shares the VIEW action, and EXTRA_UID is the only extra that carries the
        // target note's id to the chosen activity.
        intent.apply {
            action = Intent.ACTION_VIEW
            putExtra(Intent.EXTRA_UID, entity.id)
        }
        Log.d(TAG, "showNote: return PendingIntent")
        // The request code follows the entity id, so each note maps to its own PendingIntent and
        // FLAG_UPDATE_CURRENT only refreshes the extras of the same note.
        return PendingIntent.getActivity(
            appFunctionContext.context,
            entity.id.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Returns the first row that passes the base filter and matches noteId, or null when no row
     * matches or any projected column is missing.
     */
    private fun getNoteById(appFunctionContext: AppFunctionContext, noteId: String): Note? {
        Log.d(TAG, "getNoteById noteId = $noteId")
        val uri = Notes.Note.CONTENT_URI
        val selection = StringBuilder()
        selection.append(QUERY_ALL_NOTES_NO_DELETED_NO_TRASH_NO_PRIVATE_SELECTION);
        when (noteId.matches(Regex("\\d+"))) {
            true -> {
                Log.d(TAG, "getNoteById: search by id")
                // The id is interpolated without quoting, which works because the digits-only
                // regex above let only digits through.
                selection.append(" AND _id=$noteId")
            }
            false -> {
                Log.d(TAG, "getNoteById: search by externalId")
                // Quoted and escaped, since the external id comes from the caller
                selection.append(" AND external_id = ${DatabaseUtils.sqlEscapeString(noteId)}")
            }
        }

        // A null cursor skips the use block, and the method returns null.
        appFunctionContext.context.contentResolver.query(
            // Build query based on note Id
            uri,
            NOTE_PROJECTION,
            selection.toString(),
            null,
            null
        )?.use { cursor ->
            Log.d(TAG, "getNoteById: cursor count = ${cursor.count}")
            // Only the first row is read, so when several rows share an external id, the
            // provider's default order decides which one is returned.
            if (cursor.moveToFirst() && cursor.count > 0) {
                val idColumnIndex = cursor.getColumnIndex("_id")
                val parentIdColumnIndex = cursor.getColumnIndex("parent_id")
                val titleColumnIndex = cursor.getColumnIndex("title")
                val contentColumnIndex = cursor.getColumnIndex("snippet")

                if (idColumnIndex != -1 && parentIdColumnIndex != -1 &&
                    titleColumnIndex != -1 && contentColumnIndex != -1
                ) {
                    val noteId = cursor.getLong(idColumnIndex)
                    val notebookId = cursor.getLong(parentIdColumnIndex)
                    val noteTitle = cursor.getString(titleColumnIndex)
                    val noteContent = cursor.getString(contentColumnIndex)

                    // namespace and attachments are not set here and content is the raw snippet,
                    // so the result differs from what findNotes builds for the same row.
                    return Note(
                        id = noteId.toString(),
                        title = noteTitle,
                        content = noteContent,
                        folderId = notebookId.toString()
                    )
                }
            }
        }
        return null
    }

    /**
     * Runs one provider query per id in input order; ids with no matching row are skipped, so the
     * result can be shorter than noteIds, and a repeated id yields a repeated Note.
     */
    override suspend fun getNotes(appFunctionContext: AppFunctionContext, noteIds: List<String>): List<Note> {
        val notes = mutableListOf<Note>()
        for (id in noteIds) {
            getNoteById(appFunctionContext, id)
                ?.let {
                    notes.add(it)
                }
        }
        Log.d(TAG, "getNotes: num = ${notes.size}")
        return notes
    }
}
