/*
 * Declares Room queries over folders and over the folder_notes links between folders and notes.
 * Folders and links are soft-deleted by setting deletedAt. Nearly every read filters deletedAt IS
 * NULL, so soft-deleted rows drop out of results. getFolderByIdIncludeDeleted and undeleteFolder
 * still reach them. Flow queries emit again when their tables change, Sync variants block the
 * calling thread, and suspend variants run as coroutines. getAllFolders puts stickAt = -1 first,
 * then higher stickAt, then older createdAt; for stickAt values 5, -1 and 9 the order is -1, 9, 5.
 */
package com.miui.notes.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update
import com.miui.notes.storage.entity.FolderEntity
import com.miui.notes.storage.entity.FolderWithNoteCount
import com.miui.notes.storage.entity.FolderWithNotes
import com.miui.notes.storage.entity.NoteEntity
import kotlinx.coroutines.flow.Flow

/**
 * DAO for folder operations
 */
@Dao
interface FolderDao {
	
	// Folder CRUD operations
	@androidx.room.Query("SELECT * FROM folders WHERE deletedAt IS NULL ORDER BY CASE WHEN stickAt = -1 THEN 0 ELSE 1 END, stickAt DESC, createdAt ASC")
	fun getAllFolders(): Flow<List<FolderEntity>>
	
	/**
	 * Unlike getAllFolders, this returns live folders with no ordering.
	 */
	@androidx.room.Query("SELECT * FROM folders WHERE deletedAt IS NULL")
	fun getAllFoldersSync(): List<FolderEntity>

	/**
	 * Returns only the legacyId of each folder that is not soft-deleted.
	 */
	@androidx.room.Query("SELECT legacyId FROM folders WHERE deletedAt IS NULL")
	fun getAllFolderLegacyIdsSync(): List<Long>
	
	/**
	 * Returns null both for a missing folder and for a soft-deleted one.
	 */
	@androidx.room.Query("SELECT * FROM folders WHERE folderId = :folderId AND deletedAt IS NULL")
	suspend fun getFolderById(folderId: Long): FolderEntity?

	@androidx.room.Query("SELECT * FROM folders WHERE legacyId = :legacyId AND deletedAt IS NULL LIMIT 1")
	suspend fun getFolderByLegacyId(legacyId: Long): FolderEntity?

	@androidx.room.Query("SELECT * FROM folders WHERE legacyId = :legacyId AND deletedAt IS NULL LIMIT 1")
	fun getFolderByLegacyIdSync(legacyId: Long): FolderEntity?
	
	@androidx.room.Query("SELECT f.* FROM folders f INNER JOIN folder_notes fn ON f.folderId = fn.folderId WHERE fn.noteId = :noteId AND f.deletedAt IS NULL AND fn.deletedAt IS NULL LIMIT 1")
	suspend fun getFolderByNoteId(noteId: Long): FolderEntity?
	
	@androidx.room.Query("SELECT * FROM folders WHERE name = :name AND deletedAt IS NULL")
	suspend fun getFolderByName(name: String): FolderEntity?

	@androidx.room.Query("SELECT * FROM folders WHERE name = :name AND deletedAt IS NULL")
	fun getFolderByNameSync(name: String): FolderEntity?

	/** Finds the folder whether or not it is soft-deleted. */
	@androidx.room.Query("SELECT * FROM folders WHERE folderId = :folderId")
	fun getFolderByIdIncludeDeleted(folderId: Long): FolderEntity?

	@androidx.room.Query("UPDATE folders SET deletedAt = NULL, deletionTag = 0 WHERE folderId = :folderId")
	fun undeleteFolder(folderId: Long)
	
	/**
	 * ABORT makes a key conflict throw. On success the new rowid is returned.
	 */
	@Insert(onConflict = OnConflictStrategy.ABORT)
	suspend fun insertFolder(folder: FolderEntity): Long

	/**
	 * IGNORE skips a conflicting row and returns -1 instead of throwing, so callers can detect
	 * "already exists" from the result.
	 */
	@Insert(onConflict = OnConflictStrategy.IGNORE)
	suspend fun insertFolderIfNotExists(folder: FolderEntity): Long

	/**
	 * Blocking twin of insertFolderIfNotExists, with the same -1 result on conflict.
	 */
	@Insert(onConflict = OnConflictStrategy.IGNORE)
	fun insertFolderIfNotExistsSync(folder: FolderEntity): Long
	
	/**
	 * Matches the row by primary key and writes every column. If no row matches, nothing changes.
	 */
	@Update
	suspend fun updateFolder(folder: FolderEntity)

	/**
	 * The default updatedAt is read when the call is made, unless the caller passes one.
	 */
	@androidx.room.Query("UPDATE folders SET name = :name, updatedAt = :updatedAt WHERE folderId = :folderId")
	suspend fun updateFolderName(folderId: Long, name: String, updatedAt: Long = System.currentTimeMillis())
	
	/**
	 * The value -1 sorts ahead of all others in getAllFolders, because the CASE maps it to 0.
	 */
	@androidx.room.Query("UPDATE folders SET stickAt = :stickAt, updatedAt = :updatedAt WHERE folderId = :folderId")
	suspend fun updateStickAt(folderId: Long, stickAt: Long, updatedAt: Long = System.currentTimeMillis())

	@androidx.room.Query("UPDATE folders SET stickAt = :stickAt, updatedAt = :updatedAt WHERE folderId IN (:folderIds)")
	suspend fun updateStickAtBatch(folderIds: List<Long>, stickAt: Long, updatedAt: Long = System.currentTimeMillis())

	/**
	 * updatedAt gets the same timestamp as deletedAt, so both columns agree after a soft delete.
	 */
	@androidx.room.Query("UPDATE folders SET deletedAt = :deletedAt, updatedAt = :deletedAt WHERE folderId = :folderId")
	suspend fun softDeleteFolder(folderId: Long, deletedAt: Long)

	@androidx.room.Query("UPDATE folders SET deletedAt = :deletedAt, updatedAt = :deletedAt WHERE folderId IN (:folderIds)")
	suspend fun softDeleteFolders(folderIds: List<Long>, deletedAt: Long)
	
	/**
	 * Removes the row outright. This query does not touch folder_notes rows that point at the
	 * folder.
	 */
	@androidx.room.Query("DELETE FROM folders WHERE folderId = :folderId")
	suspend fun deleteFolderById(folderId: Long)

	@androidx.room.Query("DELETE FROM folders WHERE folderId IN (:folderIds)")
	suspend fun deleteFolders(folderIds: List<Long>)

	// Folder-Note relationship operations
	@androidx.room.Query("SELECT n.* FROM notes n INNER JOIN folder_notes fn ON n.noteId = fn.noteId WHERE fn.folderId = :folderId AND fn.deletedAt IS NULL AND n.deletedAt IS NULL ORDER BY n.noteStickAt IS NULL, n.noteStickAt DESC, n.updatedAt DESC")
	fun getNotesInFolder(folderId: Long): Flow<List<NoteEntity>>
	
	/**
	 * noteStickAt IS NULL sorts false (0) before true (1), so stuck notes come first, newest stick
	 * first, then by updatedAt. For notes with stick times 3 and 7 plus two unstuck ones, the
	 * order is 7, 3, then the unstuck notes by updatedAt.
	 */
	@androidx.room.Query("SELECT n.* FROM notes n INNER JOIN folder_notes fn ON n.noteId = fn.noteId WHERE fn.folderId = :folderId AND fn.deletedAt IS NULL AND n.deletedAt IS NULL ORDER BY n.noteStickAt IS NULL, n.noteStickAt DESC, n.updatedAt DESC")
	suspend fun getNotesInFolderList(folderId: Long): List<NoteEntity>
	
	/**
	 * Filters only on the link's deletedAt, not on whether the note or folder is soft-deleted.
	 */
	@androidx.room.Query("SELECT noteId FROM folder_notes WHERE folderId = :folderId AND deletedAt IS NULL")
	suspend fun getNoteIdsByFolderId(folderId: Long): List<Long>

	/**
	 * The join drops links whose folderId has no folders row, though it does not check that
	 * folder's deletedAt. DISTINCT collapses repeated links to one id.
	 */
	@androidx.room.Query("SELECT DISTINCT fn.noteId FROM folder_notes fn INNER JOIN folders f ON f.folderId = fn.folderId WHERE fn.folderId = :folderId AND fn.deletedAt IS NULL")
	suspend fun getAllNoteIdsByFolderId(folderId: Long): List<Long>
	
	/**
	 * A note counts as uncategorized when no live link exists for it in any folder. The sort ends
	 * on createdAt, not updatedAt.
	 */
	@androidx.room.Query("SELECT * FROM notes WHERE deletedAt IS NULL AND noteId NOT IN (SELECT DISTINCT noteId FROM folder_notes WHERE deletedAt IS NULL) ORDER BY noteStickAt IS NULL, noteStickAt DESC, createdAt DESC")
	suspend fun getUncategorizedNotes(): List<NoteEntity>
	
	/**
	 * Counts live link rows without checking notes.deletedAt, so the result can differ from the
	 * size of getNotesInFolderList.
	 */
	@androidx.room.Query("SELECT COUNT(*) FROM folder_notes WHERE folderId = :folderId AND deletedAt IS NULL")
	suspend fun getNoteCount(folderId: Long): Int

	/**
	 * Follows only relations that are not soft-deleted, and returns each target id once even when
	 * several sources point to it.
	 */
	@androidx.room.Query("SELECT DISTINCT targetNoteId FROM note_relations WHERE sourceNoteId IN (:noteIds) AND deletedAt IS NULL")
	suspend fun getDerivedNoteIds(noteIds: List<Long>): List<Long>
	
	// Folder-Note association operations
	suspend fun moveNoteToFolder(noteId: Long, folderId: Long)
	
	/**
	 * Move notes to folder while keeping modified time unchanged
	 */
	suspend fun moveNotesToFolderKeepTime(noteIds: List<Long>, folderId: Long)
	
	suspend fun moveNotesToFolder(noteIds: List<Long>, folderId: Long)
	
	suspend fun removeNoteFromFolder(noteId: Long)
	
	suspend fun removeNotesFromFolder(noteIds: List<Long>)
	
	/**
	 * Remove all notes from folder
	 */
	suspend fun removeAllNotesFromFolder(folderId: Long)
	
	@androidx.room.Transaction
	@androidx.room.Query("SELECT * FROM folders WHERE folderId = :folderId AND deletedAt IS NULL")
	suspend fun getFolderWithNotes(folderId: Long): FolderWithNotes?
	
	@androidx.room.Transaction
	@androidx.room.Query("SELECT * FROM folders WHERE deletedAt IS NULL ORDER BY updatedAt DESC")
	fun getAllFoldersWithNoteCount(): Flow<List<FolderWithNoteCount>>
}
