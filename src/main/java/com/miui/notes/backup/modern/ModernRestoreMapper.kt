/*
 * Converts protobuf backup records into Room entity objects while a backup is being restored. Each
 * function turns one proto message into one entity. Optional fields are read only when their
 * `has*()` check passes, and a fixed default is used otherwise. Child records take their parent's
 * id as a parameter and never read it from the proto: context summaries, conversation messages,
 * audio summaries and chat items take a note id, and search messages take a session id. The caller
 * must therefore insert the parent first and pass in the row id it gets back. The object keeps no
 * state. Only `mapNote` logs, and results also vary with the clock (`mapAudioSummary`) and with
 * random UUIDs (`mapNote`).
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
import java.util.UUID
import logging.AppLogger

/**
 * protobuf 备份对象 → Room 实体的转换工具。
 *
 * 每个 map 函数负责把一个 protobuf 对象转换为对应的 Room 实体，
 * 缺失的字段使用默认值填充。
 */
object ModernRestoreMapper {

    /**
     * Log tag used only by the creation-time warning in `mapNote`.
     */
    private const val TAG = "Backup.ModernRestore"

    fun mapNote(proto: NoteProtos.NoteEntity): NoteEntity {
        val createdDate = proto.createdDate
        // A createdDate of zero or below is only logged. The same value is still stored unchanged
        // as `createdAt`, so the restored note keeps the bad timestamp.
        if (createdDate <= 0) {
            // Checking presence first makes the log show null for a missing legacy id instead of
            // the proto's default value.
            val legacyId = if (proto.hasLegacyId()) proto.legacyId else null
            val hasCreatedDate = proto.hasCreatedDate()
            AppLogger.warn(TAG, "恢复笔记创建时间异常: legacyId=$legacyId, hasCreatedDate=$hasCreatedDate, " +
                    "createdDate=${proto.createdDate}, modifiedDate=${proto.modifiedDate}")
        }
        // title, createdDate and modifiedDate are copied with no presence check. Other fields fall
        // back to fixed values: noteType "main", tags "[]", and flags and counters false or 0.
        // When the backup has no uuid, a random one is created, so restoring the same backup twice
        // gives such notes different uuids.
        return NoteEntity(
            title = proto.title ?: "",
            content = if (proto.hasContentMarkdown()) proto.contentMarkdown else "",
            createdAt = createdDate,
            updatedAt = proto.modifiedDate,
            parentId = if (proto.hasParentId()) proto.parentId else null,
            noteType = if (proto.hasNoteType()) proto.noteType else "main",
            tags = if (proto.hasTags()) proto.tags else "[]",
            audioPath = if (proto.hasAudioPath()) proto.audioPath else null,
            legacyId = if (proto.hasLegacyId()) proto.legacyId else null,
            stickDate = when {
                // Pin time is chosen in order. A positive stickDate wins. Otherwise a legacy
                // isPinned=true uses modifiedDate as the pin time. Otherwise the value is 0 (not
                // pinned). Example: stickDate absent, isPinned true, modifiedDate 5000 gives
                // stickDate 5000.
                proto.hasStickDate() && proto.stickDate > 0 -> proto.stickDate
                // A stickDate that is present but 0 or negative falls through to this branch, so
                // isPinned can still pin the note.
                proto.hasIsPinned() && proto.isPinned -> proto.modifiedDate
                else -> 0L
            },
            deletedAt = if (proto.hasDeletedAt()) proto.deletedAt else null,
            deletionTag = if (proto.hasDeletionTag()) proto.deletionTag else 0,
            uuid = if (proto.hasUuid()) proto.uuid else UUID.randomUUID().toString(),
            isPrivate = if (proto.hasIsPrivate()) proto.isPrivate else false,
            alertDate = if (proto.hasNoteAlertDate()) proto.noteAlertDate else null,
            widgetId = if (proto.hasWidgetId()) proto.widgetId else 0,
            legacySyncId = if (proto.hasLegacySyncId()) proto.legacySyncId else null,
            legacyContentSha1 = if (proto.hasLegacyContentSha1()) proto.legacyContentSha1 else null,
            cardId = when {
                // An explicit cardId wins. Otherwise it is the first 8 characters of the backup's
                // uuid, e.g. "abcd1234-ef…" gives "abcd1234", or the whole uuid if it is shorter.
                proto.hasCardId() -> proto.cardId
                // The check is `hasUuid()`, so a uuid generated randomly above is never used here.
                // Notes without a stored uuid get a null cardId.
                proto.hasUuid() -> proto.uuid.take(8)
                else -> null
            },
            transcriptText = if (proto.hasTranscriptText()) proto.transcriptText else null,
            transcriptSentencesJson = if (proto.hasTranscriptSentencesJson()) proto.transcriptSentencesJson else null,
            source = if (proto.hasSource()) proto.source else null,
            derivedSource = if (proto.hasDerivedSource()) proto.derivedSource else null,
            doodleEntMap = if (proto.hasDoodleEntMap()) proto.doodleEntMap else null,
            mpfName = if (proto.hasMpfName()) proto.mpfName else null,
            thumbnail = if (proto.hasHwThumbnail()) proto.hwThumbnail else null,
            recognizedFiles = if (proto.hasRecognizedFiles()) proto.recognizedFiles else null,
            showAiGeneratedTag = if (proto.hasShowAiGeneratedTag()) proto.showAiGeneratedTag else false,
            callDate = if (proto.hasCallDate()) proto.callDate else null,
            callNumber = if (proto.hasCallNumber()) proto.callNumber else null,
            importState = if (proto.hasImportState()) proto.importState else 0,
            themeId = if (proto.hasThemeId()) proto.themeId else 0,
            podcastId = if (proto.hasPodcastId()) proto.podcastId else null,
            lrcPath = if (proto.hasLrcPath()) proto.lrcPath else null,
            transcriptPath = if (proto.hasTranscriptPath()) proto.transcriptPath else null,
            category = if (proto.hasCategory()) proto.category else null,
            durationMs = if (proto.hasDurationMs()) proto.durationMs else null,
            podcastStatus = if (proto.hasPodcastStatus()) proto.podcastStatus else null
        )
    }

    /**
     * subject becomes the folder name. stickAt defaults to 0 when absent, and legacyId stays null
     * when absent.
     */
    fun mapFolder(proto: NoteProtos.NoteFolder): FolderEntity {
        return FolderEntity(
            name = proto.subject ?: "",
            createdAt = proto.createdDate,
            updatedAt = proto.modifiedDate,
            legacyId = if (proto.hasLegacyId()) proto.legacyId else null,
            stickAt = if (proto.hasStickAt()) proto.stickAt else 0
        )
    }

    /**
     * Only the summary text and time come from the proto. The owning note is whatever id the
     * caller passes.
     */
    fun mapContextSummary(proto: NoteProtos.ContextSummaryProto, noteId: Long): ContextSummaryEntity {
        return ContextSummaryEntity(
            noteId = noteId,
            summary = proto.summary ?: "",
            updatedAt = proto.updatedAt
        )
    }

    /**
     * role falls back to "" when the getter returns null. Each optional text field stays null when
     * absent, so a message with no content keeps a null body rather than an empty string.
     */
    fun mapConversationMessage(proto: NoteProtos.ConversationMessageProto, noteId: Long): ConversationMessageEntity {
        return ConversationMessageEntity(
            noteId = noteId,
            role = proto.role ?: "",
            content = if (proto.hasContent()) proto.content else null,
            toolCalls = if (proto.hasToolCalls()) proto.toolCalls else null,
            toolCallId = if (proto.hasToolCallId()) proto.toolCallId else null,
            toolName = if (proto.hasToolName()) proto.toolName else null,
            timestamp = proto.timestamp
        )
    }

    /**
     * Missing fields take these defaults: status 2, durationMs 0, audioSource "recorded" (also
     * used when the stored value is empty), and updatedAt set to the current time. A summary
     * missing updatedAt therefore gets the time of the restore.
     */
    fun mapAudioSummary(proto: NoteProtos.AudioSummaryProto, noteId: Long): AudioSummaryEntity {
        return AudioSummaryEntity(
            audioFileName = proto.audioFileName ?: "",
            noteId = noteId,
            summary = proto.summary ?: "",
            transcriptText = proto.transcriptText ?: "",
            aiContent = if (proto.hasAiContent()) proto.aiContent else null,
            transcriptSentencesJson = if (proto.hasTranscriptSentencesJson()) proto.transcriptSentencesJson else null,
            status = if (proto.hasStatus()) proto.status else 2,
            durationMs = if (proto.hasDurationMs()) proto.durationMs else 0L,
            audioSource = if (proto.hasAudioSource() && proto.audioSource.isNotEmpty()) proto.audioSource else "recorded",
            originalFileName = if (proto.hasOriginalFileName()) proto.originalFileName else null,
            personalFocus = if (proto.hasPersonalFocus()) proto.personalFocus else null,
            updatedAt = if (proto.hasUpdatedAt()) proto.updatedAt else System.currentTimeMillis()
        )
    }

    /**
     * messageCount is copied from the backup as is. It is not recounted from the session messages
     * that are restored afterwards.
     */
    fun mapSearchSession(proto: NoteProtos.SearchSessionProto): SearchSessionEntity {
        return SearchSessionEntity(
            title = proto.title ?: "",
            scopeNoteIds = if (proto.hasScopeNoteIds()) proto.scopeNoteIds else null,
            createdAt = proto.createdAt,
            updatedAt = proto.updatedAt,
            messageCount = proto.messageCount
        )
    }

    /**
     * Same field handling as `mapConversationMessage`, but the record is attached to a search
     * session id instead of a note id.
     */
    fun mapSearchConvMessage(
        proto: NoteProtos.SearchConversationMessageProto,
        sessionId: Long
    ): SearchConversationMessageEntity {
        return SearchConversationMessageEntity(
            sessionId = sessionId,
            role = proto.role ?: "",
            content = if (proto.hasContent()) proto.content else null,
            toolCalls = if (proto.hasToolCalls()) proto.toolCalls else null,
            toolCallId = if (proto.hasToolCallId()) proto.toolCallId else null,
            toolName = if (proto.hasToolName()) proto.toolName else null,
            timestamp = proto.timestamp
        )
    }

    /**
     * isCompleted is false when absent, and stepsJson stays null.
     */
    fun mapChatItem(proto: NoteProtos.ChatItemProto, noteId: Long): ChatItemEntity {
        return ChatItemEntity(
            noteId = noteId,
            type = proto.type ?: "",
            text = proto.text ?: "",
            timestamp = proto.timestamp,
            stepsJson = if (proto.hasStepsJson()) proto.stepsJson else null,
            isCompleted = if (proto.hasIsCompleted()) proto.isCompleted else false
        )
    }

    /**
     * linkedNoteIds and stepsJson default to the string "[]" rather than null, and folderName
     * stays null. orderIndex is copied directly, so messages keep the order stored in the backup.
     */
    fun mapSearchSessionMessage(
        proto: NoteProtos.SearchSessionMessageProto,
        sessionId: Long
    ): SearchSessionMessageEntity {
        return SearchSessionMessageEntity(
            sessionId = sessionId,
            type = proto.type ?: "",
            text = proto.text ?: "",
            linkedNoteIds = if (proto.hasLinkedNoteIds()) proto.linkedNoteIds else "[]",
            stepsJson = if (proto.hasStepsJson()) proto.stepsJson else "[]",
            folderName = if (proto.hasFolderName()) proto.folderName else null,
            orderIndex = proto.orderIndex,
            timestamp = proto.timestamp
        )
    }
}
