package domain

import com.miui.notes.storage.dao.NoteDao
import entity.NoteEntity2

/**
 * Reads notes of the documents table as domain notes.
 */
class DomainNoteRepository(private val noteDao: NoteDao) {

    suspend fun getNoteById(id: Long): NoteEntity2? = noteDao.getDocumentById(id)?.let {
        NoteEntity2(
            id = it.id,
            title = it.title,
            content = it.content,
            deletedTime = it.deletedAt,
            isPrivate = it.isPrivate,
        )
    }
}
