package com.miui.notes.storage.repository

import androidx.room.withTransaction
import com.miui.notes.storage.AppDatabase
import com.miui.notes.storage.dao.NoteDao
import com.miui.notes.storage.dao.SyncMetadataDao
import com.miui.notes.storage.entity.NoteEntity
import com.miui.notes.storage.entity.SyncMetadataEntity
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.json.JSONArray

/**
 * Every write marks the document's sync metadata dirty and calls syncTrigger. Inserts create the
 * metadata with isDirty set.
 */
class NoteRepositoryImpl(
    private val noteDao: NoteDao,
    private val syncMetadataDao: SyncMetadataDao,
    private val todoSyncService: TodoSyncService,
    private val syncTrigger: SyncTrigger,
    private val database: AppDatabase,
    private val noteChangeNotifier: NoteChangeNotifier,
    private val legacyCascadeDeleteService: LegacyCascadeDeleteService
) : NoteRepository {

    companion object {
        /**
         * Upper bound on derived documents per parent, checked in createDerivedDocument before
         * insert; a parent that already has 100 children gets an exception instead of a new child.
         */
        const val MAX_DERIVED_DOCUMENTS = 100
    }

    override fun getAllMainDocuments(): Flow<List<NoteEntity>> = noteDao.getAllMainDocuments()

    override fun getAllNormalMainDocuments(): Flow<List<NoteEntity>> =
        noteDao.getAllNormalMainDocuments()

    override fun getAllPrivateMainDocuments(): Flow<List<NoteEntity>> =
        noteDao.getAllPrivateMainDocuments()

    override fun getDocumentFlow(id: Long): Flow<NoteEntity?> = noteDao.getDocumentByIdFlow(id)

    override suspend fun getDocument(id: Long): NoteEntity? = noteDao.getDocumentById(id)

    /**
     * An id of 0 selects the insert path and anything else updates the existing row; both paths
     * return the document's id, which on insert is the one the DAO generated.
     */
    override suspend fun saveDocument(entity: NoteEntity): Long {
        return if (entity.id == 0L) {
            val id = noteDao.insertDocument(entity)
            if (entity.noteType == "todo") {
                noteDao.getDocumentById(id)?.let { todoSyncService.syncTodoToLegacy(it) }
            }
            // A new metadata row is created already dirty; an empty uuid on the entity is replaced
            // by a random one.
            syncMetadataDao.upsert(SyncMetadataEntity(
                entityType = "document",
                localId = id,
                uuid = entity.uuid.ifEmpty { UUID.randomUUID().toString() },
                isDirty = true
            ))
            syncTrigger.onDataChanged()
            noteChangeNotifier.onNoteInserted(id)
            id
        } else {
            noteDao.updateDocument(entity)
            if (entity.noteType == "todo" && !todoSyncService.isReverseSyncing.get()) {
                todoSyncService.syncTodoToLegacy(entity)
            }
            // Unlike insert, the update path only flags the existing metadata row dirty instead of
            // creating one.
            syncMetadataDao.markDirty("document", entity.id)
            syncTrigger.onDataChanged()
            noteChangeNotifier.onNoteUpdated(entity.id)
            entity.id
        }
    }

    /**
     * Same steps as the update branch of saveDocument, without returning the id.
     */
    override suspend fun updateDocument(entity: NoteEntity) {
        noteDao.updateDocument(entity)
        if (entity.noteType == "todo" && !todoSyncService.isReverseSyncing.get()) {
            todoSyncService.syncTodoToLegacy(entity)
        }
        syncMetadataDao.markDirty("document", entity.id)
        syncTrigger.onDataChanged()
        noteChangeNotifier.onNoteUpdated(entity.id)
    }

    override suspend fun deleteDocument(id: Long) {
        todoSyncService.deleteMappings(id)
        noteDao.deleteDerivedDocuments(id)
        syncMetadataDao.markDirty("document", id)
        noteDao.deleteDocumentById(id)
        syncTrigger.onDataChanged()
        noteChangeNotifier.onNoteDeleted(id)
    }

    override fun getDerivedDocuments(parentId: Long): Flow<List<NoteEntity>> =
        noteDao.getDerivedDocuments(parentId)

    override suspend fun getDerivedDocumentsList(parentId: Long): List<NoteEntity> =
        noteDao.getDerivedDocumentsList(parentId)

    override fun getDeletedDocuments(): Flow<List<NoteEntity>> = noteDao.getDeletedDocuments()

    override fun getDeletedCountFlow(): Flow<Int> = noteDao.getDeletedCountFlow()

    /**
     * Splits the ids inside one transaction: notes the DAO reports as empty are removed for good
     * with their derived children, and the rest are soft-deleted with the current time and flagged
     * dirty.
     */
    override suspend fun softDeleteNotes(ids: Set<Long>) {
        if (ids.isEmpty()) return
        val legacyNotesToDelete = mutableListOf<NoteEntity>()
        database.withTransaction {
            val emptyNoteIds = noteDao.getEmptyNoteIds(ids).toSet()
            if (emptyNoteIds.isNotEmpty()) {
                emptyNoteIds.forEach { emptyNoteId ->
                    noteDao.deleteDerivedDocuments(emptyNoteId)
                    noteDao.permanentDelete(setOf(emptyNoteId))
                    val emptyMeta = syncMetadataDao.get("document", emptyNoteId)
                    // Metadata with a positive syncId is kept and flagged dirty; otherwise the
                    // metadata row is dropped along with the note.
                    if (emptyMeta != null && emptyMeta.syncId > 0) {
                        syncMetadataDao.markDirty("document", emptyNoteId)
                    } else {
                        syncMetadataDao.delete("document", emptyNoteId)
                    }
                }
            }
            val nonEmptyIds = ids - emptyNoteIds
            // This return only leaves the transaction block, so the cascade, sync trigger and
            // notifications below still run; for ids {1, 2} with both empty, nothing is
            // soft-deleted but both are still reported deleted.
            if (nonEmptyIds.isEmpty()) return@withTransaction
            nonEmptyIds.forEach { id ->
                noteDao.getDocumentById(id)?.let { note ->
                    if (note.legacySyncId != null || note.legacyId != null) {
                        legacyNotesToDelete += note
                    }
                }
            }
            noteDao.softDelete(nonEmptyIds, System.currentTimeMillis())
            nonEmptyIds.forEach { noteId -> syncMetadataDao.markDirty("document", noteId) }
        }
        // Runs after the transaction has committed, so a failure here leaves the local soft delete
        // in place.
        legacyNotesToDelete.forEach { note ->
            legacyCascadeDeleteService.cascadeSoftDelete(note)
        }
        syncTrigger.onDataChanged()
        // Notifies for every requested id, including empty notes that were permanently removed.
        ids.forEach { noteId ->
            noteChangeNotifier.onNoteDeleted(noteId)
        }
    }

    override suspend fun restoreNotes(ids: Set<Long>) {
        if (ids.isEmpty()) return
        noteDao.restoreNotes(ids)
        // A restored note without metadata gets a new dirty row, using the note's uuid when it can
        // be read and a random one otherwise.
        ids.forEach { noteId ->
            val meta = syncMetadataDao.get("document", noteId)
            if (meta != null) {
                syncMetadataDao.markDirty("document", noteId)
            } else {
                val note = noteDao.getDocumentById(noteId)
                val uuid = note?.uuid ?: java.util.UUID.randomUUID().toString()
                syncMetadataDao.upsert(com.miui.notes.storage.entity.SyncMetadataEntity(
                    entityType = "document",
                    localId = noteId,
                    uuid = uuid,
                    isDirty = true
                ))
            }
        }
        // Requests a FULL WAL checkpoint on the writable database; any exception from it is
        // swallowed so the sync trigger below still runs.
        try {
            database.openHelper.writableDatabase.execSQL("PRAGMA wal_checkpoint(FULL)")
        } catch (_: Exception) { }
        syncTrigger.onDataChanged()
    }

    override suspend fun permanentDeleteNotes(ids: Set<Long>) {
        if (ids.isEmpty()) return
        // Notes are only tagged for deletion here, not removed; metadata that is missing or
        // already dirty is left untouched.
        noteDao.markDeletionTag(ids)
        ids.forEach { noteId ->
            val meta = syncMetadataDao.get("document", noteId)
            if (meta != null && !meta.isDirty) {
                syncMetadataDao.markDirty("document", noteId)
            }
        }
        syncTrigger.onDataChanged()
    }

    override suspend fun batchUpdatePinStatus(ids: Set<Long>, pinned: Boolean) {
        if (ids.isEmpty()) return
        // One batch DAO update, then each id is flagged dirty on its own.
        noteDao.batchUpdatePinStatus(ids, pinned)
        ids.forEach { noteId -> syncMetadataDao.markDirty("document", noteId) }
        syncTrigger.onDataChanged()
    }

    override suspend fun updatePrivateStatus(ids: Set<Long>, isPrivate: Boolean) {
        if (ids.isEmpty()) return
        // Same pattern as batchUpdatePinStatus: one DAO update, then a dirty flag per id.
        noteDao.updatePrivateStatus(ids, isPrivate)
        ids.forEach { noteId -> syncMetadataDao.markDirty("document", noteId) }
        syncTrigger.onDataChanged()
    }

    override suspend fun purgeExpiredNotes(thresholdAgeDays: Long): Int {
        // The DAO picks and tags the notes older than thresholdAgeDays; sync is triggered only
        // when at least one note was tagged, and that count is returned.
        val count = noteDao.markExpiredAsDeletionTag(thresholdAgeDays)
        if (count > 0) syncTrigger.onDataChanged()
        return count
    }

    override fun getAllTags(): Flow<List<String>> {
        // Rows that fail to parse contribute no tags; the merged names lose blanks and duplicates
        // and come back sorted, so [" b","a"] and ["b"] give a, b.
        return noteDao.getAllTagsRaw().map { rawJsonList ->
            rawJsonList
                .flatMap { json ->
                    try {
                        // Tags are stored as JSON string arrays. For example, ["a", "b"] yields a
                        // and b after trimming.
                        val tagsArray = JSONArray(json)
                        (0 until tagsArray.length()).map { tagsArray.getString(it) }
                    } catch (_: Exception) { emptyList() }
                }
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .distinct()
                .sorted()
        }
    }

    /**
     * The search methods below delegate to NoteDao unchanged; the normal or private filtering and
     * how limit applies are decided in the DAO queries.
     */
    override suspend fun searchByTag(tag: String, limit: Int): List<NoteEntity> {
        return noteDao.searchByTag(tag, limit)
    }

    override suspend fun searchByNoteType(noteType: String, limit: Int): List<NoteEntity> {
        return noteDao.searchByNoteType(noteType, limit)
    }

    override suspend fun searchWithTimeRange(
        keyword: String,
        startTime: Long,
        endTime: Long,
        limit: Int
    ): List<NoteEntity> {
        return noteDao.searchWithTimeRange(keyword, startTime, endTime, limit)
    }

    override suspend fun searchDocuments(query: String, limit: Int): List<NoteEntity> {
        return noteDao.searchDocuments(query, limit)
    }

    override suspend fun searchPrivateDocuments(query: String, limit: Int): List<NoteEntity> {
        return noteDao.searchPrivateDocuments(query, limit)
    }

    override suspend fun searchNormalDocuments(query: String, limit: Int): List<NoteEntity> {
        return noteDao.searchNormalDocuments(query, limit)
    }

    override suspend fun searchNormalByTag(tag: String, limit: Int): List<NoteEntity> {
        return noteDao.searchNormalByTag(tag, limit)
    }

    override suspend fun searchNormalByNoteType(noteType: String, limit: Int): List<NoteEntity> {
        return noteDao.searchNormalByNoteType(noteType, limit)
    }

    override suspend fun searchByTimeRange(startTime: Long, endTime: Long, limit: Int): List<NoteEntity> {
        return noteDao.searchByTimeRange(startTime, endTime, limit)
    }

    override suspend fun searchNormalByTimeRange(startTime: Long, endTime: Long, limit: Int): List<NoteEntity> {
        return noteDao.searchNormalByTimeRange(startTime, endTime, limit)
    }

    override fun getAllNotesCountFlow(): Flow<Int> = noteDao.getMainDocumentCountFlow()
    override fun getUncategorizedCountFlow(): Flow<Int> = noteDao.getUncategorizedCountFlow()

    override fun getDocumentByUuidFlow(uuid: String): Flow<NoteEntity?> {
        return noteDao.getDocumentByUuidFlow(uuid)
    }

    override suspend fun getDocumentByUuid(uuid: String): NoteEntity? {
        return noteDao.getDocumentByUuid(uuid)
    }

    override suspend fun getWidgetId(documentId: Long): Int? {
        return noteDao.getWidgetId(documentId)
    }

    /**
     * Widget id and alert date updates go straight to the DAO without touching sync metadata or
     * syncTrigger.
     */
    override suspend fun updateWidgetId(documentId: Long, widgetId: Int) {
        noteDao.updateWidgetId(documentId, widgetId)
    }

    override suspend fun getChildByParentAndCardId(parentId: Long, cardId: String): NoteEntity? {
        return noteDao.getChildByParentAndCardId(parentId, cardId)
    }

    override suspend fun getNotesWithActiveAlerts(): List<NoteEntity> {
        return noteDao.getNotesWithActiveAlerts()
    }

    override suspend fun updateAlertDate(id: Long, alertDate: Long?) {
        noteDao.updateAlertDate(id, alertDate)
    }

    override suspend fun getNotesWithAudio(limit: Int): List<NoteEntity> {
        return noteDao.getNotesWithAudio(limit)
    }

    override suspend fun createMainDocument(
        title: String, body: String, audioPath: String?,
        sourceType: String?, htmlBody: String?, createdAt: Long?,
        updatedAt: Long?, attachmentUuids: String?,
        audioDuration: Long?
    ): Long {
        val now = System.currentTimeMillis()
        // Title-like first lines are stripped before any audio link is added; for title "Plan" and
        // body "# Plan\nbuy milk" the content becomes "buy milk".
        var finalContent = removeDuplicateTitle(title, body)
        // 取录音路径中的文件名，空白视为无录音
        val audioFileName = audioPath?.substringAfterLast("/")?.takeIf { it.isNotBlank() }
        // A path ending in a slash yields an empty name and so no link. Otherwise the link goes
        // first, followed by a blank line and the body; it is not added if the body already
        // contains it, and it stands alone if the body is blank.
        if (audioFileName != null) {
            val audioLink = "[](https://com.miui.notes/audio/$audioFileName)"
            if (!finalContent.contains(audioLink)) {
                finalContent = if (finalContent.isNotBlank()) audioLink + "\n\n" + finalContent else audioLink
            }
        }
        // Main documents have no parent, start with an empty tag array and take the caller's
        // timestamps when given, else the current time.
        val document = NoteEntity(
            title = title, content = finalContent,
            createdAt = createdAt ?: now, updatedAt = updatedAt ?: now,
            parentId = null,
            noteType = "main", tags = "[]",
            audioPath = audioPath, durationMs = audioDuration,
            source = sourceType
        )
        val documentId = noteDao.insertDocument(document)
        // A fresh random uuid is used here, whereas saveDocument keeps a non-empty uuid from the
        // entity.
        syncMetadataDao.upsert(SyncMetadataEntity(
            entityType = "document",
            localId = documentId,
            uuid = UUID.randomUUID().toString(),
            isDirty = true
        ))
        syncTrigger.onDataChanged()
        return documentId
    }

    override suspend fun createDerivedDocument(
        parentId: Long, title: String, body: String,
        noteType: String,
        materialSessionId: String?
    ): Long {
        // The count is taken before insert, so a parent with 99 children accepts one more, and
        // later calls on that parent throw.
        val currentCount = noteDao.getDerivedDocumentIds(parentId).size
        if (currentCount >= MAX_DERIVED_DOCUMENTS) {
            throw DerivedDocumentLimitExceededException("总结数量超上限（当前 $currentCount，上限 $MAX_DERIVED_DOCUMENTS）")
        }
        val now = System.currentTimeMillis()
        // 插入前生成 cardId
        val cardId = generateUniqueCardId(parentId)
        // The same cardId is stored on the child and reused in the parent's card link below.
        val document = NoteEntity(
            title = title, content = body, createdAt = now, updatedAt = now,
            parentId = parentId,
            noteType = noteType,
            tags = "[]",
            cardId = cardId
        )
        val documentId = noteDao.insertDocument(document)
        if (noteType == "todo") {
            noteDao.getDocumentById(documentId)?.let { todoSyncService.syncTodoToLegacy(it) }
        }
        // 思维图：向父笔记追加卡片链接
        if (materialSessionId == "predefined_task" && noteType == "mindmap") {
            appendCardUrlToParent(parentId, "mindmap", cardId)
        }
        syncMetadataDao.upsert(SyncMetadataEntity(
            entityType = "document",
            localId = documentId,
            uuid = java.util.UUID.randomUUID().toString(),
            isDirty = true
        ))
        syncTrigger.onDataChanged()
        return documentId
    }

    override suspend fun createStandaloneTodo(title: String, markdown: String): Long {
        val now = System.currentTimeMillis()
        // 确保内容带有插入标记
        val content = if (!markdown.contains("<!-- inserted -->")) markdown + "\n<!-- inserted -->" else markdown
        val document = NoteEntity(
            title = title, content = content, createdAt = now, updatedAt = now,
            parentId = null,
            noteType = "todo", tags = "[]"
        )
        val documentId = noteDao.insertDocument(document)
        noteDao.getDocumentById(documentId)?.let { todoSyncService.syncTodoToLegacy(it) }
        syncMetadataDao.upsert(SyncMetadataEntity(
            entityType = "document",
            localId = documentId,
            uuid = UUID.randomUUID().toString(),
            isDirty = true
        ))
        syncTrigger.onDataChanged()
        return documentId
    }

    /**
     * 向父笔记的 content 末尾追加一行指向卡片的链接，已包含该链接时不做处理。
     */
    private suspend fun appendCardUrlToParent(parentId: Long, type: String, cardId: String) {
        // A missing parent silently skips the link, and an identical existing link makes the call
        // a no-op, so repeated calls add it only once.
        val parent = noteDao.getDocumentById(parentId) ?: return
        val url = "[](https://com.miui.notes/external/$type/$cardId)"
        if (parent.content.contains(url)) return

        // Trailing whitespace is trimmed before the blank-line separator, so "abc\n\n  " becomes
        // "abc", a blank line, then the link.
        val newContent = parent.content.trimEnd().toString() + "\n\n" + url

        noteDao.updateDocument(
            parent.copy(
                content = newContent,
                updatedAt = System.currentTimeMillis()
            )
        )
        // The parent's metadata is flagged dirty here, but syncTrigger is left to the caller.
        syncMetadataDao.markDirty("document", parentId)
        noteChangeNotifier.onNoteUpdated(parentId)
    }

    /**
     * 解析首行标题，若与 title 相似则移除。
     *
     * 算法：
     * 1. 若 title 或 content 为空白，或 header 为空白，直接返回 content
     * 2. 清理 header 的 Markdown 标题格式（# 前缀）和空格
     * 3. 标题特征判定：以 "#" 开头 OR 长度不超过 title 两倍加 10
     * 4. 计算相似度：≥60% 视为重复，移除 header 行
     */
    private fun removeDuplicateTitle(title: String, content: String): String {
        if (title.isBlank() || content.isBlank()) return content

        // 提取首行作为 header 候选
        val firstNewline = content.indexOf('\n')
        val headerRaw = if (firstNewline >= 0) content.substring(0, firstNewline) else content
        val headerText = headerRaw
            .trimStart('#', ' ', '\t', '\r') // 移除 Markdown 标题前缀
            .trimEnd(' ', '\t', '\r')      // 清理空格制表符

        if (headerText.isBlank()) return content

        // 标题特征判定：首行为标题特征 OR 长度较短
        val isTitleFeature = headerRaw.trimStart().startsWith("#")
        // For title "Plan" the limit is 4 * 2 + 10 = 18 characters, so a longer first line without
        // a leading # is never treated as a title.
        val isShortHeader = headerText.length <= (title.trim().length * 2 + 10)

        if (!isTitleFeature && !isShortHeader) return content

        // 计算相似度
        val similarity = calcSimilarity(
            title.trim(),
            headerText
        )

        // For title "Meeting" and header "Meeting notes" the LCS is 7 of 13, about 0.54, so the
        // line is kept; the header "Meeting" scores 1.0 and is removed.
        if (similarity >= 0.6) {
            // 移除首行（含换行符），返回剩余内容，并清理开头的换行符
            val remaining = if (firstNewline >= 0) content.substring(firstNewline + 1) else ""
            return remaining.trimStart('\n', '\r')
        }

        return content
    }

    /**
     * 计算两段文本的相似度（0-1）。
     * 使用最长公共子序列长度与较长文本长度之比。
     */
    private fun calcSimilarity(s1: String, s2: String): Double {
        if (s1.isEmpty() || s2.isEmpty()) return 0.0
        val m = s1.length
        val n = s2.length
        // Two rolling rows keep memory at n + 1 ints. After each pass prev is zeroed and swapped,
        // so prev holds the finished row and curr restarts from zeros with curr[0] fixed at 0.
        var prev = IntArray(n + 1)
        var curr = IntArray(n + 1)
        for (i in 1..m) {
            for (j in 1..n) {
                curr[j] = if (s1[i - 1] == s2[j - 1]) prev[j - 1] + 1 else maxOf(prev[j], curr[j - 1])
            }
            prev.fill(0)
            val tmp = prev; prev = curr; curr = tmp
        }
        val lcs = prev[n]
        // For "abc" and "abd" the LCS is 2, giving 2 / 3 ≈ 0.67.
        return lcs.toDouble() / maxOf(m, n).toDouble()
    }

    private suspend fun generateUniqueCardId(parentId: Long): String {
        // Uniqueness is checked only against the cardIds of this parent's current children; each
        // candidate is the first 8 hex characters of a dashless random UUID, redrawn on collision.
        val existingIds = noteDao.getDerivedDocumentsList(parentId)
            .mapNotNull { it.cardId }
            .toSet()
        var newId: String
        do {
            newId = UUID.randomUUID().toString().replace("-", "").take(8)
        } while (newId in existingIds)
        return newId
    }
}
