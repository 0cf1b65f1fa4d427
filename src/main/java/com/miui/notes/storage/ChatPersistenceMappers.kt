/*
 * Converts chat items between the domain ChatItem and the stored ChatItemEntity by encoding steps,
 * string metadata, image paths and linked note ids as JSON text fields. Reading goes through
 * toChatItem, which parses the type and decodes each field on its own, so a bad field falls back
 * to empty without losing the others. It then repairs stale state: thinking entries with no steps
 * become completed, and pending edit confirmations are marked expired. Writing goes through
 * toEntity, which moves image paths and linked notes into their own columns and keeps only String
 * metadata values. Linked notes are written from "linkedNotes" NoteEntity objects but read back as
 * "linkedNoteIds" numbers.
 */
package com.miui.notes.storage

import com.miui.notes.storage.entity.ChatItem
import com.miui.notes.storage.entity.ChatItemEntity
import com.miui.notes.storage.entity.ChatItemType
import com.miui.notes.storage.entity.NoteEntity
import com.miui.notes.storage.entity.StepData
import com.miui.notes.storage.entity.StepStatus

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

// ── JSON 编解码器 ──────────────────────────────────────────────────────────────────

private val json = Json {
    // Lets stored step and metadata JSON that carries extra keys still decode instead of throwing.
    ignoreUnknownKeys = true
}

/**
 * NOTE_CONTENT appears only here, while PPT and SUB_CONTENT appear only in DERIVED_NOTE_TYPES.
 */
val NON_PERSISTENT_TYPES: Set<ChatItemType> = setOf(
    ChatItemType.NOTE_CONTENT, ChatItemType.SUMMARY, ChatItemType.MIND_MAP,
    ChatItemType.KNOWLEDGE, ChatItemType.DIALOGUE_BLOG,
    ChatItemType.TODO, ChatItemType.SCHEDULE,
)

val DERIVED_NOTE_TYPES: Set<ChatItemType> = setOf(
    ChatItemType.SUMMARY, ChatItemType.MIND_MAP, ChatItemType.KNOWLEDGE,
    ChatItemType.DIALOGUE_BLOG, ChatItemType.TODO, ChatItemType.SCHEDULE,
    ChatItemType.PPT, ChatItemType.SUB_CONTENT,
)

/**
 * 将字符串解析为 [ChatItemType]。
 *
 * 当此字符串对应的类型不存在时返回空，而不是崩溃。
 */
private fun parseChatItemType(raw: String): ChatItemType? {
    // 兼容性：将旧类型名映射为 THINKING_EXECUTION
    if (raw == "THINKING_STATUS" || raw == "AI_REASONING") return ChatItemType.THINKING_EXECUTION
    return try {
        // valueOf needs the exact enum name, so "thinking_execution" in lower case yields null.
        ChatItemType.valueOf(raw)
    } catch (_: IllegalArgumentException) {
        null  // 未知类型
    }
}

// ── 元数据序列化 ─────────────────────────────────────────────────────────────

fun serializeMetadata(metadata: Map<String, Any>?): String? {
    if (metadata == null) return null
    // Keeps only String values, so {"a":"x","n":3} becomes {"a":"x"}, and list values such as
    // image paths are dropped here.
    val filtered = metadata.entries
        .filter { it.value is String }
        .associate { it.key to it.value as String }
    // Returns null instead of "{}" when no String values remain.
    if (filtered.isEmpty()) return null
    return json.encodeToString(MapSerializer(String.serializer(), String.serializer()), filtered)
}

// ── ChatItemEntity ↔ 领域模型 ────────────────────────────────────────────────────

/**
 * 将 [ChatItemEntity] 转换为领域模型 [ChatItem]。
 *
 * **僵尸思考清理规则：**
 * 当 [isCompleted] 为 `false` 且 [steps] 为空、类型为 [ChatItemType.THINKING_EXECUTION] 时，
 * 遗留条目会被自动标记为已完成。
 */
fun ChatItemEntity.toChatItem(): ChatItem? {
    // Unknown type names return null, so callers must skip these rows.
    val type = parseChatItemType(this.type)
    if (type == null) {
        return null  // 跳过未知/已删除的枚举值
    }

    // 解析步骤数据
    val stepDataList: List<StepData> = run {
        if (stepsJson != null) {
            // Any failure, including StepStatus.valueOf throwing on an unrecognised status in a
            // single step, discards every step and leaves the list empty.
            try {
                json.decodeFromString(
                    ListSerializer(StepDataDto.serializer()),
                    stepsJson,
                ).map { it.toDomain() }
            } catch (e: Exception) {
                emptyList()
            }
        } else {
            emptyList()
        }
    }

    // 僵尸思考清理：未完成且没有步骤的思考条目视为已完成
    val effectiveIsCompleted = if (
        type == ChatItemType.THINKING_EXECUTION &&
        stepDataList.isEmpty() &&
        !isCompleted
    ) {
        // An empty list from a decode failure also triggers this, so a broken thinking entry loads
        // as finished.
        true               // 强制完成
    } else {
        isCompleted
    }

    val metadata = mutableMapOf<String, Any>()
    if (metadataJson != null) {
        // A malformed metadata string is ignored, but the image path and linked id keys below are
        // still added.
        try {
            metadata.putAll(
                json.decodeFromString(
                    MapSerializer(
                        String.serializer(),
                        String.serializer(),
                    ),
                    metadataJson,
                ),
            )
        } catch (_: Exception) {
        }
    }

    if (imageLocalPaths != null) {
        try {
            val paths = json.decodeFromString(
                ListSerializer(String.serializer()),
                imageLocalPaths,
            )
            if (paths.isNotEmpty()) {
                metadata["imageUris"] = paths.map { "file://$it" }
                metadata["imageLocalPaths"] = paths
            }
        } catch (_: Exception) {
        }
    }

    // The literal "[]" skips decoding. Any other text that fails to parse as a list of Long is
    // ignored.
    if (linkedNoteIds != "[]") {
        try {
            val ids = json.decodeFromString(
                ListSerializer(Long.serializer()),
                linkedNoteIds,
            )
            if (ids.isNotEmpty()) {
                metadata["linkedNoteIds"] = ids
            }
        } catch (_: Exception) {
        }
    }

    // 将未完成的 EDIT_CONFIRM 条目标记为已过期
    if (
        type == ChatItemType.EDIT_CONFIRM &&
        !effectiveIsCompleted &&
        metadata.containsKey("oldContent") &&
        metadata["expired"] != "true"
    ) {
        // Stored as the string "true" so the value survives serializeMetadata, which keeps only
        // String values.
        metadata["expired"] = "true"
    }

    // Empty metadata is passed as null rather than as an empty map.
    return ChatItem(
        id = this.id,
        type = type,
        text = this.text,
        timestamp = this.timestamp,
        noteId = this.noteId,
        steps = stepDataList.toMutableList(),
        isCompleted = effectiveIsCompleted,
        metadata = if (metadata.isEmpty()) null else metadata,
    )
}

// ── StepDataDto ↔ StepData 转换 ──────────────────────────────────────────────────────

private fun StepDataDto.toDomain(): StepData = when (type) {
    "thinking" -> StepData.ThinkingStep(
        content = content ?: "",
        status = StepStatus.valueOf(status),
    )

    else -> StepData.ToolStep(
        toolName = toolName ?: "",
        toolDisplayName = toolDisplayName ?: "",
        resultSummary = resultSummary,
        status = StepStatus.valueOf(status),
    )
}

private fun StepData.toDto(): StepDataDto = when (this) {
    is StepData.ThinkingStep -> StepDataDto(
        type = "thinking",
        status = status.name,
        content = content,
    )

    is StepData.ToolStep -> StepDataDto(
        type = "tool",
        status = status.name,
        toolName = toolName,
        toolDisplayName = toolDisplayName,
        resultSummary = resultSummary,
    )
}

// ── ChatItem ↔ ChatItemEntity 转换 ──────────────────────────────────────────────

/**
 * 将领域模型 [ChatItem] 转换为 Room [ChatItemEntity]。
 * 把 `metadata["imageLocalPaths"]` 定义也序列化到专用的 [ChatItemEntity.imageLocalPaths] 字段。
 */
fun ChatItem.toEntity(noteId: Long): ChatItemEntity {
    // No steps are stored as null, which toChatItem reads back as an empty list.
    val stepsJsonStr = if (steps.isNotEmpty()) {
        val stepsSerializer = ListSerializer(StepDataDto.serializer())
        val stepDtos = steps.map { it.toDto() }
        json.encodeToString(stepsSerializer, stepDtos)
    } else null

    // 将图像路径从元数据序列化到专用实体字段
    val pathsJsonStr = run {
        // A value that is not a list is treated as having no paths.
        val paths = metadata?.get("imageLocalPaths") as? List<*>
        if (paths.isNullOrEmpty()) null
        else {
            @Suppress("UNCHECKED_CAST")
            json.encodeToString(ListSerializer(String.serializer()), paths as List<String>)
        }
    }

    // 将关联笔记 ID 序列化到专用实体字段
    val linkedIdsStr = run {
        val linked = metadata?.get("linkedNotes") as? List<*>
        if (linked != null) {
            // Entries that are not NoteEntity are dropped, so a list with no valid notes still
            // stores "[]".
            val ids = linked.mapNotNull { (it as? NoteEntity)?.id }
            if (ids.isEmpty()) "[]"  // 没有有效的笔记 ID
            else json.encodeToString(ListSerializer(Long.serializer()), ids)
        } else {
            "[]"
        }
    }

    // No id argument is passed, so the entity's own default for id applies.
    return ChatItemEntity(
        noteId = noteId,
        type = type.name,
        text = text,
        timestamp = timestamp,
        stepsJson = stepsJsonStr,
        isCompleted = isCompleted,
        imageLocalPaths = pathsJsonStr,
        metadataJson = serializeMetadata(metadata),
        linkedNoteIds = linkedIdsStr,
    )
}
