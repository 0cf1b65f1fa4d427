/*
 * Finds single notes and their data rows, either through the notes content provider or through
 * WidgetProcessDatabaseUtils queries, and turns each cursor into NoteInfo or DataInfo with the
 * Cursor extensions. Every cursor opened here is consumed inside useWithClose, which closes it and
 * swallows exceptions, so a failed read comes back as null or 0 rather than a throw. loadByDB
 * tries the provider path while appIsRunning returns true and otherwise uses the database path.
 */
package com.miui.notes.model

import android.content.ContentUris
import android.content.Context
import android.database.Cursor

import com.miui.common.app.BaseNoteApp
import com.miui.common.tool.Logger
import com.miui.notes.provider.Notes
import com.miui.notes.provider.NotesProvider
import com.miui.notes.widget.WidgetProcessDatabaseUtils

object NoteEntityHelper {

    const val TAG = "NoteEntityHelper"

    @JvmStatic
    fun isContentEmpty(noteContent: String?): Boolean {
        val newContent = noteContent?.replace("<new-format/>", "")
        return noteContent == null || "<text indent=\"1\"></text>" == newContent
                || ("<text indent=\"1\"><right></right></text>" == newContent)
                || ("<text indent=\"1\"><center></center></text>" == newContent)
                || ("<text indent=\"1\"><size></size></text>" == newContent)
                || ("<text indent=\"1\"><mid-size></mid-size></text>" == newContent)
                || ("<text indent=\"1\"><h3-size></h3-size></text>" == newContent)
                || ("<text indent=\"1\"><s1-size></s1-size></text>" == newContent)
    }

    @JvmStatic
    fun loadById(context: Context, noteId: Long): NoteEntity? {
        return load(context, "_id=$noteId", null)
    }

    @JvmStatic
    fun loadByExternalId(context: Context, externalId: String): NoteEntity? {
        return load(context, "external_id = ?", arrayOf(externalId))
    }

    @JvmStatic
    fun load(context: Context, selection: String?, selectionArgs: Array<String>?): NoteEntity? {
        return NoteEntity.load(context, selection, selectionArgs)
    }

    /**
     * Reads only the first matching row, and the type=0 prefix keeps to rows of the type
     * buildValues writes; returns null for no cursor, no row, or a read that throws.
     */
    private fun loadNoteInfo(
        context: Context, selection: String?, selectionArgs: Array<String>?,
    ): NoteInfo? {
        Logger.d(TAG, "loadNoteInfo")

        val uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy")
        var note: NoteInfo? = null
        val whereClause = "type=0 AND $selection"
        context.contentResolver.query(uri, NOTE_PROJECTION, whereClause, selectionArgs, null)
            ?.let { cursor ->
                cursor.useWithClose(uri.toString()) {
                    if (moveToNext()) {
                        note = load2NoteInfo()
                    }
                }
            }
        Logger.d(TAG, "loadNoteInfo ")
        return note
    }


    /**
     * Runs the callback with the cursor as receiver and closes it in finally whether the callback
     * returns or throws; any Exception is only logged, so callers get back whatever default they
     * preset.
     */
    fun Cursor.useWithClose(from: String, callback: Cursor.() -> Unit) {
        try {
            Logger.d(TAG, "useWithClose")
            this.callback()
        } catch (e: Exception) {
            Logger.d(TAG, "e ${e.stackTraceToString()}")
        } finally {
            close()
            Logger.d(TAG, "cursor closed")
        }
    }

    /**
     * Id -2 is NoteInfo's default id, so a note whose id was never set is rejected before
     * querying.
     */
    private fun loadDataInfo(context: Context, noteId: Long): DataInfo? {
        if (noteId == -2L) {
            Logger.i(TAG, "loadDataInfo with invalid noteId ")
            return null
        }
        val uri = NotesProvider.appendFlag(Notes.Data.CONTENT_URI, "caller_is_privacy")
        val whereClause = "note_id=$noteId"
        var data: DataInfo? = null
        context.contentResolver.query(uri, DATA_PROJECTION, whereClause, null, null)?.let { cursor ->
            cursor.useWithClose(" loadDataInfo for uri $uri") {
                // Checking count instead of moving keeps the cursor before the first row, which
                // valueOf needs because it advances with moveToNext itself.
                if (cursor.count > 0) {
                    data = cursor.valueOf()
                }
            }
        }
        return data
    }

    /**
     * If the provider load throws, the exception is logged and the database path is tried, but a
     * null result from it is returned as is with no fallback.
     */
    @JvmStatic
    fun loadByDB(context: Context, selection: String, selectionArgs: Array<String>?): NoteEntity? {
        if (WidgetProcessDatabaseUtils.appIsRunning(context)) {
            try {
                return load(context, selection, selectionArgs)
            } catch (e: Exception) {
                Logger.d(TAG, "load widget:${e.message}")
            }
        }
        return NoteEntity.loadByDB(context, selection, selectionArgs)
    }

    /**
     * Same single-row, type=0 read as loadNoteInfo, with the cursor taken from
     * WidgetProcessDatabaseUtils.queryNote.
     */
    private fun loadNoteInfoByDB(
        context: Context, selection: String?, selectionArgs: Array<String>?,
    ): NoteInfo? {
        val whereClause = "type=0 AND $selection"
        var note: NoteInfo? = null
        WidgetProcessDatabaseUtils.queryNote(context, NOTE_PROJECTION, whereClause, selectionArgs, null)
            ?.let {
                it.useWithClose("loadNoteInfoByDB") {
                    if (moveToNext()) {
                        note = load2NoteInfo()
                    }
                }

            }
        return note
    }

    /**
     * Database-path twin of loadDataInfo, with the same -2 guard and count check.
     */
    private fun loadDataInfoByDB(context: Context, noteId: Long): DataInfo? {
        if (noteId == -2L) {
            return null
        }
        NotesProvider.appendFlag(Notes.Data.CONTENT_URI, "caller_is_privacy")
        val whereClause = "note_id=$noteId"
        var data: DataInfo? = null
        WidgetProcessDatabaseUtils.queryData(context, DATA_PROJECTION, whereClause, null, null)
            ?.let {
                it.useWithClose("loadDataInfoByDB") {
                    if (count > 0) {
                        data = valueOf()
                    }
                }
            }
        return data
    }

    /**
     * Queries the URI for this one id for the modified_date column only; returns 0 for id -2, a
     * null cursor, no row, or a read that throws.
     */
    fun getModifyDate(id: Long): Long {
        if (id == -2L) return 0

        val uri = NotesProvider.appendFlag(
            ContentUris.withAppendedId(Notes.Note.CONTENT_URI, id),
            "caller_is_privacy"
        )
        var modifyDate = 0L
        BaseNoteApp.instance.contentResolver.query(uri, arrayOf("modified_date"), null, null, null)?.let {
            it.useWithClose(uri.toString()) {
                if (moveToNext()) {
                    modifyDate = getLong(0)
                }
            }
        }
        return modifyDate
    }
}
