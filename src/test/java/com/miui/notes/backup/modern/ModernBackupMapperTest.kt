/*
 * Round-trips a Room note through the protobuf backup format. A SyncRoot carries both a legacy
 * Notes message and a modern one, is serialized to bytes and parsed back, and the modern note is
 * mapped back to an entity. The test checks that the legacy part survives beside the modern one,
 * and that the mapping loses only the id and the folder id while keeping the folder name and
 * original id in proto fields.
 */
package com.miui.notes.backup.modern

import com.miui.notes.backup.NoteProtos
import com.miui.notes.backup.SyncRootProtos
import com.miui.notes.storage.entity.ChatItemEntity
import com.miui.notes.storage.entity.NoteEntity
import org.junit.Assert.assertEquals
import org.junit.Test

class ModernBackupMapperTest {

    @Test
    fun roomNoteWrittenToBackupFieldTenReadsBackAsTheSameNote() {
        // Most fields are set away from their defaults, so a field dropped by either mapper
        // changes the restored entity and fails the equality check.
        val note = NoteEntity(
            id = 7, title = "Trip", content = "# Trip\nPack bags", createdAt = 1_000L, updatedAt = 2_000L,
            parentId = 3L, noteType = "summary", stickDate = 5L, isPrivate = true, cardId = "card-1",
            legacySyncId = 42L, themeId = 4, durationMs = 90_000L, podcastStatus = "completed"
        )
        // A legacy note in the same root shows that the two messages are stored side by side and
        // neither overwrites the other.
        val legacy = NoteProtos.Notes.newBuilder()
            .addNote(NoteProtos.NoteEntity.newBuilder().setTitle("Old").setSnippet("old text")).build()
        val modern = NoteProtos.Notes.newBuilder()
            .addNote(ModernBackupMapper.mapToProto(note, folderName = "Travel"))
            .addChatItems(ModernBackupMapper.mapChatItemToProto(ChatItemEntity(noteId = 7, type = "user", text = "hi", timestamp = 9L)))
            .build()
        val bytes = SyncRootProtos.SyncRoot.newBuilder().setNote(legacy).setModernNote(modern).build().toByteArray()

        // Parsing the serialized bytes, rather than reusing the built message, proves both parts
        // survive the wire format.
        val root = SyncRootProtos.SyncRoot.parseFrom(bytes)
        val restored = ModernRestoreMapper.mapNote(root.modernNote.getNote(0))

        assertEquals("old text", root.note.getNote(0).snippet)
        // The restored entity equals the original except that id is reset to 0 and folderId to
        // null; the folder travels only by name.
        assertEquals(note.copy(id = 0, folderId = null), restored)
        assertEquals("Travel", root.modernNote.getNote(0).folderTitle)
        // The original id 7 is kept in sourceId in the proto instead of in the restored entity.
        assertEquals(7L, root.modernNote.getNote(0).sourceId)
        assertEquals("hi", root.modernNote.getChatItems(0).text)
    }
}
