/*
 * Supplies the insert statement and per-entity binding that SyncMetadataDao_Impl's upsert and
 * upsertAll run, writing each SyncMetadataEntity field to a fixed position.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.SyncMetadataEntity

class SyncMetadataInsertAdapter : EntityInsertAdapter<SyncMetadataEntity>() {
    /**
     * nullif(?, 0) turns an id of 0 into NULL, and OR REPLACE deletes any existing row that
     * conflicts with the new one before inserting it.
     */
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `sync_metadata` (`id`,`entityType`,`localId`,`uuid`,`syncId`,`syncTag`,`version`,`isDirty`,`lastSyncedAt`,`lastSyncedTimestamp`,`legacySyncId`,`pushFailedAt`,`lastSyncedContentHash`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(
        statement: SQLiteStatement,
        entity: SyncMetadataEntity
    ) {
        statement.bindLong(index = 1, value = entity.id)
        statement.bindText(index = 2, value = entity.entityType)
        statement.bindLong(index = 3, value = entity.localId)
        statement.bindText(index = 4, value = entity.uuid)
        statement.bindLong(index = 5, value = entity.syncId)
        statement.bindText(index = 6, value = entity.syncTag)
        statement.bindLong(index = 7, value = entity.version.toLong())
        // isDirty is stored as 1 or 0 and is read back as true for any non-zero value.
        val toInt = if (entity.isDirty) 1L else 0L
        statement.bindLong(index = 8, value = toInt)
        statement.bindLong(index = 9, value = entity.lastSyncedAt)
        statement.bindLong(index = 10, value = entity.lastSyncedTimestamp)
        val legacySyncId = entity.legacySyncId
        // A null legacySyncId is written as SQL NULL; the 13 positions follow the column list in
        // order.
        if (legacySyncId == null) {
            statement.bindNull(index = 11)
        } else {
            statement.bindLong(index = 11, value = legacySyncId)
        }
        statement.bindLong(index = 12, value = entity.pushFailedAt)
        statement.bindText(index = 13, value = entity.lastSyncedContentHash)
    }
}
