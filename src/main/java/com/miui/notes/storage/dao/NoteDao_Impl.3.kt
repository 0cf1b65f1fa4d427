package com.miui.notes.storage.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.NoteEntity

// Private helpers that run note queries on a connection and map the rows to lists of NoteEntity
// or to lists of timestamps.
@Suppress("ktlint:standard:max-line-length", "ktlint:standard:no-unused-imports")
public class NoteDao_Impl : NoteDao {
    /**
     * Maps each row of sql to a NoteEntity and keeps the rows in the order they are stepped, so
     * any ordering comes from the ORDER BY in sql. The query must return every column read below
     * by name, and extra columns are ignored. A query with no rows gives an empty list, never
     * null. The connection belongs to the caller and stays open after this returns.
     */
    private fun getAllMainDocumentsList(sql: String, connection: SQLiteConnection): List<NoteEntity> {
        // prepare sits outside the try because a statement that fails to compile leaves nothing to
        // close, and the exception goes straight to the caller.
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            // Column positions are looked up by name once, before the loop, so the column order in
            // sql does not matter and each row read is a plain index access. If a column is
            // missing, this throws before any row is read rather than producing a half-filled
            // entity.
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
            val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
            val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
            val _columnIndexOfNoteType: Int = getColumnIndexOrThrow(_stmt, "noteType")
            val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
            val _columnIndexOfAudioPath: Int = getColumnIndexOrThrow(_stmt, "audioPath")
            val _columnIndexOfLegacyId: Int = getColumnIndexOrThrow(_stmt, "legacyId")
            val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
            val _columnIndexOfStickDate: Int = getColumnIndexOrThrow(_stmt, "stickDate")
            val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
            val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
            val _columnIndexOfDeletionTag: Int = getColumnIndexOrThrow(_stmt, "deletionTag")
            val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
            val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmt, "isPrivate")
            val _columnIndexOfAlertDate: Int = getColumnIndexOrThrow(_stmt, "alertDate")
            val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmt, "widgetId")
            val _columnIndexOfLegacySyncId: Int = getColumnIndexOrThrow(_stmt, "legacySyncId")
            val _columnIndexOfLegacyContentSha1: Int = getColumnIndexOrThrow(_stmt, "legacyContentSha1")
            val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
            val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmt, "transcriptText")
            val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt, "transcriptSentencesJson")
            val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
            val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
            val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
            val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
            val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
            val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
            // Each call builds a fresh list, so a caller can keep or change it without affecting
            // any other result.
            val _result: MutableList<NoteEntity> = mutableListOf()
            // step returns false once the rows run out, so a query that matches nothing skips the
            // loop entirely.
            while (_stmt.step()) {
                val _item: NoteEntity
                val _tmpId: Long
                // id, title, content, createdAt, updatedAt and the other non-null properties are
                // read without an isNull check, so each of these columns is expected to hold a
                // value in every row the query returns.
                _tmpId = _stmt.getLong(_columnIndexOfId)
                val _tmpTitle: String
                _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                val _tmpContent: String
                _tmpContent = _stmt.getText(_columnIndexOfContent)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpUpdatedAt: Long
                _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
                // SQLite returns 0 from an integer read of a NULL. Without the isNull check, a
                // missing parentId would arrive as 0 and look like a real reference. The same
                // check guards every nullable column below, text as well as integer.
                val _tmpParentId: Long?
                if (_stmt.isNull(_columnIndexOfParentId)) {
                    _tmpParentId = null
                } else {
                    _tmpParentId = _stmt.getLong(_columnIndexOfParentId)
                }
                val _tmpNoteType: String
                _tmpNoteType = _stmt.getText(_columnIndexOfNoteType)
                val _tmpTags: String
                _tmpTags = _stmt.getText(_columnIndexOfTags)
                val _tmpAudioPath: String?
                if (_stmt.isNull(_columnIndexOfAudioPath)) {
                    _tmpAudioPath = null
                } else {
                    _tmpAudioPath = _stmt.getText(_columnIndexOfAudioPath)
                }
                val _tmpLegacyId: Long?
                if (_stmt.isNull(_columnIndexOfLegacyId)) {
                    _tmpLegacyId = null
                } else {
                    _tmpLegacyId = _stmt.getLong(_columnIndexOfLegacyId)
                }
                val _tmpFolderId: Long?
                if (_stmt.isNull(_columnIndexOfFolderId)) {
                    _tmpFolderId = null
                } else {
                    _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
                }
                val _tmpStickDate: Long
                _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
                val _tmpIsPinned: Boolean
                // Booleans are stored as integers. toInt keeps the low 32 bits, and any nonzero
                // result counts as true: 1 gives true, 0 gives false, and -1 or 2 also give true.
                val _tmp: Int
                _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
                _tmpIsPinned = _tmp != 0
                val _tmpDeletedAt: Long?
                if (_stmt.isNull(_columnIndexOfDeletedAt)) {
                    _tmpDeletedAt = null
                } else {
                    _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
                }
                // toInt keeps only the low 32 bits, so a stored deletionTag must fit in Int to
                // reach the entity unchanged. For example, 3 reads back as 3, but 4294967299 (2^32
                // + 3) would also read back as 3.
                val _tmpDeletionTag: Int
                _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
                val _tmpUuid: String
                _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                val _tmpIsPrivate: Boolean
                // isPrivate follows the same rule as isPinned: any nonzero low 32 bits make it
                // true.
                val _tmp_1: Int
                _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
                _tmpIsPrivate = _tmp_1 != 0
                val _tmpAlertDate: Long?
                if (_stmt.isNull(_columnIndexOfAlertDate)) {
                    _tmpAlertDate = null
                } else {
                    _tmpAlertDate = _stmt.getLong(_columnIndexOfAlertDate)
                }
                // widgetId is narrowed the same way as deletionTag, so only values inside the Int
                // range survive the read unchanged.
                val _tmpWidgetId: Int
                _tmpWidgetId = _stmt.getLong(_columnIndexOfWidgetId).toInt()
                val _tmpLegacySyncId: Long?
                if (_stmt.isNull(_columnIndexOfLegacySyncId)) {
                    _tmpLegacySyncId = null
                } else {
                    _tmpLegacySyncId = _stmt.getLong(_columnIndexOfLegacySyncId)
                }
                val _tmpLegacyContentSha1: String?
                if (_stmt.isNull(_columnIndexOfLegacyContentSha1)) {
                    _tmpLegacyContentSha1 = null
                } else {
                    _tmpLegacyContentSha1 = _stmt.getText(_columnIndexOfLegacyContentSha1)
                }
                val _tmpCardId: String?
                if (_stmt.isNull(_columnIndexOfCardId)) {
                    _tmpCardId = null
                } else {
                    _tmpCardId = _stmt.getText(_columnIndexOfCardId)
                }
                val _tmpTranscriptText: String?
                if (_stmt.isNull(_columnIndexOfTranscriptText)) {
                    _tmpTranscriptText = null
                } else {
                    _tmpTranscriptText = _stmt.getText(_columnIndexOfTranscriptText)
                }
                val _tmpTranscriptSentencesJson: String?
                if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) {
                    _tmpTranscriptSentencesJson = null
                } else {
                    _tmpTranscriptSentencesJson = _stmt.getText(_columnIndexOfTranscriptSentencesJson)
                }
                val _tmpSource: String?
                if (_stmt.isNull(_columnIndexOfSource)) {
                    _tmpSource = null
                } else {
                    _tmpSource = _stmt.getText(_columnIndexOfSource)
                }
                val _tmpDerivedSource: String?
                if (_stmt.isNull(_columnIndexOfDerivedSource)) {
                    _tmpDerivedSource = null
                } else {
                    _tmpDerivedSource = _stmt.getText(_columnIndexOfDerivedSource)
                }
                val _tmpDoodleEntMap: String?
                if (_stmt.isNull(_columnIndexOfDoodleEntMap)) {
                    _tmpDoodleEntMap = null
                } else {
                    _tmpDoodleEntMap = _stmt.getText(_columnIndexOfDoodleEntMap)
                }
                val _tmpMpfName: String?
                if (_stmt.isNull(_columnIndexOfMpfName)) {
                    _tmpMpfName = null
                } else {
                    _tmpMpfName = _stmt.getText(_columnIndexOfMpfName)
                }
                val _tmpThumbnail: String?
                if (_stmt.isNull(_columnIndexOfThumbnail)) {
                    _tmpThumbnail = null
                } else {
                    _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
                }
                val _tmpRecognizedFiles: String?
                if (_stmt.isNull(_columnIndexOfRecognizedFiles)) {
                    _tmpRecognizedFiles = null
                } else {
                    _tmpRecognizedFiles = _stmt.getText(_columnIndexOfRecognizedFiles)
                }
                // Named arguments tie each value to its property, so reordering the NoteEntity
                // constructor parameters cannot swap fields. Adding a parameter without a default
                // still needs a matching read above.
                _item =
                    NoteEntity(
                        id = _tmpId,
                        title = _tmpTitle,
                        content = _tmpContent,
                        createdAt = _tmpCreatedAt,
                        updatedAt = _tmpUpdatedAt,
                        parentId = _tmpParentId,
                        noteType = _tmpNoteType,
                        tags = _tmpTags,
                        audioPath = _tmpAudioPath,
                        legacyId = _tmpLegacyId,
                        folderId = _tmpFolderId,
                        stickDate = _tmpStickDate,
                        isPinned = _tmpIsPinned,
                        deletedAt = _tmpDeletedAt,
                        deletionTag = _tmpDeletionTag,
                        uuid = _tmpUuid,
                        isPrivate = _tmpIsPrivate,
                        alertDate = _tmpAlertDate,
                        widgetId = _tmpWidgetId,
                        legacySyncId = _tmpLegacySyncId,
                        legacyContentSha1 = _tmpLegacyContentSha1,
                        cardId = _tmpCardId,
                        transcriptText = _tmpTranscriptText,
                        transcriptSentencesJson = _tmpTranscriptSentencesJson,
                        source = _tmpSource,
                        derivedSource = _tmpDerivedSource,
                        doodleEntMap = _tmpDoodleEntMap,
                        mpfName = _tmpMpfName,
                        thumbnail = _tmpThumbnail,
                        recognizedFiles = _tmpRecognizedFiles,
                    )
                _result.add(_item)
            }
            // The list is returned only after the loop finishes. An exception on any row discards
            // the rows mapped so far, so a partial list never reaches the caller.
            return _result
        } finally {
            // This runs on every exit, including a throw from a column lookup or a row read, so
            // the prepared statement is always released and the connection is not left holding it.
            _stmt.close()
        }
    }

    /**
     * Reads one Long per row from the first result column, by position rather than by name. sql
     * must therefore put the wanted value first, and any later columns are ignored. Order follows
     * the query, duplicates are kept, and a query with no rows gives an empty list.
     */
    private fun getAllMainNoteCreatedAtsSync(sql: String, connection: SQLiteConnection): List<Long> {
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            val _result: MutableList<Long> = mutableListOf()
            while (_stmt.step()) {
                val _item: Long
                // Column 0 has no isNull check here, so a NULL value enters the list as 0 rather
                // than being skipped or raising an error.
                _item = _stmt.getLong(0)
                _result.add(_item)
            }
            return _result
        } finally {
            // The statement is released on every exit, whether the loop finishes or a read throws.
            _stmt.close()
        }
    }

    /**
     * Uses the same mapping and rules as getAllMainDocumentsList. Nothing here filters or sorts,
     * so sql alone decides which rows come back and in what order.
     */
    private fun getAllNormalMainDocuments(sql: String, connection: SQLiteConnection): List<NoteEntity> {
        // A compile failure throws here, before the try, leaving no statement to close.
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            // If sql omits any of these columns, the name lookup throws before any row is read.
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
            val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
            val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
            val _columnIndexOfNoteType: Int = getColumnIndexOrThrow(_stmt, "noteType")
            val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
            val _columnIndexOfAudioPath: Int = getColumnIndexOrThrow(_stmt, "audioPath")
            val _columnIndexOfLegacyId: Int = getColumnIndexOrThrow(_stmt, "legacyId")
            val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
            val _columnIndexOfStickDate: Int = getColumnIndexOrThrow(_stmt, "stickDate")
            val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
            val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
            val _columnIndexOfDeletionTag: Int = getColumnIndexOrThrow(_stmt, "deletionTag")
            val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
            val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmt, "isPrivate")
            val _columnIndexOfAlertDate: Int = getColumnIndexOrThrow(_stmt, "alertDate")
            val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmt, "widgetId")
            val _columnIndexOfLegacySyncId: Int = getColumnIndexOrThrow(_stmt, "legacySyncId")
            val _columnIndexOfLegacyContentSha1: Int = getColumnIndexOrThrow(_stmt, "legacyContentSha1")
            val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
            val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmt, "transcriptText")
            val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt, "transcriptSentencesJson")
            val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
            val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
            val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
            val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
            val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
            val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
            // Each call returns a new list, which is empty when no row matches.
            val _result: MutableList<NoteEntity> = mutableListOf()
            while (_stmt.step()) {
                val _item: NoteEntity
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)
                val _tmpTitle: String
                _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                val _tmpContent: String
                _tmpContent = _stmt.getText(_columnIndexOfContent)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpUpdatedAt: Long
                _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
                // Nullable columns are checked with isNull first, so a NULL stays null instead of
                // reading as 0 or reaching getText.
                val _tmpParentId: Long?
                if (_stmt.isNull(_columnIndexOfParentId)) {
                    _tmpParentId = null
                } else {
                    _tmpParentId = _stmt.getLong(_columnIndexOfParentId)
                }
                val _tmpNoteType: String
                _tmpNoteType = _stmt.getText(_columnIndexOfNoteType)
                val _tmpTags: String
                _tmpTags = _stmt.getText(_columnIndexOfTags)
                val _tmpAudioPath: String?
                if (_stmt.isNull(_columnIndexOfAudioPath)) {
                    _tmpAudioPath = null
                } else {
                    _tmpAudioPath = _stmt.getText(_columnIndexOfAudioPath)
                }
                val _tmpLegacyId: Long?
                if (_stmt.isNull(_columnIndexOfLegacyId)) {
                    _tmpLegacyId = null
                } else {
                    _tmpLegacyId = _stmt.getLong(_columnIndexOfLegacyId)
                }
                val _tmpFolderId: Long?
                if (_stmt.isNull(_columnIndexOfFolderId)) {
                    _tmpFolderId = null
                } else {
                    _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
                }
                val _tmpStickDate: Long
                _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
                // isPinned is true for any nonzero low 32 bits, as in getAllMainDocumentsList.
                val _tmpIsPinned: Boolean
                val _tmp: Int
                _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
                _tmpIsPinned = _tmp != 0
                val _tmpDeletedAt: Long?
                if (_stmt.isNull(_columnIndexOfDeletedAt)) {
                    _tmpDeletedAt = null
                } else {
                    _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
                }
                // deletionTag is narrowed to Int, so only values inside the Int range keep their
                // value.
                val _tmpDeletionTag: Int
                _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
                val _tmpUuid: String
                _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                val _tmpIsPrivate: Boolean
                val _tmp_1: Int
                _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
                _tmpIsPrivate = _tmp_1 != 0
                val _tmpAlertDate: Long?
                if (_stmt.isNull(_columnIndexOfAlertDate)) {
                    _tmpAlertDate = null
                } else {
                    _tmpAlertDate = _stmt.getLong(_columnIndexOfAlertDate)
                }
                // widgetId is narrowed the same way; values outside the Int range lose their high
                // bits.
                val _tmpWidgetId: Int
                _tmpWidgetId = _stmt.getLong(_columnIndexOfWidgetId).toInt()
                val _tmpLegacySyncId: Long?
                if (_stmt.isNull(_columnIndexOfLegacySyncId)) {
                    _tmpLegacySyncId = null
                } else {
                    _tmpLegacySyncId = _stmt.getLong(_columnIndexOfLegacySyncId)
                }
                val _tmpLegacyContentSha1: String?
                if (_stmt.isNull(_columnIndexOfLegacyContentSha1)) {
                    _tmpLegacyContentSha1 = null
                } else {
                    _tmpLegacyContentSha1 = _stmt.getText(_columnIndexOfLegacyContentSha1)
                }
                val _tmpCardId: String?
                if (_stmt.isNull(_columnIndexOfCardId)) {
                    _tmpCardId = null
                } else {
                    _tmpCardId = _stmt.getText(_columnIndexOfCardId)
                }
                val _tmpTranscriptText: String?
                if (_stmt.isNull(_columnIndexOfTranscriptText)) {
                    _tmpTranscriptText = null
                } else {
                    _tmpTranscriptText = _stmt.getText(_columnIndexOfTranscriptText)
                }
                val _tmpTranscriptSentencesJson: String?
                if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) {
                    _tmpTranscriptSentencesJson = null
                } else {
                    _tmpTranscriptSentencesJson = _stmt.getText(_columnIndexOfTranscriptSentencesJson)
                }
                val _tmpSource: String?
                if (_stmt.isNull(_columnIndexOfSource)) {
                    _tmpSource = null
                } else {
                    _tmpSource = _stmt.getText(_columnIndexOfSource)
                }
                val _tmpDerivedSource: String?
                if (_stmt.isNull(_columnIndexOfDerivedSource)) {
                    _tmpDerivedSource = null
                } else {
                    _tmpDerivedSource = _stmt.getText(_columnIndexOfDerivedSource)
                }
                val _tmpDoodleEntMap: String?
                if (_stmt.isNull(_columnIndexOfDoodleEntMap)) {
                    _tmpDoodleEntMap = null
                } else {
                    _tmpDoodleEntMap = _stmt.getText(_columnIndexOfDoodleEntMap)
                }
                val _tmpMpfName: String?
                if (_stmt.isNull(_columnIndexOfMpfName)) {
                    _tmpMpfName = null
                } else {
                    _tmpMpfName = _stmt.getText(_columnIndexOfMpfName)
                }
                val _tmpThumbnail: String?
                if (_stmt.isNull(_columnIndexOfThumbnail)) {
                    _tmpThumbnail = null
                } else {
                    _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
                }
                val _tmpRecognizedFiles: String?
                if (_stmt.isNull(_columnIndexOfRecognizedFiles)) {
                    _tmpRecognizedFiles = null
                } else {
                    _tmpRecognizedFiles = _stmt.getText(_columnIndexOfRecognizedFiles)
                }
                // Named arguments keep each read value bound to its property, whatever the
                // constructor's parameter order.
                _item =
                    NoteEntity(
                        id = _tmpId,
                        title = _tmpTitle,
                        content = _tmpContent,
                        createdAt = _tmpCreatedAt,
                        updatedAt = _tmpUpdatedAt,
                        parentId = _tmpParentId,
                        noteType = _tmpNoteType,
                        tags = _tmpTags,
                        audioPath = _tmpAudioPath,
                        legacyId = _tmpLegacyId,
                        folderId = _tmpFolderId,
                        stickDate = _tmpStickDate,
                        isPinned = _tmpIsPinned,
                        deletedAt = _tmpDeletedAt,
                        deletionTag = _tmpDeletionTag,
                        uuid = _tmpUuid,
                        isPrivate = _tmpIsPrivate,
                        alertDate = _tmpAlertDate,
                        widgetId = _tmpWidgetId,
                        legacySyncId = _tmpLegacySyncId,
                        legacyContentSha1 = _tmpLegacyContentSha1,
                        cardId = _tmpCardId,
                        transcriptText = _tmpTranscriptText,
                        transcriptSentencesJson = _tmpTranscriptSentencesJson,
                        source = _tmpSource,
                        derivedSource = _tmpDerivedSource,
                        doodleEntMap = _tmpDoodleEntMap,
                        mpfName = _tmpMpfName,
                        thumbnail = _tmpThumbnail,
                        recognizedFiles = _tmpRecognizedFiles,
                    )
                _result.add(_item)
            }
            // An exception on any row throws away the rows mapped so far, so only a complete list
            // is returned.
            return _result
        } finally {
            // The statement is released on every exit, including a failed column lookup or row
            // read.
            _stmt.close()
        }
    }

    /**
     * Uses the same row mapping as getAllMainDocumentsList. Which rows count, and their order,
     * come entirely from sql, since this method adds no filter or sort.
     */
    private fun getAllNotesWithDerivedSync(sql: String, connection: SQLiteConnection): List<NoteEntity> {
        // prepare stays outside the try because a statement that fails to compile leaves nothing
        // to close.
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            // Columns are resolved by name, so the select order in sql does not matter. A missing
            // column throws here, before the first row.
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
            val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
            val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
            val _columnIndexOfNoteType: Int = getColumnIndexOrThrow(_stmt, "noteType")
            val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
            val _columnIndexOfAudioPath: Int = getColumnIndexOrThrow(_stmt, "audioPath")
            val _columnIndexOfLegacyId: Int = getColumnIndexOrThrow(_stmt, "legacyId")
            val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
            val _columnIndexOfStickDate: Int = getColumnIndexOrThrow(_stmt, "stickDate")
            val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
            val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
            val _columnIndexOfDeletionTag: Int = getColumnIndexOrThrow(_stmt, "deletionTag")
            val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
            val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmt, "isPrivate")
            val _columnIndexOfAlertDate: Int = getColumnIndexOrThrow(_stmt, "alertDate")
            val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmt, "widgetId")
            val _columnIndexOfLegacySyncId: Int = getColumnIndexOrThrow(_stmt, "legacySyncId")
            val _columnIndexOfLegacyContentSha1: Int = getColumnIndexOrThrow(_stmt, "legacyContentSha1")
            val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
            val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmt, "transcriptText")
            val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt, "transcriptSentencesJson")
            val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
            val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
            val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
            val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
            val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
            val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
            // Each call builds a fresh list, which is empty when the query matches nothing.
            val _result: MutableList<NoteEntity> = mutableListOf()
            while (_stmt.step()) {
                val _item: NoteEntity
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)
                val _tmpTitle: String
                _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                val _tmpContent: String
                _tmpContent = _stmt.getText(_columnIndexOfContent)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpUpdatedAt: Long
                _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
                // The isNull check keeps a NULL parentId as null; a plain integer read would turn
                // it into 0.
                val _tmpParentId: Long?
                if (_stmt.isNull(_columnIndexOfParentId)) {
                    _tmpParentId = null
                } else {
                    _tmpParentId = _stmt.getLong(_columnIndexOfParentId)
                }
                val _tmpNoteType: String
                _tmpNoteType = _stmt.getText(_columnIndexOfNoteType)
                val _tmpTags: String
                _tmpTags = _stmt.getText(_columnIndexOfTags)
                val _tmpAudioPath: String?
                if (_stmt.isNull(_columnIndexOfAudioPath)) {
                    _tmpAudioPath = null
                } else {
                    _tmpAudioPath = _stmt.getText(_columnIndexOfAudioPath)
                }
                val _tmpLegacyId: Long?
                if (_stmt.isNull(_columnIndexOfLegacyId)) {
                    _tmpLegacyId = null
                } else {
                    _tmpLegacyId = _stmt.getLong(_columnIndexOfLegacyId)
                }
                val _tmpFolderId: Long?
                if (_stmt.isNull(_columnIndexOfFolderId)) {
                    _tmpFolderId = null
                } else {
                    _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
                }
                val _tmpStickDate: Long
                _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
                // Any nonzero low 32 bits make isPinned true: 1 gives true, 0 gives false.
                val _tmpIsPinned: Boolean
                val _tmp: Int
                _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
                _tmpIsPinned = _tmp != 0
                val _tmpDeletedAt: Long?
                if (_stmt.isNull(_columnIndexOfDeletedAt)) {
                    _tmpDeletedAt = null
                } else {
                    _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
                }
                // deletionTag passes through toInt, so only values inside the Int range are
                // preserved.
                val _tmpDeletionTag: Int
                _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
                val _tmpUuid: String
                _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                val _tmpIsPrivate: Boolean
                val _tmp_1: Int
                _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
                _tmpIsPrivate = _tmp_1 != 0
                val _tmpAlertDate: Long?
                if (_stmt.isNull(_columnIndexOfAlertDate)) {
                    _tmpAlertDate = null
                } else {
                    _tmpAlertDate = _stmt.getLong(_columnIndexOfAlertDate)
                }
                // widgetId is narrowed to Int in the same way.
                val _tmpWidgetId: Int
                _tmpWidgetId = _stmt.getLong(_columnIndexOfWidgetId).toInt()
                val _tmpLegacySyncId: Long?
                if (_stmt.isNull(_columnIndexOfLegacySyncId)) {
                    _tmpLegacySyncId = null
                } else {
                    _tmpLegacySyncId = _stmt.getLong(_columnIndexOfLegacySyncId)
                }
                val _tmpLegacyContentSha1: String?
                if (_stmt.isNull(_columnIndexOfLegacyContentSha1)) {
                    _tmpLegacyContentSha1 = null
                } else {
                    _tmpLegacyContentSha1 = _stmt.getText(_columnIndexOfLegacyContentSha1)
                }
                val _tmpCardId: String?
                if (_stmt.isNull(_columnIndexOfCardId)) {
                    _tmpCardId = null
                } else {
                    _tmpCardId = _stmt.getText(_columnIndexOfCardId)
                }
                val _tmpTranscriptText: String?
                if (_stmt.isNull(_columnIndexOfTranscriptText)) {
                    _tmpTranscriptText = null
                } else {
                    _tmpTranscriptText = _stmt.getText(_columnIndexOfTranscriptText)
                }
                val _tmpTranscriptSentencesJson: String?
                if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) {
                    _tmpTranscriptSentencesJson = null
                } else {
                    _tmpTranscriptSentencesJson = _stmt.getText(_columnIndexOfTranscriptSentencesJson)
                }
                val _tmpSource: String?
                if (_stmt.isNull(_columnIndexOfSource)) {
                    _tmpSource = null
                } else {
                    _tmpSource = _stmt.getText(_columnIndexOfSource)
                }
                val _tmpDerivedSource: String?
                if (_stmt.isNull(_columnIndexOfDerivedSource)) {
                    _tmpDerivedSource = null
                } else {
                    _tmpDerivedSource = _stmt.getText(_columnIndexOfDerivedSource)
                }
                val _tmpDoodleEntMap: String?
                if (_stmt.isNull(_columnIndexOfDoodleEntMap)) {
                    _tmpDoodleEntMap = null
                } else {
                    _tmpDoodleEntMap = _stmt.getText(_columnIndexOfDoodleEntMap)
                }
                val _tmpMpfName: String?
                if (_stmt.isNull(_columnIndexOfMpfName)) {
                    _tmpMpfName = null
                } else {
                    _tmpMpfName = _stmt.getText(_columnIndexOfMpfName)
                }
                val _tmpThumbnail: String?
                if (_stmt.isNull(_columnIndexOfThumbnail)) {
                    _tmpThumbnail = null
                } else {
                    _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
                }
                val _tmpRecognizedFiles: String?
                if (_stmt.isNull(_columnIndexOfRecognizedFiles)) {
                    _tmpRecognizedFiles = null
                } else {
                    _tmpRecognizedFiles = _stmt.getText(_columnIndexOfRecognizedFiles)
                }
                // Named arguments guard against fields being swapped if the NoteEntity parameter
                // order changes.
                _item =
                    NoteEntity(
                        id = _tmpId,
                        title = _tmpTitle,
                        content = _tmpContent,
                        createdAt = _tmpCreatedAt,
                        updatedAt = _tmpUpdatedAt,
                        parentId = _tmpParentId,
                        noteType = _tmpNoteType,
                        tags = _tmpTags,
                        audioPath = _tmpAudioPath,
                        legacyId = _tmpLegacyId,
                        folderId = _tmpFolderId,
                        stickDate = _tmpStickDate,
                        isPinned = _tmpIsPinned,
                        deletedAt = _tmpDeletedAt,
                        deletionTag = _tmpDeletionTag,
                        uuid = _tmpUuid,
                        isPrivate = _tmpIsPrivate,
                        alertDate = _tmpAlertDate,
                        widgetId = _tmpWidgetId,
                        legacySyncId = _tmpLegacySyncId,
                        legacyContentSha1 = _tmpLegacyContentSha1,
                        cardId = _tmpCardId,
                        transcriptText = _tmpTranscriptText,
                        transcriptSentencesJson = _tmpTranscriptSentencesJson,
                        source = _tmpSource,
                        derivedSource = _tmpDerivedSource,
                        doodleEntMap = _tmpDoodleEntMap,
                        mpfName = _tmpMpfName,
                        thumbnail = _tmpThumbnail,
                        recognizedFiles = _tmpRecognizedFiles,
                    )
                _result.add(_item)
            }
            // The list is returned only after every row has mapped without error.
            return _result
        } finally {
            // The statement is closed on every exit, whether the method returns normally or a read
            // throws.
            _stmt.close()
        }
    }

    /**
     * Uses the same mapping and rules as getAllMainDocumentsList. Nothing here filters or sorts,
     * so sql alone decides which rows come back and in what order.
     */
    private fun getAllPrivateMainDocuments(sql: String, connection: SQLiteConnection): List<NoteEntity> {
        // A compile failure throws here, before the try, with no statement to release.
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            // The name lookup throws before any row is read if sql leaves out one of these
            // columns.
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
            val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
            val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
            val _columnIndexOfNoteType: Int = getColumnIndexOrThrow(_stmt, "noteType")
            val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
            val _columnIndexOfAudioPath: Int = getColumnIndexOrThrow(_stmt, "audioPath")
            val _columnIndexOfLegacyId: Int = getColumnIndexOrThrow(_stmt, "legacyId")
            val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
            val _columnIndexOfStickDate: Int = getColumnIndexOrThrow(_stmt, "stickDate")
            val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
            val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
            val _columnIndexOfDeletionTag: Int = getColumnIndexOrThrow(_stmt, "deletionTag")
            val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
            val _columnIndexOfIsPrivate: Int = getColumnIndexOrThrow(_stmt, "isPrivate")
            val _columnIndexOfAlertDate: Int = getColumnIndexOrThrow(_stmt, "alertDate")
            val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmt, "widgetId")
            val _columnIndexOfLegacySyncId: Int = getColumnIndexOrThrow(_stmt, "legacySyncId")
            val _columnIndexOfLegacyContentSha1: Int = getColumnIndexOrThrow(_stmt, "legacyContentSha1")
            val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
            val _columnIndexOfTranscriptText: Int = getColumnIndexOrThrow(_stmt, "transcriptText")
            val _columnIndexOfTranscriptSentencesJson: Int = getColumnIndexOrThrow(_stmt, "transcriptSentencesJson")
            val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
            val _columnIndexOfDerivedSource: Int = getColumnIndexOrThrow(_stmt, "derivedSource")
            val _columnIndexOfDoodleEntMap: Int = getColumnIndexOrThrow(_stmt, "doodleEntMap")
            val _columnIndexOfMpfName: Int = getColumnIndexOrThrow(_stmt, "mpfName")
            val _columnIndexOfThumbnail: Int = getColumnIndexOrThrow(_stmt, "thumbnail")
            val _columnIndexOfRecognizedFiles: Int = getColumnIndexOrThrow(_stmt, "recognizedFiles")
            // Each call builds a fresh list, which is empty when the query matches nothing.
            val _result: MutableList<NoteEntity> = mutableListOf()
            while (_stmt.step()) {
                val _item: NoteEntity
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)
                val _tmpTitle: String
                _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                val _tmpContent: String
                _tmpContent = _stmt.getText(_columnIndexOfContent)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpUpdatedAt: Long
                _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
                // Checking isNull first keeps a NULL parentId as null instead of 0.
                val _tmpParentId: Long?
                if (_stmt.isNull(_columnIndexOfParentId)) {
                    _tmpParentId = null
                } else {
                    _tmpParentId = _stmt.getLong(_columnIndexOfParentId)
                }
                val _tmpNoteType: String
                _tmpNoteType = _stmt.getText(_columnIndexOfNoteType)
                val _tmpTags: String
                _tmpTags = _stmt.getText(_columnIndexOfTags)
                val _tmpAudioPath: String?
                if (_stmt.isNull(_columnIndexOfAudioPath)) {
                    _tmpAudioPath = null
                } else {
                    _tmpAudioPath = _stmt.getText(_columnIndexOfAudioPath)
                }
                val _tmpLegacyId: Long?
                if (_stmt.isNull(_columnIndexOfLegacyId)) {
                    _tmpLegacyId = null
                } else {
                    _tmpLegacyId = _stmt.getLong(_columnIndexOfLegacyId)
                }
                val _tmpFolderId: Long?
                if (_stmt.isNull(_columnIndexOfFolderId)) {
                    _tmpFolderId = null
                } else {
                    _tmpFolderId = _stmt.getLong(_columnIndexOfFolderId)
                }
                val _tmpStickDate: Long
                _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
                val _tmpIsPinned: Boolean
                // isPinned is true for any nonzero low 32 bits.
                val _tmp: Int
                _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
                _tmpIsPinned = _tmp != 0
                val _tmpDeletedAt: Long?
                if (_stmt.isNull(_columnIndexOfDeletedAt)) {
                    _tmpDeletedAt = null
                } else {
                    _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
                }
                // deletionTag is narrowed to Int, so it must fit in that range to be read
                // unchanged.
                val _tmpDeletionTag: Int
                _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
                val _tmpUuid: String
                _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                val _tmpIsPrivate: Boolean
                // isPrivate comes from the stored integer, and any nonzero low 32 bits make it
                // true.
                val _tmp_1: Int
                _tmp_1 = _stmt.getLong(_columnIndexOfIsPrivate).toInt()
                _tmpIsPrivate = _tmp_1 != 0
                val _tmpAlertDate: Long?
                if (_stmt.isNull(_columnIndexOfAlertDate)) {
                    _tmpAlertDate = null
                } else {
                    _tmpAlertDate = _stmt.getLong(_columnIndexOfAlertDate)
                }
                // widgetId is narrowed to Int in the same way.
                val _tmpWidgetId: Int
                _tmpWidgetId = _stmt.getLong(_columnIndexOfWidgetId).toInt()
                val _tmpLegacySyncId: Long?
                if (_stmt.isNull(_columnIndexOfLegacySyncId)) {
                    _tmpLegacySyncId = null
                } else {
                    _tmpLegacySyncId = _stmt.getLong(_columnIndexOfLegacySyncId)
                }
                val _tmpLegacyContentSha1: String?
                if (_stmt.isNull(_columnIndexOfLegacyContentSha1)) {
                    _tmpLegacyContentSha1 = null
                } else {
                    _tmpLegacyContentSha1 = _stmt.getText(_columnIndexOfLegacyContentSha1)
                }
                val _tmpCardId: String?
                if (_stmt.isNull(_columnIndexOfCardId)) {
                    _tmpCardId = null
                } else {
                    _tmpCardId = _stmt.getText(_columnIndexOfCardId)
                }
                val _tmpTranscriptText: String?
                if (_stmt.isNull(_columnIndexOfTranscriptText)) {
                    _tmpTranscriptText = null
                } else {
                    _tmpTranscriptText = _stmt.getText(_columnIndexOfTranscriptText)
                }
                val _tmpTranscriptSentencesJson: String?
                if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) {
                    _tmpTranscriptSentencesJson = null
                } else {
                    _tmpTranscriptSentencesJson = _stmt.getText(_columnIndexOfTranscriptSentencesJson)
                }
                val _tmpSource: String?
                if (_stmt.isNull(_columnIndexOfSource)) {
                    _tmpSource = null
                } else {
                    _tmpSource = _stmt.getText(_columnIndexOfSource)
                }
                val _tmpDerivedSource: String?
                if (_stmt.isNull(_columnIndexOfDerivedSource)) {
                    _tmpDerivedSource = null
                } else {
                    _tmpDerivedSource = _stmt.getText(_columnIndexOfDerivedSource)
                }
                val _tmpDoodleEntMap: String?
                if (_stmt.isNull(_columnIndexOfDoodleEntMap)) {
                    _tmpDoodleEntMap = null
                } else {
                    _tmpDoodleEntMap = _stmt.getText(_columnIndexOfDoodleEntMap)
                }
                val _tmpMpfName: String?
                if (_stmt.isNull(_columnIndexOfMpfName)) {
                    _tmpMpfName = null
                } else {
                    _tmpMpfName = _stmt.getText(_columnIndexOfMpfName)
                }
                val _tmpThumbnail: String?
                if (_stmt.isNull(_columnIndexOfThumbnail)) {
                    _tmpThumbnail = null
                } else {
                    _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail)
                }
                val _tmpRecognizedFiles: String?
                if (_stmt.isNull(_columnIndexOfRecognizedFiles)) {
                    _tmpRecognizedFiles = null
                } else {
                    _tmpRecognizedFiles = _stmt.getText(_columnIndexOfRecognizedFiles)
                }
                // Named arguments guard against fields being swapped if the NoteEntity parameter
                // order changes.
                _item =
                    NoteEntity(
                        id = _tmpId,
                        title = _tmpTitle,
                        content = _tmpContent,
                        createdAt = _tmpCreatedAt,
                        updatedAt = _tmpUpdatedAt,
                        parentId = _tmpParentId,
                        noteType = _tmpNoteType,
                        tags = _tmpTags,
                        audioPath = _tmpAudioPath,
                        legacyId = _tmpLegacyId,
                        folderId = _tmpFolderId,
                        stickDate = _tmpStickDate,
                        isPinned = _tmpIsPinned,
                        deletedAt = _tmpDeletedAt,
                        deletionTag = _tmpDeletionTag,
                        uuid = _tmpUuid,
                        isPrivate = _tmpIsPrivate,
                        alertDate = _tmpAlertDate,
                        widgetId = _tmpWidgetId,
                        legacySyncId = _tmpLegacySyncId,
                        legacyContentSha1 = _tmpLegacyContentSha1,
                        cardId = _tmpCardId,
                        transcriptText = _tmpTranscriptText,
                        transcriptSentencesJson = _tmpTranscriptSentencesJson,
                        source = _tmpSource,
                        derivedSource = _tmpDerivedSource,
                        doodleEntMap = _tmpDoodleEntMap,
                        mpfName = _tmpMpfName,
                        thumbnail = _tmpThumbnail,
                        recognizedFiles = _tmpRecognizedFiles,
                    )
                _result.add(_item)
            }
            // An exception on any row discards the rows mapped so far, so only a complete list is
            // returned.
            return _result
        } finally {
            // The statement is released on every exit, whether the method returns normally or
            // throws.
            _stmt.close()
        }
    }
}
