package domain

import com.miui.notes.storage.dao.NoteDao
import entity.DomainNote

/**
 * Reads notes of the documents table as domain notes.
 */
class DomainNoteRepository(private val noteDao: NoteDao) {

    suspend fun getNoteById(id: Long): DomainNote? = noteDao.getDocumentById(id)?.let {
        DomainNote(
            id = it.id,
            title = it.title,
            content = it.content,
            deletedTime = it.deletedAt,
            isPrivate = it.isPrivate,
        )
    }
}
