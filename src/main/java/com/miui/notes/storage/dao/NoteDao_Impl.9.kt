package com.miui.notes.storage.dao

import `as`.x_2
import androidx.room.EntityInsertAdapter
import com.miui.notes.storage.entity.NoteEntity

/**
 * Two insert adapters are kept. The insertDocument paths use the first; the insertIfNotExists and
 * insertSync paths share the second, so a change to the second adapter affects all three.
 */
class NoteDao_Impl : NoteDao {
    private val __insertAdapterOfNoteEntity: EntityInsertAdapter<NoteEntity>
    private val __insertAdapterOfNoteEntity_1: EntityInsertAdapter<NoteEntity>

    companion object {
        // Returns 0 when no row comes back. The Long count is narrowed with toInt, so a count
        // above Int.MAX_VALUE would wrap.
        private fun getUncategorizedCountFlowLambda(_sql: String, _connection: x1.a_2): Int {
            val _stmt = _connection.x0(_sql)
            // The finally block closes the statement on every exit, including the early returns
            // and any exception.
            try {
                return if (_stmt.w0()) _stmt.getLong(0).toInt() else 0
            } finally {
                _stmt.close()
            }
        }

        private fun getWidgetIdLambda(_sql: String, documentId: Long, _connection: x1.a_2): Int? {
            val _stmt = _connection.x0(_sql)
            try {
                _stmt.e(1, documentId)
                // Returns null both when no row matches and when widgetId is NULL. Callers cannot
                // tell these two cases apart.
                return if (_stmt.w0() && !_stmt.isNull(0)) _stmt.getLong(0).toInt() else null
            } finally {
                _stmt.close()
            }
        }

        @JvmStatic
        fun runUpdateDocumentContentAndTitleBlocking(content: String, updatedAt: Long, id: Long, title: String, _connection: x1.a_2): Unit {
            // Values go in placeholder order: content, title, updatedAt, id. This differs from the
            // parameter order of this function. content and title are both String, so swapping
            // them still compiles.
            return updateDocumentContentAndTitleBlockingLambda("UPDATE documents SET content = ?, title = ?, updatedAt = ? WHERE id = ?",
                content, title, updatedAt, id, _connection)
        }

        @JvmStatic
        fun runGetDocumentByLegacyContentSha1Sync(sha1: String, _connection: x1.a_2): NoteEntity? {
            // With LIMIT 1 and no ORDER BY, if several rows share a hash, which one is returned is
            // unspecified.
            return getDocumentByLegacyContentSha1SyncLambda("SELECT * FROM documents WHERE legacyContentSha1 = ? LIMIT 1",
                sha1, _connection)
        }

        private fun hasAnyMainNoteSyncLambda(_sql: String, _connection: x1.a_2): Boolean {
            val _stmt = _connection.x0(_sql)
            try {
                // Any nonzero first column counts as true. An empty result gives false.
                return _stmt.w0() && _stmt.getLong(0).toInt() != 0
            } finally {
                _stmt.close()
            }
        }

        // The caller builds the IN clause, so the statement text is passed in.
        @JvmStatic
        fun runRestoreNotes(_sql: String, ids: Set<Long>, _connection: x1.a_2): Unit {
            return restoreNotesLambda(_sql, ids, _connection)
        }

        @JvmStatic
        fun runUpdateDocumentContentBlocking(content: String, updatedAt: Long, id: Long, _connection: x1.a_2): Unit {
            // Values are passed in placeholder order: content, updatedAt, id.
            return updateDocumentContentBlockingLambda("UPDATE documents SET content = ?, updatedAt = ? WHERE id = ?",
                content, updatedAt, id, _connection)
        }

        private fun insertDocumentLambda(impl: NoteDao_Impl, entity: NoteEntity, _connection: x1.a_2): Long {
            return impl.__insertAdapterOfNoteEntity.insertAndReturnId(_connection, entity)
        }

        private fun insertDocumentSyncLambda(impl: NoteDao_Impl, entity: NoteEntity, _connection: x1.a_2): Long {
            return impl.__insertAdapterOfNoteEntity.insertAndReturnId(_connection, entity)
        }

        private fun insertIfNotExistsLambda(impl: NoteDao_Impl, entity: NoteEntity, _connection: x1.a_2): Long {
            return impl.__insertAdapterOfNoteEntity_1.insertAndReturnId(_connection, entity)
        }

        private fun insertIfNotExistsSyncLambda(impl: NoteDao_Impl, entity: NoteEntity, _connection: x1.a_2): Long {
            return impl.__insertAdapterOfNoteEntity_1.insertAndReturnId(_connection, entity)
        }

        private fun insertSyncLambda(impl: NoteDao_Impl, entity: NoteEntity, _connection: x1.a_2): Long {
            return impl.__insertAdapterOfNoteEntity_1.insertAndReturnId(_connection, entity)
        }

        // This is three-valued. The result is null for an unknown id or a NULL isPrivate, false
        // for 0, and true for any other value.
        private fun isDocumentPrivateBlockingLambda(_sql: String, documentId: Long, _connection: x1.a_2): Boolean? {
            val _stmt = _connection.x0(_sql)
            try {
                _stmt.e(1, documentId)
                var _result: Boolean? = null
                if (_stmt.w0()) {
                    val _tmp: Int? = if (_stmt.isNull(0)) null else _stmt.getLong(0).toInt()
                    if (_tmp != null) {
                        _result = _tmp != 0
                    }
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        private fun isMainNoteSyncLambda(_sql: String, id: Long, _connection: x1.a_2): Boolean {
            val _stmt = _connection.x0(_sql)
            try {
                _stmt.e(1, id)
                // An id with no row is reported as false, the same as a row whose value is 0.
                return if (_stmt.w0()) _stmt.getLong(0).toInt() != 0 else false
            } finally {
                _stmt.close()
            }
        }

        @JvmStatic
        fun runExistsByCreatedAtAndTitleSync(createdAt: Long, title: String, parentId: Long?, _connection: x1.a_2): Boolean {
            // "parentId IS ?" is used instead of "= ?" so that a null parentId matches rows whose
            // parentId is NULL. In SQL, "= NULL" never matches.
            return existsByCreatedAtAndTitleSyncLambda("SELECT EXISTS(SELECT 1 FROM documents WHERE createdAt = ? AND title = ? AND parentId IS ?)",
                createdAt, title, parentId, _connection)
        }

        @JvmStatic
        fun runGetDerivedDocumentsList(parentId: Long, _connection: x1.a_2): List<NoteEntity> {
            // Newest derived document comes first.
            return getDerivedDocumentsListLambda("SELECT * FROM documents WHERE parentId = ? ORDER BY createdAt DESC",
                parentId, _connection)
        }

        @JvmStatic
        fun runSearchNormalByTag(tag: String, limit: Int, _connection: x1.a_2): List<NoteEntity> {
            // This is a substring match. A tag of "work" also matches "homework", and % or _
            // inside the tag act as LIKE wildcards. Only top-level, undeleted, non-private notes
            // are searched.
            return searchNormalByTagLambda("SELECT * FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND isPrivate = 0 AND tags LIKE '%' || ? || '%' ORDER BY updatedAt DESC LIMIT ?",
                tag, limit, _connection)
        }

        @JvmStatic
        fun runSearchByTimeRange(limit: Int, createdAtStart: Long, createdAtEnd: Long, _connection: x1.a_2): List<NoteEntity> {
            // Both time bounds are inclusive. Placeholders are bound as start, end, limit, even
            // though this function takes limit first.
            return searchByTimeRangeLambda("SELECT * FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND createdAt >= ? AND createdAt <= ? ORDER BY createdAt DESC LIMIT ?",
                createdAtStart, createdAtEnd, limit, _connection)
        }

        @JvmStatic
        fun runGetNotesWithActiveAlerts(alertDate: Long, _connection: x1.a_2): List<NoteEntity> {
            // Only alerts strictly later than the given time are returned. An alert equal to it is
            // excluded.
            return getNotesWithActiveAlertsLambda("SELECT * FROM documents WHERE alertDate IS NOT NULL AND alertDate > ? AND deletedAt IS NULL",
                alertDate, _connection)
        }

        @JvmStatic
        fun runSearchWithTimeRange(query: String, createdAtStart: Long, createdAtEnd: Long, limit: Int, _connection: x1.a_2): List<NoteEntity> {
            // The statement has five placeholders in this order: query, query, createdAtStart,
            // createdAtEnd, limit. One query value serves both the title and content matches.
            // Results sort by updatedAt even though they are filtered by createdAt.
            return searchWithTimeRangeLambda("SELECT * FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND (title LIKE '%' || ? || '%' OR content LIKE '%' || ? || '%') AND createdAt >= ? AND createdAt <= ? ORDER BY updatedAt DESC LIMIT ?",
                query, createdAtStart, createdAtEnd, limit, _connection)
        }

        private fun markDeletionTagLambda(_sql: String, ids: Set<Long>, _connection: x1.a_2): Unit {
            val _stmt = _connection.x0(_sql)
            try {
                // SQL placeholders are 1-based. The statement text must hold exactly ids.size
                // placeholders, in the Set's iteration order. Because the input is a Set, no id is
                // bound twice.
                var _argIndex = 1
                for (_item in ids) {
                    _stmt.e(_argIndex, _item)
                    _argIndex++
                }
                _stmt.w0()
            } finally {
                _stmt.close()
            }
        }

        private fun markExpiredAsDeletionTagLambda(_sql: String, threshold: Long, _connection: x1.a_2): Int {
            val _stmt = _connection.x0(_sql)
            try {
                _stmt.e(1, threshold)
                _stmt.w0()
                return x_2.M(_connection)
            } finally {
                _stmt.close()
            }
        }

        @JvmStatic
        fun runFindCandidatesForDedup(noteType: String, createdAtStart: Long, createdAtEnd: Long, limit: Int, _connection: x1.a_2): List<NoteEntity> {
            // BETWEEN includes both ends. There is no ORDER BY, so when more rows qualify than the
            // limit allows, which ones are kept is unspecified.
            return findCandidatesForDedupLambda("\n        SELECT * FROM documents \n        WHERE parentId IS NULL \n        AND deletedAt IS NULL \n        AND noteType = ?\n        AND createdAt BETWEEN ? AND ?\n        LIMIT ?\n    ",
                noteType, createdAtStart, createdAtEnd, limit, _connection)
        }

        // The caller builds the IN clause, so the statement text is passed in.
        @JvmStatic
        fun runSoftDelete(_sql: String, deletedAt: Long, ids: Set<Long>, _connection: x1.a_2): Unit {
            return softDeleteLambda(_sql, deletedAt, ids, _connection)
        }

        @JvmStatic
        fun runDeleteDocument(impl: NoteDao_Impl, entity: NoteEntity, _connection: x1.a_2): Unit {
            return deleteDocumentLambda(impl, entity, _connection)
        }

        @JvmStatic
        fun runSearchNormalByTimeRange(limit: Int, createdAtStart: Long, createdAtEnd: Long, _connection: x1.a_2): List<NoteEntity> {
            // Same as the time-range search, but private notes are excluded. Bounds are inclusive,
            // and placeholders are bound as start, end, limit.
            return searchNormalByTimeRangeLambda("SELECT * FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND isPrivate = 0 AND createdAt >= ? AND createdAt <= ? ORDER BY createdAt DESC LIMIT ?",
                createdAtStart, createdAtEnd, limit, _connection)
        }

        @JvmStatic
        fun runGetAllLegacyIdsSync(_connection: x1.a_2): List<Long> {
            return getAllLegacyIdsSyncLambda("SELECT legacyId FROM documents WHERE legacyId IS NOT NULL", _connection)
        }

        @JvmStatic
        fun runGetDeletedCountFlow(_connection: x1.a_2): Int {
            // Counts only top-level, soft-deleted rows whose deletionTag is 0. Rows with any other
            // tag are left out.
            return getDeletedCountFlowLambda("SELECT COUNT(*) FROM documents WHERE parentId IS NULL AND deletedAt IS NOT NULL AND deletionTag = 0",
                _connection)
        }

        private fun permanentDeleteLambda(_sql: String, ids: Set<Long>, _connection: x1.a_2): Unit {
            val _stmt = _connection.x0(_sql)
            try {
                // Binds ids to placeholders 1..n in Set order. The caller-built statement must
                // have the same count.
                var _argIndex = 1
                for (_item in ids) {
                    _stmt.e(_argIndex, _item)
                    _argIndex++
                }
                _stmt.w0()
            } finally {
                _stmt.close()
            }
        }

        private fun purgeExpiredLambda(_sql: String, threshold: Long, _connection: x1.a_2): Int {
            val _stmt = _connection.x0(_sql)
            try {
                _stmt.e(1, threshold)
                _stmt.w0()
                return x_2.M(_connection)
            } finally {
                _stmt.close()
            }
        }

        @JvmStatic
        fun runGetAllActiveNotesWithDerivedSync(_connection: x1.a_2): List<NoteEntity> {
            // In SQLite, NULLs sort first under ASC. That places top-level notes (parentId NULL)
            // ahead of derived ones, with each group sorted by updatedAt descending.
            return getAllActiveNotesWithDerivedSyncLambda("SELECT * FROM documents WHERE deletedAt IS NULL ORDER BY parentId ASC, updatedAt DESC",
                _connection)
        }

        @JvmStatic
        fun runGetDocumentByLegacySyncId(legacySyncId: Long, _connection: x1.a_2): NoteEntity? {
            // LIMIT 1 without ORDER BY: if legacySyncId is shared, an arbitrary matching row is
            // returned.
            return getDocumentByLegacySyncIdLambda("SELECT * FROM documents WHERE legacySyncId = ? LIMIT 1", legacySyncId, _connection)
        }

        @JvmStatic
        fun runGetPrivateNoteCreatedTimestamps(_connection: x1.a_2): List<Long> {
            // There is no deletedAt filter, so soft-deleted private notes are included.
            return getPrivateNoteCreatedTimestampsLambda("SELECT createdAt FROM documents WHERE parentId IS NULL AND isPrivate = 1",
                _connection)
        }

        private fun restoreNotesLambda(_sql: String, ids: Set<Long>, _connection: x1.a_2): Unit {
            val _stmt = _connection.x0(_sql)
            try {
                // Binds ids to placeholders 1..n in Set order. The statement must contain one
                // placeholder per id.
                var _argIndex = 1
                for (_item in ids) {
                    _stmt.e(_argIndex, _item)
                    _argIndex++
                }
                _stmt.w0()
            } finally {
                _stmt.close()
            }
        }

        @JvmStatic
        fun runSearchNormalByNoteType(noteType: String, limit: Int, _connection: x1.a_2): List<NoteEntity> {
            return searchNormalByNoteTypeLambda("SELECT * FROM documents WHERE parentId IS NULL AND deletedAt IS NULL AND isPrivate = 0 AND noteType = ? ORDER BY updatedAt DESC LIMIT ?",
                noteType, limit, _connection)
        }

        @JvmStatic
        fun runGetDocumentByUuidFlow(uuid: String, _connection: x1.a_2): NoteEntity? {
            // There is no LIMIT here, so the uuid is expected to identify at most one row.
            return getDocumentByUuidFlowLambda("SELECT * FROM documents WHERE uuid = ?", uuid, _connection)
        }

        private fun searchByNoteTypeLambda(_sql: String, noteType: String, limit: Int, _connection: x1.a_2): List<NoteEntity> {
            val _stmt = _connection.x0(_sql)
            try {
                // Placeholder 1 is the note type and placeholder 2 is the limit, widened to Long
                // for binding.
                _stmt.t(1, noteType)
                _stmt.e(2, limit.toLong())
                // Column positions are looked up by name once, before the loop, so the lookups do
                // not depend on column order in SELECT *.
                val _columnIndexOfId = nk.b_2.h(_stmt, "id")
                val _columnIndexOfTitle = nk.b_2.h(_stmt, "title")
                val _columnIndexOfContent = nk.b_2.h(_stmt, "content")
                val _columnIndexOfCreatedAt = nk.b_2.h(_stmt, "createdAt")
                val _columnIndexOfUpdatedAt = nk.b_2.h(_stmt, "updatedAt")
                val _columnIndexOfParentId = nk.b_2.h(_stmt, "parentId")
                val _columnIndexOfNoteType = nk.b_2.h(_stmt, "noteType")
                val _columnIndexOfTags = nk.b_2.h(_stmt, "tags")
                val _columnIndexOfAudioPath = nk.b_2.h(_stmt, "audioPath")
                val _columnIndexOfLegacyId = nk.b_2.h(_stmt, "legacyId")
                val _columnIndexOfFolderId = nk.b_2.h(_stmt, "folderId")
                val _columnIndexOfStickDate = nk.b_2.h(_stmt, "stickDate")
                val _columnIndexOfIsPinned = nk.b_2.h(_stmt, "isPinned")
                val _columnIndexOfDeletedAt = nk.b_2.h(_stmt, "deletedAt")
                val _columnIndexOfDeletionTag = nk.b_2.h(_stmt, "deletionTag")
                val _columnIndexOfUuid = nk.b_2.h(_stmt, "uuid")
                val _columnIndexOfIsPrivate = nk.b_2.h(_stmt, "isPrivate")
                val _columnIndexOfAlertDate = nk.b_2.h(_stmt, "alertDate")
                val _columnIndexOfWidgetId = nk.b_2.h(_stmt, "widgetId")
                val _columnIndexOfLegacySyncId = nk.b_2.h(_stmt, "legacySyncId")
                val _columnIndexOfLegacyContentSha1 = nk.b_2.h(_stmt, "legacyContentSha1")
                val _columnIndexOfCardId = nk.b_2.h(_stmt, "cardId")
                val _columnIndexOfTranscriptText = nk.b_2.h(_stmt, "transcriptText")
                val _columnIndexOfTranscriptSentencesJson = nk.b_2.h(_stmt, "transcriptSentencesJson")
                val _columnIndexOfSource = nk.b_2.h(_stmt, "source")
                val _columnIndexOfDerivedSource = nk.b_2.h(_stmt, "derivedSource")
                val _columnIndexOfDoodleEntMap = nk.b_2.h(_stmt, "doodleEntMap")
                val _columnIndexOfMpfName = nk.b_2.h(_stmt, "mpfName")
                val _columnIndexOfThumbnail = nk.b_2.h(_stmt, "thumbnail")
                val _columnIndexOfRecognizedFiles = nk.b_2.h(_stmt, "recognizedFiles")
                // Stays empty when no row matches, so the result is never null.
                val _result = ArrayList<NoteEntity>()
                while (_stmt.w0()) {
                    val _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpTitle = _stmt.q0(_columnIndexOfTitle)
                    val _tmpContent = _stmt.q0(_columnIndexOfContent)
                    val _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                    val _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
                    // Only columns read behind an isNull check become nullable fields. title,
                    // content, noteType, tags and uuid are read directly as non-null Strings.
                    val _tmpParentId: Long? = if (_stmt.isNull(_columnIndexOfParentId)) null else _stmt.getLong(_columnIndexOfParentId)
                    val _tmpNoteType = _stmt.q0(_columnIndexOfNoteType)
                    val _tmpTags = _stmt.q0(_columnIndexOfTags)
                    val _tmpAudioPath: String? = if (_stmt.isNull(_columnIndexOfAudioPath)) null else _stmt.q0(_columnIndexOfAudioPath)
                    val _tmpLegacyId: Long? = if (_stmt.isNull(_columnIndexOfLegacyId)) null else _stmt.getLong(_columnIndexOfLegacyId)
                    val _tmpFolderId: Long? = if (_stmt.isNull(_columnIndexOfFolderId)) null else _stmt.getLong(_columnIndexOfFolderId)
                    val _tmpStickDate = _stmt.getLong(_columnIndexOfStickDate)
                    // Stored integers map to Boolean: 0 is false and any other value is true.
                    val _tmpIsPinned = _stmt.getLong(_columnIndexOfIsPinned).toInt() != 0
                    val _tmpDeletedAt: Long? = if (_stmt.isNull(_columnIndexOfDeletedAt)) null else _stmt.getLong(_columnIndexOfDeletedAt)
                    val _tmpDeletionTag = _stmt.getLong(_columnIndexOfDeletionTag).toInt()
                    val _tmpUuid = _stmt.q0(_columnIndexOfUuid)
                    val _tmpIsPrivate = _stmt.getLong(_columnIndexOfIsPrivate).toInt() != 0
                    val _tmpAlertDate: Long? = if (_stmt.isNull(_columnIndexOfAlertDate)) null else _stmt.getLong(_columnIndexOfAlertDate)
                    // widgetId is read without a null check and narrowed with toInt, unlike
                    // getWidgetIdLambda, which returns null for a NULL value.
                    val _tmpWidgetId = _stmt.getLong(_columnIndexOfWidgetId).toInt()
                    val _tmpLegacySyncId: Long? = if (_stmt.isNull(_columnIndexOfLegacySyncId)) null else _stmt.getLong(_columnIndexOfLegacySyncId)
                    val _tmpLegacyContentSha1: String? = if (_stmt.isNull(_columnIndexOfLegacyContentSha1)) null else _stmt.q0(_columnIndexOfLegacyContentSha1)
                    val _tmpCardId: String? = if (_stmt.isNull(_columnIndexOfCardId)) null else _stmt.q0(_columnIndexOfCardId)
                    val _tmpTranscriptText: String? = if (_stmt.isNull(_columnIndexOfTranscriptText)) null else _stmt.q0(_columnIndexOfTranscriptText)
                    val _tmpTranscriptSentencesJson: String? = if (_stmt.isNull(_columnIndexOfTranscriptSentencesJson)) null else _stmt.q0(_columnIndexOfTranscriptSentencesJson)
                    val _tmpSource: String? = if (_stmt.isNull(_columnIndexOfSource)) null else _stmt.q0(_columnIndexOfSource)
                    val _tmpDerivedSource: String? = if (_stmt.isNull(_columnIndexOfDerivedSource)) null else _stmt.q0(_columnIndexOfDerivedSource)
                    val _tmpDoodleEntMap: String? = if (_stmt.isNull(_columnIndexOfDoodleEntMap)) null else _stmt.q0(_columnIndexOfDoodleEntMap)
                    val _tmpMpfName: String? = if (_stmt.isNull(_columnIndexOfMpfName)) null else _stmt.q0(_columnIndexOfMpfName)
                    val _tmpThumbnail: String? = if (_stmt.isNull(_columnIndexOfThumbnail)) null else _stmt.q0(_columnIndexOfThumbnail)
                    val _tmpRecognizedFiles: String? = if (_stmt.isNull(_columnIndexOfRecognizedFiles)) null else _stmt.q0(_columnIndexOfRecognizedFiles)
                    // Arguments are positional and must follow the NoteEntity constructor order.
                    // Neighbouring values share a type, such as title/content or
                    // createdAt/updatedAt, so a swap compiles silently.
                    _result.add(NoteEntity(_tmpId, _tmpTitle, _tmpContent, _tmpCreatedAt, _tmpUpdatedAt, _tmpParentId, _tmpNoteType,
                        _tmpTags, _tmpAudioPath, _tmpLegacyId, _tmpFolderId, _tmpStickDate, _tmpIsPinned, _tmpDeletedAt, _tmpDeletionTag,
                        _tmpUuid, _tmpIsPrivate, _tmpAlertDate, _tmpWidgetId, _tmpLegacySyncId, _tmpLegacyContentSha1, _tmpCardId,
                        _tmpTranscriptText, _tmpTranscriptSentencesJson, _tmpSource, _tmpDerivedSource, _tmpDoodleEntMap, _tmpMpfName,
                        _tmpThumbnail, _tmpRecognizedFiles))
                }
                return _result
            } finally {
                _stmt.close()
            }
        }
    }
}
