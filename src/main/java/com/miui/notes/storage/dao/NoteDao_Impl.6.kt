package com.miui.notes.storage.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.miui.notes.storage.entity.NoteEntity

/**
 * Implements NoteDao. The four private readers below resolve the same thirty columns and build
 * NoteEntity the same way. A column added to or renamed in NoteEntity has to be changed in each of
 * them alike.
 */
class NoteDao_Impl : NoteDao {

    /**
     * Runs sql with id bound to its first parameter and maps the first result row to a NoteEntity.
     * Returns null when the query yields no row. The statement is prepared and closed within this
     * call.
     */
    private fun getDocumentByIdLambda13(sql: String, id: Long, _connection: SQLiteConnection): NoteEntity? {
        // prepare sits outside the try. If it throws, there is no statement to close, and the
        // exception reaches the caller as it is.
        val statement = _connection.prepare(sql)
        try {
            // SQLite parameter indexes start at 1, so id goes to the first placeholder in sql.
            statement.bindLong(1, id)
            // Columns are found by name rather than by fixed position. The select list in sql may
            // order them freely, but it must name all thirty. These lookups run before step, so a
            // missing column throws even when no row matches id.
            val idIndex = getColumnIndexOrThrow(statement, "id")
            val titleIndex = getColumnIndexOrThrow(statement, "title")
            val contentIndex = getColumnIndexOrThrow(statement, "content")
            val createdAtIndex = getColumnIndexOrThrow(statement, "createdAt")
            val updatedAtIndex = getColumnIndexOrThrow(statement, "updatedAt")
            val parentIdIndex = getColumnIndexOrThrow(statement, "parentId")
            val noteTypeIndex = getColumnIndexOrThrow(statement, "noteType")
            val tagsIndex = getColumnIndexOrThrow(statement, "tags")
            val audioPathIndex = getColumnIndexOrThrow(statement, "audioPath")
            val legacyIdIndex = getColumnIndexOrThrow(statement, "legacyId")
            val folderIdIndex = getColumnIndexOrThrow(statement, "folderId")
            val stickDateIndex = getColumnIndexOrThrow(statement, "stickDate")
            val isPinnedIndex = getColumnIndexOrThrow(statement, "isPinned")
            val deletedAtIndex = getColumnIndexOrThrow(statement, "deletedAt")
            val deletionTagIndex = getColumnIndexOrThrow(statement, "deletionTag")
            val uuidIndex = getColumnIndexOrThrow(statement, "uuid")
            val isPrivateIndex = getColumnIndexOrThrow(statement, "isPrivate")
            val alertDateIndex = getColumnIndexOrThrow(statement, "alertDate")
            val widgetIdIndex = getColumnIndexOrThrow(statement, "widgetId")
            val legacySyncIdIndex = getColumnIndexOrThrow(statement, "legacySyncId")
            val legacyContentSha1Index = getColumnIndexOrThrow(statement, "legacyContentSha1")
            val cardIdIndex = getColumnIndexOrThrow(statement, "cardId")
            val transcriptTextIndex = getColumnIndexOrThrow(statement, "transcriptText")
            val transcriptSentencesJsonIndex = getColumnIndexOrThrow(statement, "transcriptSentencesJson")
            val sourceIndex = getColumnIndexOrThrow(statement, "source")
            val derivedSourceIndex = getColumnIndexOrThrow(statement, "derivedSource")
            val doodleEntMapIndex = getColumnIndexOrThrow(statement, "doodleEntMap")
            val mpfNameIndex = getColumnIndexOrThrow(statement, "mpfName")
            val thumbnailIndex = getColumnIndexOrThrow(statement, "thumbnail")
            val recognizedFilesIndex = getColumnIndexOrThrow(statement, "recognizedFiles")
            // step returns false when there is no row, which gives null. Only the first row is
            // read, and any further rows are dropped when the statement closes.
            val _result = if (statement.step()) {
                val _tmpId: Long
                _tmpId = statement.getLong(idIndex)
                val _tmpTitle: String
                // title, content, noteType, tags and uuid are read without an isNull check. They
                // rely on the column never holding NULL, since their NoteEntity fields are
                // non-null String.
                _tmpTitle = statement.getText(titleIndex)
                val _tmpContent: String
                _tmpContent = statement.getText(contentIndex)
                val _tmpCreatedAt: Long
                // createdAt, updatedAt and stickDate are read with getLong and no isNull check.
                // SQLite reads an integer NULL as 0, so a NULL here becomes 0 rather than an
                // error.
                _tmpCreatedAt = statement.getLong(createdAtIndex)
                val _tmpUpdatedAt: Long
                _tmpUpdatedAt = statement.getLong(updatedAtIndex)
                // Nullable columns are tested with isNull first. Without that test, a NULL
                // parentId would come back from getLong as 0 and could not be told apart from a
                // stored 0.
                val _tmpParentId: Long?
                if (statement.isNull(parentIdIndex)) {
                    _tmpParentId = null
                } else {
                    _tmpParentId = statement.getLong(parentIdIndex)
                }
                val _tmpNoteType: String
                _tmpNoteType = statement.getText(noteTypeIndex)
                val _tmpTags: String
                _tmpTags = statement.getText(tagsIndex)
                val _tmpAudioPath: String?
                if (statement.isNull(audioPathIndex)) {
                    _tmpAudioPath = null
                } else {
                    _tmpAudioPath = statement.getText(audioPathIndex)
                }
                val _tmpLegacyId: Long?
                if (statement.isNull(legacyIdIndex)) {
                    _tmpLegacyId = null
                } else {
                    _tmpLegacyId = statement.getLong(legacyIdIndex)
                }
                val _tmpFolderId: Long?
                if (statement.isNull(folderIdIndex)) {
                    _tmpFolderId = null
                } else {
                    _tmpFolderId = statement.getLong(folderIdIndex)
                }
                val _tmpStickDate: Long
                // stickDate is non-null Long with no isNull check, so a NULL stored here reads as
                // 0.
                _tmpStickDate = statement.getLong(stickDateIndex)
                val _tmpIsPinned: Boolean
                val _tmp: Int
                // Any non-zero value counts as pinned, so 1 and 2 both give true. toInt keeps only
                // the low 32 bits, so a stored 4294967296 (2^32) becomes 0 and reads as false.
                _tmp = statement.getLong(isPinnedIndex).toInt()
                _tmpIsPinned = _tmp != 0
                val _tmpDeletedAt: Long?
                if (statement.isNull(deletedAtIndex)) {
                    _tmpDeletedAt = null
                } else {
                    _tmpDeletedAt = statement.getLong(deletedAtIndex)
                }
                val _tmpDeletionTag: Int
                // deletionTag is stored as a 64-bit integer but held as Int. toInt keeps the low
                // 32 bits, so 2147483648 reads as -2147483648 and 4294967297 reads as 1. A NULL
                // reads as 0.
                _tmpDeletionTag = statement.getLong(deletionTagIndex).toInt()
                val _tmpUuid: String
                _tmpUuid = statement.getText(uuidIndex)
                val _tmpIsPrivate: Boolean
                val _tmp_1: Int
                // Same rule as isPinned: a non-zero value is true, and the 32-bit truncation is
                // applied first.
                _tmp_1 = statement.getLong(isPrivateIndex).toInt()
                _tmpIsPrivate = _tmp_1 != 0
                val _tmpAlertDate: Long?
                if (statement.isNull(alertDateIndex)) {
                    _tmpAlertDate = null
                } else {
                    _tmpAlertDate = statement.getLong(alertDateIndex)
                }
                val _tmpWidgetId: Int
                // widgetId is narrowed the same way as deletionTag. Values outside the Int range
                // wrap, and a NULL reads as 0.
                _tmpWidgetId = statement.getLong(widgetIdIndex).toInt()
                val _tmpLegacySyncId: Long?
                if (statement.isNull(legacySyncIdIndex)) {
                    _tmpLegacySyncId = null
                } else {
                    _tmpLegacySyncId = statement.getLong(legacySyncIdIndex)
                }
                val _tmpLegacyContentSha1: String?
                if (statement.isNull(legacyContentSha1Index)) {
                    _tmpLegacyContentSha1 = null
                } else {
                    _tmpLegacyContentSha1 = statement.getText(legacyContentSha1Index)
                }
                val _tmpCardId: String?
                if (statement.isNull(cardIdIndex)) {
                    _tmpCardId = null
                } else {
                    _tmpCardId = statement.getText(cardIdIndex)
                }
                val _tmpTranscriptText: String?
                if (statement.isNull(transcriptTextIndex)) {
                    _tmpTranscriptText = null
                } else {
                    _tmpTranscriptText = statement.getText(transcriptTextIndex)
                }
                val _tmpTranscriptSentencesJson: String?
                if (statement.isNull(transcriptSentencesJsonIndex)) {
                    _tmpTranscriptSentencesJson = null
                } else {
                    _tmpTranscriptSentencesJson = statement.getText(transcriptSentencesJsonIndex)
                }
                val _tmpSource: String?
                if (statement.isNull(sourceIndex)) {
                    _tmpSource = null
                } else {
                    _tmpSource = statement.getText(sourceIndex)
                }
                val _tmpDerivedSource: String?
                if (statement.isNull(derivedSourceIndex)) {
                    _tmpDerivedSource = null
                } else {
                    _tmpDerivedSource = statement.getText(derivedSourceIndex)
                }
                val _tmpDoodleEntMap: String?
                if (statement.isNull(doodleEntMapIndex)) {
                    _tmpDoodleEntMap = null
                } else {
                    _tmpDoodleEntMap = statement.getText(doodleEntMapIndex)
                }
                val _tmpMpfName: String?
                if (statement.isNull(mpfNameIndex)) {
                    _tmpMpfName = null
                } else {
                    _tmpMpfName = statement.getText(mpfNameIndex)
                }
                val _tmpThumbnail: String?
                if (statement.isNull(thumbnailIndex)) {
                    _tmpThumbnail = null
                } else {
                    _tmpThumbnail = statement.getText(thumbnailIndex)
                }
                val _tmpRecognizedFiles: String?
                if (statement.isNull(recognizedFilesIndex)) {
                    _tmpRecognizedFiles = null
                } else {
                    _tmpRecognizedFiles = statement.getText(recognizedFilesIndex)
                }
                // Arguments are passed by name, so their order need not follow the column lookups
                // above.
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
                    recognizedFiles = _tmpRecognizedFiles
                )
            } else {
                null
            }
            // The return sits inside try. The finally block closes the statement after _result is
            // built and before control leaves the method, so every value is read while the
            // statement is still open.
            return _result
        } finally {
            // Runs on every exit from the try, including when a column lookup, step or read
            // throws.
            statement.close()
        }
    }

    /**
     * Same parameter binding and row mapping as getDocumentByIdLambda13. id goes to the first
     * placeholder, the first row becomes a NoteEntity, and no row gives null.
     */
    private fun getDocumentByIdBlockingLambda38(sql: String, id: Long, _connection: SQLiteConnection): NoteEntity? {
        val statement = _connection.prepare(sql)
        try {
            // Parameter indexes are 1-based.
            statement.bindLong(1, id)
            // Lookups by name run before step, so a column absent from the select list throws even
            // if no row matches id.
            val idIndex = getColumnIndexOrThrow(statement, "id")
            val titleIndex = getColumnIndexOrThrow(statement, "title")
            val contentIndex = getColumnIndexOrThrow(statement, "content")
            val createdAtIndex = getColumnIndexOrThrow(statement, "createdAt")
            val updatedAtIndex = getColumnIndexOrThrow(statement, "updatedAt")
            val parentIdIndex = getColumnIndexOrThrow(statement, "parentId")
            val noteTypeIndex = getColumnIndexOrThrow(statement, "noteType")
            val tagsIndex = getColumnIndexOrThrow(statement, "tags")
            val audioPathIndex = getColumnIndexOrThrow(statement, "audioPath")
            val legacyIdIndex = getColumnIndexOrThrow(statement, "legacyId")
            val folderIdIndex = getColumnIndexOrThrow(statement, "folderId")
            val stickDateIndex = getColumnIndexOrThrow(statement, "stickDate")
            val isPinnedIndex = getColumnIndexOrThrow(statement, "isPinned")
            val deletedAtIndex = getColumnIndexOrThrow(statement, "deletedAt")
            val deletionTagIndex = getColumnIndexOrThrow(statement, "deletionTag")
            val uuidIndex = getColumnIndexOrThrow(statement, "uuid")
            val isPrivateIndex = getColumnIndexOrThrow(statement, "isPrivate")
            val alertDateIndex = getColumnIndexOrThrow(statement, "alertDate")
            val widgetIdIndex = getColumnIndexOrThrow(statement, "widgetId")
            val legacySyncIdIndex = getColumnIndexOrThrow(statement, "legacySyncId")
            val legacyContentSha1Index = getColumnIndexOrThrow(statement, "legacyContentSha1")
            val cardIdIndex = getColumnIndexOrThrow(statement, "cardId")
            val transcriptTextIndex = getColumnIndexOrThrow(statement, "transcriptText")
            val transcriptSentencesJsonIndex = getColumnIndexOrThrow(statement, "transcriptSentencesJson")
            val sourceIndex = getColumnIndexOrThrow(statement, "source")
            val derivedSourceIndex = getColumnIndexOrThrow(statement, "derivedSource")
            val doodleEntMapIndex = getColumnIndexOrThrow(statement, "doodleEntMap")
            val mpfNameIndex = getColumnIndexOrThrow(statement, "mpfName")
            val thumbnailIndex = getColumnIndexOrThrow(statement, "thumbnail")
            val recognizedFilesIndex = getColumnIndexOrThrow(statement, "recognizedFiles")
            // Only the first row is used; no row yields null.
            val _result = if (statement.step()) {
                val _tmpId: Long
                _tmpId = statement.getLong(idIndex)
                val _tmpTitle: String
                _tmpTitle = statement.getText(titleIndex)
                val _tmpContent: String
                _tmpContent = statement.getText(contentIndex)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = statement.getLong(createdAtIndex)
                val _tmpUpdatedAt: Long
                _tmpUpdatedAt = statement.getLong(updatedAtIndex)
                // isNull keeps a NULL parentId apart from the 0 that getLong would otherwise
                // return.
                val _tmpParentId: Long?
                if (statement.isNull(parentIdIndex)) {
                    _tmpParentId = null
                } else {
                    _tmpParentId = statement.getLong(parentIdIndex)
                }
                val _tmpNoteType: String
                _tmpNoteType = statement.getText(noteTypeIndex)
                val _tmpTags: String
                _tmpTags = statement.getText(tagsIndex)
                val _tmpAudioPath: String?
                if (statement.isNull(audioPathIndex)) {
                    _tmpAudioPath = null
                } else {
                    _tmpAudioPath = statement.getText(audioPathIndex)
                }
                val _tmpLegacyId: Long?
                if (statement.isNull(legacyIdIndex)) {
                    _tmpLegacyId = null
                } else {
                    _tmpLegacyId = statement.getLong(legacyIdIndex)
                }
                val _tmpFolderId: Long?
                if (statement.isNull(folderIdIndex)) {
                    _tmpFolderId = null
                } else {
                    _tmpFolderId = statement.getLong(folderIdIndex)
                }
                val _tmpStickDate: Long
                _tmpStickDate = statement.getLong(stickDateIndex)
                val _tmpIsPinned: Boolean
                val _tmp: Int
                // Non-zero means pinned. toInt keeps only the low 32 bits, so 2^32 reads as false.
                _tmp = statement.getLong(isPinnedIndex).toInt()
                _tmpIsPinned = _tmp != 0
                val _tmpDeletedAt: Long?
                if (statement.isNull(deletedAtIndex)) {
                    _tmpDeletedAt = null
                } else {
                    _tmpDeletedAt = statement.getLong(deletedAtIndex)
                }
                val _tmpDeletionTag: Int
                // Low 32 bits only: 2147483648 becomes -2147483648.
                _tmpDeletionTag = statement.getLong(deletionTagIndex).toInt()
                val _tmpUuid: String
                _tmpUuid = statement.getText(uuidIndex)
                val _tmpIsPrivate: Boolean
                val _tmp_1: Int
                _tmp_1 = statement.getLong(isPrivateIndex).toInt()
                _tmpIsPrivate = _tmp_1 != 0
                val _tmpAlertDate: Long?
                if (statement.isNull(alertDateIndex)) {
                    _tmpAlertDate = null
                } else {
                    _tmpAlertDate = statement.getLong(alertDateIndex)
                }
                val _tmpWidgetId: Int
                // Narrowed to Int like deletionTag, so out-of-range values wrap.
                _tmpWidgetId = statement.getLong(widgetIdIndex).toInt()
                val _tmpLegacySyncId: Long?
                if (statement.isNull(legacySyncIdIndex)) {
                    _tmpLegacySyncId = null
                } else {
                    _tmpLegacySyncId = statement.getLong(legacySyncIdIndex)
                }
                val _tmpLegacyContentSha1: String?
                if (statement.isNull(legacyContentSha1Index)) {
                    _tmpLegacyContentSha1 = null
                } else {
                    _tmpLegacyContentSha1 = statement.getText(legacyContentSha1Index)
                }
                val _tmpCardId: String?
                if (statement.isNull(cardIdIndex)) {
                    _tmpCardId = null
                } else {
                    _tmpCardId = statement.getText(cardIdIndex)
                }
                val _tmpTranscriptText: String?
                if (statement.isNull(transcriptTextIndex)) {
                    _tmpTranscriptText = null
                } else {
                    _tmpTranscriptText = statement.getText(transcriptTextIndex)
                }
                val _tmpTranscriptSentencesJson: String?
                if (statement.isNull(transcriptSentencesJsonIndex)) {
                    _tmpTranscriptSentencesJson = null
                } else {
                    _tmpTranscriptSentencesJson = statement.getText(transcriptSentencesJsonIndex)
                }
                val _tmpSource: String?
                if (statement.isNull(sourceIndex)) {
                    _tmpSource = null
                } else {
                    _tmpSource = statement.getText(sourceIndex)
                }
                val _tmpDerivedSource: String?
                if (statement.isNull(derivedSourceIndex)) {
                    _tmpDerivedSource = null
                } else {
                    _tmpDerivedSource = statement.getText(derivedSourceIndex)
                }
                val _tmpDoodleEntMap: String?
                if (statement.isNull(doodleEntMapIndex)) {
                    _tmpDoodleEntMap = null
                } else {
                    _tmpDoodleEntMap = statement.getText(doodleEntMapIndex)
                }
                val _tmpMpfName: String?
                if (statement.isNull(mpfNameIndex)) {
                    _tmpMpfName = null
                } else {
                    _tmpMpfName = statement.getText(mpfNameIndex)
                }
                val _tmpThumbnail: String?
                if (statement.isNull(thumbnailIndex)) {
                    _tmpThumbnail = null
                } else {
                    _tmpThumbnail = statement.getText(thumbnailIndex)
                }
                val _tmpRecognizedFiles: String?
                if (statement.isNull(recognizedFilesIndex)) {
                    _tmpRecognizedFiles = null
                } else {
                    _tmpRecognizedFiles = statement.getText(recognizedFilesIndex)
                }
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
                    recognizedFiles = _tmpRecognizedFiles
                )
            } else {
                null
            }
            return _result
        } finally {
            // Closes the statement on every exit, including exceptions from a lookup, step or
            // read.
            statement.close()
        }
    }

    /**
     * Same parameter binding and row mapping as getDocumentByIdLambda13. id goes to the first
     * placeholder, the first row becomes a NoteEntity, and no row gives null.
     */
    private fun getDocumentByIdFlowLambda18(sql: String, id: Long, _connection: SQLiteConnection): NoteEntity? {
        val statement = _connection.prepare(sql)
        try {
            // Parameter indexes are 1-based.
            statement.bindLong(1, id)
            // Lookups by name run before step, so a column absent from the select list throws even
            // if no row matches id.
            val idIndex = getColumnIndexOrThrow(statement, "id")
            val titleIndex = getColumnIndexOrThrow(statement, "title")
            val contentIndex = getColumnIndexOrThrow(statement, "content")
            val createdAtIndex = getColumnIndexOrThrow(statement, "createdAt")
            val updatedAtIndex = getColumnIndexOrThrow(statement, "updatedAt")
            val parentIdIndex = getColumnIndexOrThrow(statement, "parentId")
            val noteTypeIndex = getColumnIndexOrThrow(statement, "noteType")
            val tagsIndex = getColumnIndexOrThrow(statement, "tags")
            val audioPathIndex = getColumnIndexOrThrow(statement, "audioPath")
            val legacyIdIndex = getColumnIndexOrThrow(statement, "legacyId")
            val folderIdIndex = getColumnIndexOrThrow(statement, "folderId")
            val stickDateIndex = getColumnIndexOrThrow(statement, "stickDate")
            val isPinnedIndex = getColumnIndexOrThrow(statement, "isPinned")
            val deletedAtIndex = getColumnIndexOrThrow(statement, "deletedAt")
            val deletionTagIndex = getColumnIndexOrThrow(statement, "deletionTag")
            val uuidIndex = getColumnIndexOrThrow(statement, "uuid")
            val isPrivateIndex = getColumnIndexOrThrow(statement, "isPrivate")
            val alertDateIndex = getColumnIndexOrThrow(statement, "alertDate")
            val widgetIdIndex = getColumnIndexOrThrow(statement, "widgetId")
            val legacySyncIdIndex = getColumnIndexOrThrow(statement, "legacySyncId")
            val legacyContentSha1Index = getColumnIndexOrThrow(statement, "legacyContentSha1")
            val cardIdIndex = getColumnIndexOrThrow(statement, "cardId")
            val transcriptTextIndex = getColumnIndexOrThrow(statement, "transcriptText")
            val transcriptSentencesJsonIndex = getColumnIndexOrThrow(statement, "transcriptSentencesJson")
            val sourceIndex = getColumnIndexOrThrow(statement, "source")
            val derivedSourceIndex = getColumnIndexOrThrow(statement, "derivedSource")
            val doodleEntMapIndex = getColumnIndexOrThrow(statement, "doodleEntMap")
            val mpfNameIndex = getColumnIndexOrThrow(statement, "mpfName")
            val thumbnailIndex = getColumnIndexOrThrow(statement, "thumbnail")
            val recognizedFilesIndex = getColumnIndexOrThrow(statement, "recognizedFiles")
            // Only the first row is used; no row yields null.
            val _result = if (statement.step()) {
                val _tmpId: Long
                _tmpId = statement.getLong(idIndex)
                val _tmpTitle: String
                _tmpTitle = statement.getText(titleIndex)
                val _tmpContent: String
                _tmpContent = statement.getText(contentIndex)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = statement.getLong(createdAtIndex)
                val _tmpUpdatedAt: Long
                _tmpUpdatedAt = statement.getLong(updatedAtIndex)
                // isNull keeps a NULL parentId apart from the 0 that getLong would otherwise
                // return.
                val _tmpParentId: Long?
                if (statement.isNull(parentIdIndex)) {
                    _tmpParentId = null
                } else {
                    _tmpParentId = statement.getLong(parentIdIndex)
                }
                val _tmpNoteType: String
                _tmpNoteType = statement.getText(noteTypeIndex)
                val _tmpTags: String
                _tmpTags = statement.getText(tagsIndex)
                val _tmpAudioPath: String?
                if (statement.isNull(audioPathIndex)) {
                    _tmpAudioPath = null
                } else {
                    _tmpAudioPath = statement.getText(audioPathIndex)
                }
                val _tmpLegacyId: Long?
                if (statement.isNull(legacyIdIndex)) {
                    _tmpLegacyId = null
                } else {
                    _tmpLegacyId = statement.getLong(legacyIdIndex)
                }
                val _tmpFolderId: Long?
                if (statement.isNull(folderIdIndex)) {
                    _tmpFolderId = null
                } else {
                    _tmpFolderId = statement.getLong(folderIdIndex)
                }
                val _tmpStickDate: Long
                _tmpStickDate = statement.getLong(stickDateIndex)
                val _tmpIsPinned: Boolean
                val _tmp: Int
                // Non-zero means pinned. toInt keeps only the low 32 bits, so 2^32 reads as false.
                _tmp = statement.getLong(isPinnedIndex).toInt()
                _tmpIsPinned = _tmp != 0
                val _tmpDeletedAt: Long?
                if (statement.isNull(deletedAtIndex)) {
                    _tmpDeletedAt = null
                } else {
                    _tmpDeletedAt = statement.getLong(deletedAtIndex)
                }
                val _tmpDeletionTag: Int
                // Low 32 bits only: 2147483648 becomes -2147483648.
                _tmpDeletionTag = statement.getLong(deletionTagIndex).toInt()
                val _tmpUuid: String
                _tmpUuid = statement.getText(uuidIndex)
                val _tmpIsPrivate: Boolean
                val _tmp_1: Int
                _tmp_1 = statement.getLong(isPrivateIndex).toInt()
                _tmpIsPrivate = _tmp_1 != 0
                val _tmpAlertDate: Long?
                if (statement.isNull(alertDateIndex)) {
                    _tmpAlertDate = null
                } else {
                    _tmpAlertDate = statement.getLong(alertDateIndex)
                }
                val _tmpWidgetId: Int
                // Narrowed to Int like deletionTag, so out-of-range values wrap.
                _tmpWidgetId = statement.getLong(widgetIdIndex).toInt()
                val _tmpLegacySyncId: Long?
                if (statement.isNull(legacySyncIdIndex)) {
                    _tmpLegacySyncId = null
                } else {
                    _tmpLegacySyncId = statement.getLong(legacySyncIdIndex)
                }
                val _tmpLegacyContentSha1: String?
                if (statement.isNull(legacyContentSha1Index)) {
                    _tmpLegacyContentSha1 = null
                } else {
                    _tmpLegacyContentSha1 = statement.getText(legacyContentSha1Index)
                }
                val _tmpCardId: String?
                if (statement.isNull(cardIdIndex)) {
                    _tmpCardId = null
                } else {
                    _tmpCardId = statement.getText(cardIdIndex)
                }
                val _tmpTranscriptText: String?
                if (statement.isNull(transcriptTextIndex)) {
                    _tmpTranscriptText = null
                } else {
                    _tmpTranscriptText = statement.getText(transcriptTextIndex)
                }
                val _tmpTranscriptSentencesJson: String?
                if (statement.isNull(transcriptSentencesJsonIndex)) {
                    _tmpTranscriptSentencesJson = null
                } else {
                    _tmpTranscriptSentencesJson = statement.getText(transcriptSentencesJsonIndex)
                }
                val _tmpSource: String?
                if (statement.isNull(sourceIndex)) {
                    _tmpSource = null
                } else {
                    _tmpSource = statement.getText(sourceIndex)
                }
                val _tmpDerivedSource: String?
                if (statement.isNull(derivedSourceIndex)) {
                    _tmpDerivedSource = null
                } else {
                    _tmpDerivedSource = statement.getText(derivedSourceIndex)
                }
                val _tmpDoodleEntMap: String?
                if (statement.isNull(doodleEntMapIndex)) {
                    _tmpDoodleEntMap = null
                } else {
                    _tmpDoodleEntMap = statement.getText(doodleEntMapIndex)
                }
                val _tmpMpfName: String?
                if (statement.isNull(mpfNameIndex)) {
                    _tmpMpfName = null
                } else {
                    _tmpMpfName = statement.getText(mpfNameIndex)
                }
                val _tmpThumbnail: String?
                if (statement.isNull(thumbnailIndex)) {
                    _tmpThumbnail = null
                } else {
                    _tmpThumbnail = statement.getText(thumbnailIndex)
                }
                val _tmpRecognizedFiles: String?
                if (statement.isNull(recognizedFilesIndex)) {
                    _tmpRecognizedFiles = null
                } else {
                    _tmpRecognizedFiles = statement.getText(recognizedFilesIndex)
                }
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
                    recognizedFiles = _tmpRecognizedFiles
                )
            } else {
                null
            }
            return _result
        } finally {
            // Closes the statement on every exit, including exceptions from a lookup, step or
            // read.
            statement.close()
        }
    }

    /**
     * Looks a note up by legacyContentSha1 instead of id; otherwise it maps the row exactly as
     * getDocumentByIdLambda13 does. Only the first row is returned. If several rows share the
     * value, the one that comes back depends on the order sql yields them.
     */
    private fun getDocumentByLegacyContentSha1Lambda62(sql: String, legacyContentSha1: String, _connection: SQLiteConnection): NoteEntity? {
        val statement = _connection.prepare(sql)
        try {
            // legacyContentSha1 is a non-null String, so bindText always receives a value and a
            // NULL cannot be bound through this parameter.
            statement.bindText(1, legacyContentSha1)
            // Every name must appear in the select list of sql. The lookups run before step, so a
            // missing column throws even when no row matches.
            val idIndex = getColumnIndexOrThrow(statement, "id")
            val titleIndex = getColumnIndexOrThrow(statement, "title")
            val contentIndex = getColumnIndexOrThrow(statement, "content")
            val createdAtIndex = getColumnIndexOrThrow(statement, "createdAt")
            val updatedAtIndex = getColumnIndexOrThrow(statement, "updatedAt")
            val parentIdIndex = getColumnIndexOrThrow(statement, "parentId")
            val noteTypeIndex = getColumnIndexOrThrow(statement, "noteType")
            val tagsIndex = getColumnIndexOrThrow(statement, "tags")
            val audioPathIndex = getColumnIndexOrThrow(statement, "audioPath")
            val legacyIdIndex = getColumnIndexOrThrow(statement, "legacyId")
            val folderIdIndex = getColumnIndexOrThrow(statement, "folderId")
            val stickDateIndex = getColumnIndexOrThrow(statement, "stickDate")
            val isPinnedIndex = getColumnIndexOrThrow(statement, "isPinned")
            val deletedAtIndex = getColumnIndexOrThrow(statement, "deletedAt")
            val deletionTagIndex = getColumnIndexOrThrow(statement, "deletionTag")
            val uuidIndex = getColumnIndexOrThrow(statement, "uuid")
            val isPrivateIndex = getColumnIndexOrThrow(statement, "isPrivate")
            val alertDateIndex = getColumnIndexOrThrow(statement, "alertDate")
            val widgetIdIndex = getColumnIndexOrThrow(statement, "widgetId")
            val legacySyncIdIndex = getColumnIndexOrThrow(statement, "legacySyncId")
            val legacyContentSha1Index = getColumnIndexOrThrow(statement, "legacyContentSha1")
            val cardIdIndex = getColumnIndexOrThrow(statement, "cardId")
            val transcriptTextIndex = getColumnIndexOrThrow(statement, "transcriptText")
            val transcriptSentencesJsonIndex = getColumnIndexOrThrow(statement, "transcriptSentencesJson")
            val sourceIndex = getColumnIndexOrThrow(statement, "source")
            val derivedSourceIndex = getColumnIndexOrThrow(statement, "derivedSource")
            val doodleEntMapIndex = getColumnIndexOrThrow(statement, "doodleEntMap")
            val mpfNameIndex = getColumnIndexOrThrow(statement, "mpfName")
            val thumbnailIndex = getColumnIndexOrThrow(statement, "thumbnail")
            val recognizedFilesIndex = getColumnIndexOrThrow(statement, "recognizedFiles")
            // No matching row gives null. When more than one row matches, only the first is
            // mapped.
            val _result = if (statement.step()) {
                val _tmpId: Long
                _tmpId = statement.getLong(idIndex)
                val _tmpTitle: String
                _tmpTitle = statement.getText(titleIndex)
                val _tmpContent: String
                _tmpContent = statement.getText(contentIndex)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = statement.getLong(createdAtIndex)
                val _tmpUpdatedAt: Long
                _tmpUpdatedAt = statement.getLong(updatedAtIndex)
                val _tmpParentId: Long?
                if (statement.isNull(parentIdIndex)) {
                    _tmpParentId = null
                } else {
                    _tmpParentId = statement.getLong(parentIdIndex)
                }
                val _tmpNoteType: String
                _tmpNoteType = statement.getText(noteTypeIndex)
                val _tmpTags: String
                _tmpTags = statement.getText(tagsIndex)
                val _tmpAudioPath: String?
                if (statement.isNull(audioPathIndex)) {
                    _tmpAudioPath = null
                } else {
                    _tmpAudioPath = statement.getText(audioPathIndex)
                }
                val _tmpLegacyId: Long?
                if (statement.isNull(legacyIdIndex)) {
                    _tmpLegacyId = null
                } else {
                    _tmpLegacyId = statement.getLong(legacyIdIndex)
                }
                val _tmpFolderId: Long?
                if (statement.isNull(folderIdIndex)) {
                    _tmpFolderId = null
                } else {
                    _tmpFolderId = statement.getLong(folderIdIndex)
                }
                val _tmpStickDate: Long
                _tmpStickDate = statement.getLong(stickDateIndex)
                val _tmpIsPinned: Boolean
                val _tmp: Int
                // Non-zero means pinned. toInt keeps only the low 32 bits, so 2^32 reads as false.
                _tmp = statement.getLong(isPinnedIndex).toInt()
                _tmpIsPinned = _tmp != 0
                val _tmpDeletedAt: Long?
                if (statement.isNull(deletedAtIndex)) {
                    _tmpDeletedAt = null
                } else {
                    _tmpDeletedAt = statement.getLong(deletedAtIndex)
                }
                val _tmpDeletionTag: Int
                // Low 32 bits only: 2147483648 becomes -2147483648, and a NULL becomes 0.
                _tmpDeletionTag = statement.getLong(deletionTagIndex).toInt()
                val _tmpUuid: String
                _tmpUuid = statement.getText(uuidIndex)
                val _tmpIsPrivate: Boolean
                val _tmp_1: Int
                _tmp_1 = statement.getLong(isPrivateIndex).toInt()
                _tmpIsPrivate = _tmp_1 != 0
                val _tmpAlertDate: Long?
                if (statement.isNull(alertDateIndex)) {
                    _tmpAlertDate = null
                } else {
                    _tmpAlertDate = statement.getLong(alertDateIndex)
                }
                val _tmpWidgetId: Int
                _tmpWidgetId = statement.getLong(widgetIdIndex).toInt()
                val _tmpLegacySyncId: Long?
                if (statement.isNull(legacySyncIdIndex)) {
                    _tmpLegacySyncId = null
                } else {
                    _tmpLegacySyncId = statement.getLong(legacySyncIdIndex)
                }
                // The column is nullable in the row even though the value bound for the lookup is
                // not.
                val _tmpLegacyContentSha1: String?
                if (statement.isNull(legacyContentSha1Index)) {
                    _tmpLegacyContentSha1 = null
                } else {
                    _tmpLegacyContentSha1 = statement.getText(legacyContentSha1Index)
                }
                val _tmpCardId: String?
                if (statement.isNull(cardIdIndex)) {
                    _tmpCardId = null
                } else {
                    _tmpCardId = statement.getText(cardIdIndex)
                }
                val _tmpTranscriptText: String?
                if (statement.isNull(transcriptTextIndex)) {
                    _tmpTranscriptText = null
                } else {
                    _tmpTranscriptText = statement.getText(transcriptTextIndex)
                }
                val _tmpTranscriptSentencesJson: String?
                if (statement.isNull(transcriptSentencesJsonIndex)) {
                    _tmpTranscriptSentencesJson = null
                } else {
                    _tmpTranscriptSentencesJson = statement.getText(transcriptSentencesJsonIndex)
                }
                val _tmpSource: String?
                if (statement.isNull(sourceIndex)) {
                    _tmpSource = null
                } else {
                    _tmpSource = statement.getText(sourceIndex)
                }
                val _tmpDerivedSource: String?
                if (statement.isNull(derivedSourceIndex)) {
                    _tmpDerivedSource = null
                } else {
                    _tmpDerivedSource = statement.getText(derivedSourceIndex)
                }
                val _tmpDoodleEntMap: String?
                if (statement.isNull(doodleEntMapIndex)) {
                    _tmpDoodleEntMap = null
                } else {
                    _tmpDoodleEntMap = statement.getText(doodleEntMapIndex)
                }
                val _tmpMpfName: String?
                if (statement.isNull(mpfNameIndex)) {
                    _tmpMpfName = null
                } else {
                    _tmpMpfName = statement.getText(mpfNameIndex)
                }
                val _tmpThumbnail: String?
                if (statement.isNull(thumbnailIndex)) {
                    _tmpThumbnail = null
                } else {
                    _tmpThumbnail = statement.getText(thumbnailIndex)
                }
                val _tmpRecognizedFiles: String?
                if (statement.isNull(recognizedFilesIndex)) {
                    _tmpRecognizedFiles = null
                } else {
                    _tmpRecognizedFiles = statement.getText(recognizedFilesIndex)
                }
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
                    recognizedFiles = _tmpRecognizedFiles
                )
            } else {
                null
            }
            return _result
        } finally {
            // Closes the statement on every exit, including when a lookup or read throws.
            statement.close()
        }
    }
}
