/*
 * Declares folder operations, where each note maps to one folder or none. getFolderByNoteId
 * returns a single nullable folder, and notes are moved into a folder or removed from it rather
 * than added alongside others. Writes are suspend calls. Reads come as Flow streams to observe, or
 * as one-shot suspend lookups with List twins.
 */
package com.miui.notes.storage.repository

import com.miui.notes.storage.entity.FolderEntity
import com.miui.notes.storage.entity.FolderWithNoteCount
import com.miui.notes.storage.entity.FolderWithNotes
import com.miui.notes.storage.entity.NoteEntity

import kotlinx.coroutines.flow.Flow

interface FolderRepository {
    suspend fun createFolder(name: String): Long
    suspend fun updateFolderName(folderId: Long, name: String)
    suspend fun deleteFolder(folderId: Long)
    suspend fun deleteFolders(folderIds: List<Long>)
    suspend fun moveNoteToFolder(noteId: Long, folderId: Long)
    suspend fun moveNotesToFolder(noteIds: List<Long>, folderId: Long)
    suspend fun removeNoteFromFolder(noteId: Long)
    suspend fun removeNotesFromFolder(noteIds: List<Long>)
    /**
     * setStick gives every listed note the same stick value, while toggleStick flips one note's
     * current value.
     */
    suspend fun setStick(noteIds: List<Long>, stick: Boolean)
    suspend fun toggleStick(noteId: Long)
    fun getAllFolders(): Flow<List<FolderEntity>>
    fun getAllFoldersWithNoteCount(): Flow<List<FolderWithNoteCount>>
    fun getNotesInFolder(folderId: Long): Flow<List<NoteEntity>>
    suspend fun getFolderById(folderId: Long): FolderEntity?
    suspend fun getFolderWithNotes(folderId: Long): FolderWithNotes?
    suspend fun getUncategorizedNotes(): List<NoteEntity>
    suspend fun getFolderByNoteId(noteId: Long): FolderEntity?
    suspend fun getNotesInFolderList(folderId: Long): List<NoteEntity>
    suspend fun getNoteIdsByFolderId(folderId: Long): List<Long>
    suspend fun getNoteCount(folderId: Long): Int
}
