/*
 * Builds protobuf backup messages from Room entities, one builder per entity and with no I/O.
 * Nullable entity fields are set only when non-null, because generated protobuf builder setters
 * throw on null; a skipped field reads back as the proto default. Search sessions nest their
 * message lists inside one proto. Records tied to a note carry that note's Room id in
 * sourceNoteId, and notes carry their own id in sourceId.
 */
package com.miui.notes.backup.modern

import com.miui.notes.backup.NoteProtos
import com.miui.notes.storage.entity.AudioSummaryEntity
import com.miui.notes.storage.entity.ChatItemEntity
import com.miui.notes.storage.entity.ContextSummaryEntity
import com.miui.notes.storage.entity.ConversationMessageEntity
import com.miui.notes.storage.entity.FolderEntity
import com.miui.notes.storage.entity.NoteEntity
import com.miui.notes.storage.entity.SearchConversationMessageEntity
import com.miui.notes.storage.entity.SearchSessionEntity
import com.miui.notes.storage.entity.SearchSessionMessageEntity

/**
 * 现代备份路径的实体 → Proto 映射器。
 */
object ModernBackupMapper {

    private const val TAG = "Backup.ModernMapper"

    // ── 独立数据表映射 ────────────────────────────────────────────────────────

    fun mapSearchSessionToProto(
        session: SearchSessionEntity,
        messages: List<SearchSessionMessageEntity>,
        convMessages: List<SearchConversationMessageEntity>
    ): NoteProtos.SearchSessionProto = NoteProtos.SearchSessionProto.newBuilder().apply {
        // sourceSessionId keeps the local Room id of the session.
        sourceSessionId = session.id
        title = session.title
        if (session.scopeNoteIds != null) scopeNoteIds = session.scopeNoteIds
        createdAt = session.createdAt
        updatedAt = session.updatedAt
        messageCount = session.messageCount
        // Both message lists are appended in the order the caller supplies them.
        messages.forEach { addMessages(mapSearchSessionMessageToProto(it)) }
        convMessages.forEach { addConversationMessages(mapSearchConvMessageToProto(it)) }
    }.build()

    private fun mapSearchSessionMessageToProto(
        msg: SearchSessionMessageEntity
    ): NoteProtos.SearchSessionMessageProto = NoteProtos.SearchSessionMessageProto.newBuilder().apply {
        type = msg.type
        text = msg.text
        linkedNoteIds = msg.linkedNoteIds
        stepsJson = msg.stepsJson
        if (msg.folderName != null) folderName = msg.folderName
        // orderIndex is copied as a separate field, so message order does not depend only on list
        // order.
        orderIndex = msg.orderIndex
        timestamp = msg.timestamp
    }.build()

    private fun mapSearchConvMessageToProto(
        msg: SearchConversationMessageEntity
    ): NoteProtos.SearchConversationMessageProto =
        NoteProtos.SearchConversationMessageProto.newBuilder().apply {
            // Only role and timestamp are always written; the content and tool-call fields are
            // optional.
            role = msg.role
            if (msg.content != null) content = msg.content
            if (msg.toolCalls != null) toolCalls = msg.toolCalls
            if (msg.toolCallId != null) toolCallId = msg.toolCallId
            if (msg.toolName != null) toolName = msg.toolName
            timestamp = msg.timestamp
        }.build()

    /**
     * Same field layout as the search conversation message, plus sourceNoteId to tie the message
     * to its note.
     */
    fun mapConversationMessageToProto(msg: ConversationMessageEntity): NoteProtos.ConversationMessageProto =
        NoteProtos.ConversationMessageProto.newBuilder().apply {
            sourceNoteId = msg.noteId
            role = msg.role
            if (msg.content != null) content = msg.content
            if (msg.toolCalls != null) toolCalls = msg.toolCalls
            if (msg.toolCallId != null) toolCallId = msg.toolCallId
            if (msg.toolName != null) toolName = msg.toolName
            timestamp = msg.timestamp
        }.build()

    fun mapContextSummaryToProto(summary: ContextSummaryEntity): NoteProtos.ContextSummaryProto =
        NoteProtos.ContextSummaryProto.newBuilder().apply {
            sourceNoteId = summary.noteId
            // The parameter named summary shadows the builder property, so this. is required to
            // target the proto field.
            this.summary = summary.summary
            updatedAt = summary.updatedAt
        }.build()

    fun mapChatItemToProto(item: ChatItemEntity): NoteProtos.ChatItemProto =
        NoteProtos.ChatItemProto.newBuilder().apply {
            sourceNoteId = item.noteId
            type = item.type
            text = item.text
            timestamp = item.timestamp
            if (item.stepsJson != null) stepsJson = item.stepsJson
            isCompleted = item.isCompleted
        }.build()

    fun mapAudioSummaryToProto(entity: AudioSummaryEntity): NoteProtos.AudioSummaryProto =
        NoteProtos.AudioSummaryProto.newBuilder().apply {
            // audioFileName, summary and transcriptText are set without null checks; only
            // aiContent, originalFileName, transcriptSentencesJson and personalFocus are guarded.
            audioFileName = entity.audioFileName
            sourceNoteId = entity.noteId
            summary = entity.summary
            transcriptText = entity.transcriptText
            if (entity.aiContent != null) aiContent = entity.aiContent
            status = entity.status
            durationMs = entity.durationMs
            updatedAt = entity.updatedAt
            audioSource = entity.audioSource
            if (entity.originalFileName != null) originalFileName = entity.originalFileName
            if (entity.transcriptSentencesJson != null) transcriptSentencesJson = entity.transcriptSentencesJson
            if (entity.personalFocus != null) personalFocus = entity.personalFocus
        }.build()

    /** 将 [FolderEntity] 映射为 Proto [NoteProtos.NoteFolder]。 */
    fun mapFolderToProto(folder: FolderEntity): NoteProtos.NoteFolder =
        NoteProtos.NoteFolder.newBuilder().apply {
            subject = folder.name
            createdDate = folder.createdAt
            modifiedDate = folder.updatedAt
            stickAt = folder.stickAt
            // Folders restored through LegacyRestoreMapper hold a negated luid, so the legacyId
            // written here may be negative.
            if (folder.legacyId != null) legacyId = folder.legacyId
        }.build()

    // ── 笔记映射 ─────────────────────────────────────────────────────────────

    /**
     * 将 [NoteEntity] 与可选的文件夹信息一起映射为 Proto [NoteProtos.NoteEntity]。
     *
     * 注意：本方法**只做字段映射**，不做 I/O。
     */
    @Suppress("LongMethod")
    fun mapToProto(
        note: NoteEntity,
        folderLegacyId: Long? = null,
        folderName: String? = null,
        systemFolderType: Int? = null
    ): NoteProtos.NoteEntity {
        // Every field is copied directly except the null-guarded ones, stickDate and durationMs.
        return NoteProtos.NoteEntity.newBuilder().apply {
            title = note.title
            createdDate = note.createdAt
            modifiedDate = note.updatedAt
            contentMarkdown = note.content
            noteType = note.noteType
            tags = note.tags
            isPinned = note.isPinned

            // stickDate is written only when positive, so 0 and negative values leave the field
            // unset.
            if (note.stickDate > 0) stickDate = note.stickDate

            // ── 元数据字段 ─────────────────────────────────────────────────
            if (note.parentId != null) parentId = note.parentId
            if (note.audioPath != null) audioPath = note.audioPath
            if (note.legacyId != null) legacyId = note.legacyId
            uuid = note.uuid

            // Folder details come from the caller's optional arguments; any argument left null
            // leaves its proto field unset.
            folderLegacyId?.let { this.folderLegacyId = it }
            folderName?.let { this.folderTitle = it }
            systemFolderType?.let { this.folderType = it }

            // sourceId is the note's local Room id.
            sourceId = note.id

            // A non-null deletedAt is written, so a trashed note is backed up together with its
            // deletion time.
            if (note.deletedAt != null) deletedAt = note.deletedAt

            // 1. 隐私/时间字段
            isPrivate = note.isPrivate
            // 1-1. 笔记提醒
            if (note.alertDate != null) noteAlertDate = note.alertDate
            // 1-2. 录音转写
            if (note.transcriptText != null) transcriptText = note.transcriptText
            if (note.transcriptSentencesJson != null) transcriptSentencesJson = note.transcriptSentencesJson

            // 2. 扩展字段
            if (note.cardId != null) cardId = note.cardId
            if (note.mpfName != null) mpfName = note.mpfName
            // The entity's thumbnail is stored in the hwThumbnail proto field.
            if (note.thumbnail != null) hwThumbnail = note.thumbnail
            if (note.recognizedFiles != null) recognizedFiles = note.recognizedFiles
            if (note.legacySyncId != null) legacySyncId = note.legacySyncId
            if (note.legacyContentSha1 != null) legacyContentSha1 = note.legacyContentSha1

            // 3. 来源、通话、播客等字段
            if (note.source != null) source = note.source
            showAiGeneratedTag = note.showAiGeneratedTag
            if (note.derivedSource != null) derivedSource = note.derivedSource
            if (note.doodleEntMap != null) doodleEntMap = note.doodleEntMap
            if (note.callDate != null) callDate = note.callDate
            if (note.callNumber != null) callNumber = note.callNumber
            // importState, widgetId, deletionTag and themeId are always written, even when they
            // hold default values.
            importState = note.importState
            widgetId = note.widgetId
            deletionTag = note.deletionTag
            themeId = note.themeId
            if (note.podcastId != null) podcastId = note.podcastId
            if (note.lrcPath != null) lrcPath = note.lrcPath
            if (note.transcriptPath != null) transcriptPath = note.transcriptPath
            if (note.category != null) category = note.category
            // durationMs is converted with toLong() before assignment; a null value leaves the
            // proto field unset.
            note.durationMs?.let { durationMs = it.toLong() }
            if (note.podcastStatus != null) podcastStatus = note.podcastStatus
        }.build()
    }

}
