/*
 * Declares suspending operations on NoteSnapshotEntity rows: an insert that returns a Long, status
 * updates, lookups by id or note id, and pruning by expiry time, oldest count or per-note excess.
 * It also offers an active count and a nullable active byte total. getActiveSnapshots defaults to
 * a limit of 50, and deleteExpired defaults its cutoff to the current time.
 */
package com.miui.notes.storage.dao

import com.miui.notes.storage.entity.NoteSnapshotEntity

interface NoteSnapshotDao {

  suspend fun insert(entity: NoteSnapshotEntity): Long

  suspend fun updateStatus(id: Long, status: String)

  suspend fun getById(id: Long): NoteSnapshotEntity?

  suspend fun getActiveByNoteId(noteId: Long): List<NoteSnapshotEntity>

  suspend fun getActiveSnapshots(limit: Int = 50): List<NoteSnapshotEntity>

  suspend fun getLatestByNoteId(noteId: Long): NoteSnapshotEntity?

  suspend fun deleteExpired(beforeMillis: Long = System.currentTimeMillis())

  suspend fun deleteOldest(count: Int)

  suspend fun deletePerNoteExcess(cutoff: Long, keepPerNote: Int)

  suspend fun activeCount(): Int

  suspend fun activeTotalBytes(): Long?

  suspend fun distinctNoteIds(): List<Long>
}
