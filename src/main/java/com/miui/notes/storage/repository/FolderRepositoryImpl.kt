/*
 * Manages folders and note-to-folder links on top of Room DAOs, with every write followed by a
 * sync bookkeeping step. Each mutation changes the folder or note rows, marks the affected rows
 * dirty in sync metadata under the entity type "folder" or "document", and then calls
 * syncTrigger.onDataChanged. Reads go straight to FolderDao, some as Flow streams that re-emit on
 * table changes. Folder deletion runs inside database.withTransaction so that unlinking notes,
 * marking them dirty and soft-deleting the folder commit together. Name uniqueness is enforced by
 * looking the name up before inserting or renaming.
 */
package com.miui.notes.storage.repository

import androidx.room.withTransaction

import com.miui.notes.storage.AppDatabase
import com.miui.notes.storage.dao.FolderDao
import com.miui.notes.storage.dao.NoteDao
import com.miui.notes.storage.dao.SyncMetadataDao
import com.miui.notes.storage.entity.FolderEntity
import com.miui.notes.storage.entity.FolderWithNoteCount
import com.miui.notes.storage.entity.FolderWithNotes
import com.miui.notes.storage.entity.NoteEntity
import com.miui.notes.storage.entity.SyncMetadataEntity
import com.miui.notes.storage.exception.FolderNameExistsException

import java.util.UUID

import kotlinx.coroutines.flow.Flow

/**
 * 文件夹仓库实现类。
 *
 * 实现 [FolderRepository] 接口，提供文件夹 CRUD 操作和笔记归属管理。
 *
 * 业务要点：
 * - 同名规避：创建/重命名时检查名称是否已存在
 * - 事务控制：删除文件夹时先断链笔记关联再删除文件夹（通过 [AppDatabase.withTransaction] 保证原子性）
 *
 * @see FolderRepository
 * @see FolderDao
 * @see AppDatabase.withTransaction
 */
class FolderRepositoryImpl(
    private val database: AppDatabase,
    private val folderDao: FolderDao,
    private val noteDao: NoteDao,
    private val syncMetadataDao: SyncMetadataDao,
    private val todoSyncService: TodoSyncService,
    private val syncTrigger: SyncTrigger,
) : FolderRepository {

    /** 创建文件夹 */
    override suspend fun createFolder(name: String): Long {
        // Any existing folder with the same name aborts with FolderNameExistsException before any
        // row or sync record is written.
        val existing = folderDao.getFolderByName(name)
        if (existing != null) {
            throw FolderNameExistsException(name)
        }
        val folderId = folderDao.insertFolder(
            FolderEntity(
                name = name
            )
        )
        // The new folder gets a fresh random UUID sync record keyed by the row id that
        // insertFolder returned, already dirty so the next sync treats it as new.
        syncMetadataDao.upsert(
            SyncMetadataEntity(
                uuid = UUID.randomUUID().toString(),
                entityType = "folder",
                localId = folderId,
                isDirty = true,
            )
        )
        syncTrigger.onDataChanged()
        return folderId
    }

    /**
     * 删除文件夹。事务内先断链笔记关联并标记 dirty，再软删文件夹，最后通知数据变更。
     */
    override suspend fun deleteFolder(folderId: Long) {
        val now = System.currentTimeMillis()
        database.withTransaction {
            // Note ids are collected before removeAllNotesFromFolder runs, so they reflect the
            // folder's membership before the links are removed.
            val affectedNoteIds = folderDao.getAllNoteIdsByFolderId(folderId)
            folderDao.removeAllNotesFromFolder(folderId)
            // 标记受影响笔记为 dirty
            affectedNoteIds.forEach { syncMetadataDao.markDirty("document", it) }
            // 软删文件夹
            folderDao.softDeleteFolder(folderId, now)
            syncMetadataDao.markDirty("folder", folderId)
        }
        // Called only after withTransaction returns; if any step inside throws, the transaction
        // aborts and no change is signalled.
        syncTrigger.onDataChanged()
    }

    override suspend fun deleteFolders(folderIds: List<Long>) {
        // An empty list returns before opening a transaction or firing the trigger.
        if (folderIds.isEmpty()) return
        val now = System.currentTimeMillis()
        database.withTransaction {
            for (folderId in folderIds) {
                val affectedNoteIds = folderDao.getAllNoteIdsByFolderId(folderId)
                folderDao.removeAllNotesFromFolder(folderId)
                affectedNoteIds.forEach { syncMetadataDao.markDirty("document", it) }
            }
            // One batch soft delete stamps every folder with the same time, after all of their
            // notes have been unlinked and marked dirty.
            folderDao.softDeleteFolders(folderIds, now)
            folderIds.forEach { syncMetadataDao.markDirty("folder", it) }
        }
        syncTrigger.onDataChanged()
    }

    /** 重命名文件夹 */
    override suspend fun updateFolderName(folderId: Long, newName: String) {
        val existing = folderDao.getFolderByName(newName)
        // Renaming a folder to its own current name passes, because the row found has the same id.
        if (existing != null && existing.id != folderId) {
            throw FolderNameExistsException(newName)
        }
        folderDao.updateFolderName(folderId, newName)
        // 标记 dirty
        syncMetadataDao.markDirty("folder", folderId)
        syncTrigger.onDataChanged()
    }

    /**
     * 获取所有文件夹（响应式）。
     */
    override fun getAllFolders(): Flow<List<FolderEntity>> = folderDao.getAllFolders()

    /**
     * These reads only delegate to FolderDao and never touch sync metadata or the trigger.
     */
    override fun getAllFoldersWithNoteCount(): Flow<List<FolderWithNoteCount>> =
        folderDao.getAllFoldersWithNoteCount()

    override suspend fun getFolderById(folderId: Long): FolderEntity? =
        folderDao.getFolderById(folderId)

    override suspend fun getFolderWithNotes(folderId: Long): FolderWithNotes? =
        folderDao.getFolderWithNotes(folderId)

    override suspend fun getNoteIdsByFolderId(folderId: Long): List<Long> =
        folderDao.getNoteIdsByFolderId(folderId)

    override fun getNotesInFolder(folderId: Long): Flow<List<NoteEntity>> =
        folderDao.getNotesInFolder(folderId)

    override suspend fun getNotesInFolderList(folderId: Long): List<NoteEntity> =
        folderDao.getNotesInFolderList(folderId)

    override suspend fun getNoteCount(folderId: Long): Int =
        folderDao.getNoteCount(folderId)

    override suspend fun getFolderByNoteId(noteId: Long): FolderEntity? =
        folderDao.getFolderByNoteId(noteId)

    override suspend fun getUncategorizedNotes(): List<NoteEntity> =
        folderDao.getUncategorizedNotes()

    /** 分配笔记到文件夹 */
    override suspend fun moveNoteToFolder(noteId: Long, folderId: Long) {
        // The move and the dirty mark run as separate calls, outside any transaction.
        folderDao.moveNoteToFolder(noteId, folderId)
        syncMetadataDao.markDirty("document", noteId)
        syncTrigger.onDataChanged()
    }

    /** 批量移动笔记到文件夹 */
    override suspend fun moveNotesToFolder(noteIds: List<Long>, folderId: Long) {
        // One DAO call moves the whole batch, then each note is marked dirty on its own.
        folderDao.moveNotesToFolder(noteIds, folderId)
        for (noteId in noteIds) {
            syncMetadataDao.markDirty("document", noteId)
        }
        syncTrigger.onDataChanged()
    }

    /**
     * 从文件夹中移除笔记（不删除笔记本身）。
     */
    override suspend fun removeNoteFromFolder(noteId: Long) {
        folderDao.removeNoteFromFolder(noteId)
        // 标记 dirty
        syncMetadataDao.markDirty("document", noteId)
        syncTrigger.onDataChanged()
    }

    /** 从文件夹中批量移除笔记 */
    override suspend fun removeNotesFromFolder(noteIds: List<Long>) {
        folderDao.removeNotesFromFolder(noteIds)
        // 标记 dirty
        for (noteId in noteIds) {
            syncMetadataDao.markDirty("document", noteId)
        }
        syncTrigger.onDataChanged()
    }

    /** 设置文件夹置顶（统一标记 dirty） */
    override suspend fun setStick(folderIds: List<Long>, stick: Boolean) {
        if (stick) {
            // With now = 1000 and ids [a, b, c], stickAt becomes 1000, 1001 and 1002, so each
            // folder gets a distinct value that grows with its list position.
            val now = System.currentTimeMillis()
            // 按列表顺序递增置顶时间
            folderIds.forEachIndexed { index, folderId ->
                folderDao.updateStickAt(folderId, now + index)
            }
        } else {
            // Unpinning writes 0 for all ids in one call, the value toggleStick reads as not
            // pinned.
            folderDao.updateStickAtBatch(folderIds, 0L)
        }
        for (folderId in folderIds) {
            syncMetadataDao.markDirty("folder", folderId)
        }
        syncTrigger.onDataChanged()
    }

    /** 切换文件夹置顶状态 */
    override suspend fun toggleStick(folderId: Long) {
        // A missing folder returns quietly, with no dirty mark and no trigger.
        val folder = folderDao.getFolderById(folderId) ?: return
        // Any stickAt of 0 or below counts as unpinned and is pinned with the current time; a
        // positive value is reset to 0.
        val stickAt = if (folder.stickAt <= 0L) System.currentTimeMillis() else 0L
        folderDao.updateStickAt(folderId, stickAt)
        syncMetadataDao.markDirty("folder", folderId)
        syncTrigger.onDataChanged()
    }
}
