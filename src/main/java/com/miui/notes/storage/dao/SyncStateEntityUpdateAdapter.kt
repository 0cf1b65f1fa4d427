/*
 * Supplies the UPDATE half of the sync_state upsert, used after an insert conflict. It rewrites
 * all ten columns of the row matched by the entity's key and changes nothing when no row has that
 * key.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.SyncStateEntity

class SyncStateEntityUpdateAdapter : EntityDeleteOrUpdateAdapter<SyncStateEntity>() {
    override fun createQuery(): String = "UPDATE `sync_state` SET `key` = ?,`syncTag` = ?,`syncExtraInfo` = ?,`lastSyncTime` = ?,`lastSyncResult` = ?,`consecutiveFailures` = ?,`isFirstSync` = ?,`syncCount` = ?,`rateLimitedUntil` = ?,`guideNoteUploaded` = ? WHERE `key` = ?"

    override fun bind(statement: SQLiteStatement, entity: SyncStateEntity) {
        statement.bindText(1, entity.key)
        statement.bindText(2, entity.syncTag)
        statement.bindText(3, entity.syncExtraInfo)
        statement.bindLong(4, entity.lastSyncTime)
        statement.bindText(5, entity.lastSyncResult)
        statement.bindLong(6, entity.consecutiveFailures.toLong())
        val _tmp: Int = if (entity.isFirstSync) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.syncCount.toLong())
        statement.bindLong(9, entity.rateLimitedUntil)
        val _tmp_1: Int = if (entity.guideNoteUploaded) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
        // Placeholder 11 is the WHERE key, taken from the same entity as placeholder 1, so the key
        // column is set to the value it already has.
        statement.bindText(11, entity.key)
    }
}
