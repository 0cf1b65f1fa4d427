/*
 * Converts legacy backup protobuf folders and notes into Room entities, one record per call and
 * with no I/O. Each method reads only the proto it is given. Notes whose content type is handwrite
 * or multi_handwrite map to null, so callers must skip those results.
 */
package com.miui.notes.backup.modern

import android.util.Log
import com.miui.notes.backup.NoteProtos
import com.miui.notes.storage.entity.FolderEntity
import com.miui.notes.storage.entity.NoteEntity
import com.miui.notes.storage.converter.NoteSchemaToMarkdownV2

/**
 * 旧版恢复路径：Proto → Room [FolderEntity] / [NoteEntity]。
 */
object LegacyRestoreMapper {

    private const val TAG = "Backup.LegacyRestore"

    /** Proto 文件夹 → Room 实体（仅映射结构字段）。 */
    fun mapFolder(proto: NoteProtos.NoteFolder): FolderEntity {
        // A numeric luid is negated for folders, so luid "7" gives legacyId -7; an empty or
        // non-numeric luid gives null instead of throwing.
        val legacyId = if (proto.hasLuid() && proto.luid.isNotEmpty()) {
            proto.luid.toLongOrNull()?.let { -it }
        } else {
            null
        }
        // Pin state is not restored for folders: stickAt is always 0.
        return FolderEntity(
            name = proto.subject ?: "",
            createdAt = proto.createdDate,
            updatedAt = proto.modifiedDate,
            legacyId = legacyId,
            stickAt = 0L
        )
    }

    /** Proto 笔记 → Room 实体；handwrite/multi_handwrite 被过滤（返回 null）。 */
    fun mapNote(proto: NoteProtos.NoteEntity): NoteEntity? {
        val contentType = proto.noteContentType ?: ""
        if (contentType == "handwrite" || contentType == "multi_handwrite") {
            return null
        }
        // A mind note with plain text uses that text as is; any other note with a snippet,
        // including a mind note lacking plain text, goes through the markdown converter; otherwise
        // content is empty.
        val content = when {
            contentType == "mind" && proto.hasMindContentPlainText() ->
                proto.mindContentPlainText ?: ""
            proto.hasSnippet() -> NoteSchemaToMarkdownV2.convert(proto.snippet)
            else -> ""
        }
        // Every content type other than mind, including an empty one, becomes main.
        val noteType = if (contentType == "mind") "mindmap" else "main"
        // Unlike folders, a note's luid is kept positive, so luid "7" gives legacyId 7.
        val legacyId = if (proto.hasLuid() && proto.luid.isNotEmpty()) {
            proto.luid.toLongOrNull()
        } else {
            null
        }
        // Log notes with a zero/missing createdDate so they are visible in logs.
        if (proto.createdDate <= 0) {
            Log.w(TAG, "恢复笔记创建时间异常: luid=${proto.luid}, hasCreatedDate=${proto.hasCreatedDate()}, createdDate=${proto.createdDate}, modifiedDate=${proto.modifiedDate}, noteType=$noteType")
        }
        return NoteEntity(
            title = proto.title ?: "",
            content = content,
            createdAt = proto.createdDate,
            updatedAt = proto.modifiedDate,
            noteType = noteType,
            legacyId = legacyId,
            stickDate = if (proto.hasStickDate()) proto.stickDate else 0L,
            deletedAt = null,
            themeId = if (proto.hasThemeId()) proto.themeId else 0
        )
    }
}
