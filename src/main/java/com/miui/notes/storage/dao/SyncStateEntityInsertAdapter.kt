/*
 * Supplies the INSERT half of the sync_state upsert. createQuery gives a plain INSERT naming all
 * ten columns, and bind fills the placeholders from an entity in that same order. A row whose key
 * already exists therefore fails with a conflict rather than being replaced.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.SyncStateEntity

class SyncStateEntityInsertAdapter : EntityInsertAdapter<SyncStateEntity>() {
    override fun createQuery(): String = "INSERT INTO `sync_state` (`key`,`syncTag`,`syncExtraInfo`,`lastSyncTime`,`lastSyncResult`,`consecutiveFailures`,`isFirstSync`,`syncCount`,`rateLimitedUntil`,`guideNoteUploaded`) VALUES (?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: SyncStateEntity) {
        statement.bindText(1, entity.key)
        statement.bindText(2, entity.syncTag)
        statement.bindText(3, entity.syncExtraInfo)
        statement.bindLong(4, entity.lastSyncTime)
        statement.bindText(5, entity.lastSyncResult)
        statement.bindLong(6, entity.consecutiveFailures.toLong())
        // Booleans go in as 1 or 0 because SQLite stores them as integers.
        val _tmp: Int = if (entity.isFirstSync) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.syncCount.toLong())
        statement.bindLong(9, entity.rateLimitedUntil)
        val _tmp_1: Int = if (entity.guideNoteUploaded) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
    }
}
