/*
 * Inserts a pending wearable recording through a single INSERT OR IGNORE statement. insertPending
 * runs the shared adapter on a writable connection inside a transaction. The adapter binds the
 * entity's six fields in column order, and insertPending returns the adapter's id result.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.miui.notes.storage.entity.PendingWearableSyncEntity
import kotlin.reflect.KClass

/**
 * Room DAO implementation of [PendingWearableSyncDao] over `pending_wearable_sync`, whose sha1 is unique.
 */
public class PendingWearableSyncDao_Impl(
    __db: RoomDatabase,
) : PendingWearableSyncDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfPendingWearableSyncEntity = object : EntityInsertAdapter<PendingWearableSyncEntity>() {
    // nullif turns an id of 0 into NULL, so an entity left at id 0 does not insert a literal key
    // of 0.
    public override fun createQuery(): String =
        "INSERT OR IGNORE INTO `pending_wearable_sync` (`id`,`audioPath`,`source`,`sha1`,`deviceType`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?)"

    public override fun bind(statement: SQLiteStatement, entity: PendingWearableSyncEntity) {
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.audioPath)
      statement.bindText(3, entity.source)
      val _tmpSha1: String? = entity.sha1
      if (_tmpSha1 == null) {
        // SQLite does not treat NULLs as equal under UNIQUE, so rows with no sha1 never clash with
        // each other on that column.
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpSha1)
      }
      statement.bindLong(5, entity.deviceType.toLong())
      statement.bindLong(6, entity.createdAt)
    }
  }

  public override fun insertPending(entity: PendingWearableSyncEntity): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfPendingWearableSyncEntity.insertAndReturnId(_connection, entity)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
