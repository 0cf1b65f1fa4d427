/*
 * Supplies the UPDATE statement and binding that SyncMetadataDao_Impl.update runs through handle,
 * rewriting all thirteen columns of the row matched by id.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.SyncMetadataEntity

class SyncMetadataUpdateAdapter : EntityDeleteOrUpdateAdapter<SyncMetadataEntity>() {
    /**
     * OR ABORT makes a constraint violation fail the statement and undo its changes; an id that
     * matches no row changes nothing.
     */
    override fun createQuery(): String =
        "UPDATE OR ABORT `sync_metadata` SET `id` = ?,`entityType` = ?,`localId` = ?,`uuid` = ?,`syncId` = ?,`syncTag` = ?,`version` = ?,`isDirty` = ?,`lastSyncedAt` = ?,`lastSyncedTimestamp` = ?,`legacySyncId` = ?,`pushFailedAt` = ?,`lastSyncedContentHash` = ? WHERE `id` = ?"

    override fun bind(
        statement: SQLiteStatement,
        entity: SyncMetadataEntity
    ) {
        // Positions 1 to 13 follow the SET list in order, including id itself.
        statement.bindLong(index = 1, value = entity.id)
        statement.bindText(index = 2, value = entity.entityType)
        statement.bindLong(index = 3, value = entity.localId)
        statement.bindText(index = 4, value = entity.uuid)
        statement.bindLong(index = 5, value = entity.syncId)
        statement.bindText(index = 6, value = entity.syncTag)
        statement.bindLong(index = 7, value = entity.version.toLong())
        val toInt = if (entity.isDirty) 1L else 0L
        statement.bindLong(index = 8, value = toInt)
        statement.bindLong(index = 9, value = entity.lastSyncedAt)
        statement.bindLong(index = 10, value = entity.lastSyncedTimestamp)
        val legacySyncId = entity.legacySyncId
        if (legacySyncId == null) {
            statement.bindNull(index = 11)
        } else {
            statement.bindLong(index = 11, value = legacySyncId)
        }
        statement.bindLong(index = 12, value = entity.pushFailedAt)
        statement.bindText(index = 13, value = entity.lastSyncedContentHash)
        // entity.id is bound a second time, for the WHERE clause, so the row keeps the id it is
        // matched by.
        statement.bindLong(index = 14, value = entity.id)
    }
}
