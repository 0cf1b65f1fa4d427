/*
 * Reads and writes one row of the sync_state table, the row whose key is 'default', through Room's
 * connection API. Each write runs in performSuspending with write access inside a transaction,
 * while get uses a read-only connection without one. The partial updates only change a row that
 * already exists, so a caller must create it first with upsert. upsert inserts through
 * SyncStateEntityInsertAdapter and falls back to SyncStateEntityUpdateAdapter on a key conflict.
 * After deleteAll, the update methods report 0 changed rows until upsert runs again.
 */
package com.miui.notes.storage.dao

import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import com.miui.notes.storage.entity.SyncStateEntity
import kotlin.reflect.KClass

class SyncStateDao_Impl(
    private val __db: RoomDatabase
) : SyncStateDao {
    /**
     * Pairs the insert and update adapters: upsert tries the INSERT first and, when it fails on a
     * unique-key conflict, runs the UPDATE for the same entity instead.
     */
    private val __upsertAdapterOfSyncStateEntity = EntityUpsertAdapter<SyncStateEntity>(SyncStateEntityInsertAdapter(), SyncStateEntityUpdateAdapter())

    companion object {
        // Empty because every column maps to String, Long, Int or Boolean, which bind directly
        // without type converters.
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }

    override suspend fun deleteAll() {
        // Removes every row, not only the 'default' one; step runs the DELETE once, and the
        // finally block closes the statement even when step throws.
        return performSuspending(__db, false, true) { _connection ->
            val _stmt = _connection.prepare("DELETE FROM sync_state")
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Overwrites every sync column of the 'default' row but leaves key and guideNoteUploaded as
     * stored. Returns the changed-row count: 1 when the row exists, and 0 when it does not, in
     * which case nothing is created.
     */
    override suspend fun updateSyncFields(
        syncTag: String,
        syncExtraInfo: String,
        lastSyncTime: Long,
        lastSyncResult: String,
        consecutiveFailures: Int,
        isFirstSync: Boolean,
        syncCount: Int,
        rateLimitedUntil: Long,
    ): Int {
        return performSuspending(__db, false, true) { _connection ->
            val _stmt = _connection.prepare("\n        UPDATE sync_state SET \n            syncTag = ?, syncExtraInfo = ?,\n            lastSyncTime = ?, lastSyncResult = ?,\n            consecutiveFailures = ?, isFirstSync = ?,\n            syncCount = ?, rateLimitedUntil = ?\n        WHERE `key` = 'default'\n    ")
            try {
                // Bind indexes follow the order of the placeholders in the SQL, 1 through 8, so
                // reordering the SET list means renumbering these.
                var _argIndex = 1
                _stmt.bindText(_argIndex, syncTag)
                _argIndex = 2
                _stmt.bindText(_argIndex, syncExtraInfo)
                _argIndex = 3
                _stmt.bindLong(_argIndex, lastSyncTime)
                _argIndex = 4
                _stmt.bindText(_argIndex, lastSyncResult)
                _argIndex = 5
                _stmt.bindLong(_argIndex, consecutiveFailures.toLong())
                _argIndex = 6
                // SQLite has no boolean type, so the flag is stored as 1 or 0; isFirstSync = false
                // binds 0, and get turns it back with != 0.
                val _tmp: Int = if (isFirstSync) 1 else 0
                _stmt.bindLong(_argIndex, _tmp.toLong())
                _argIndex = 7
                _stmt.bindLong(_argIndex, syncCount.toLong())
                _argIndex = 8
                _stmt.bindLong(_argIndex, rateLimitedUntil)
                _stmt.step()
                // Read after step on the same connection, so it counts the rows this UPDATE
                // changed.
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Saves only the two progress fields and leaves the result, counters and timestamps untouched;
     * returns 0 when no 'default' row exists.
     */
    override suspend fun updateSyncProgress(syncTag: String, syncExtraInfo: String): Int {
        return performSuspending(__db, false, true) { _connection ->
            val _stmt = _connection.prepare("UPDATE sync_state SET syncTag = ?, syncExtraInfo = ? WHERE `key` = 'default'")
            try {
                var _argIndex = 1
                _stmt.bindText(_argIndex, syncTag)
                _argIndex = 2
                _stmt.bindText(_argIndex, syncExtraInfo)
                _stmt.step()
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Of the update methods here, only this one writes the flag, so updateSyncFields and
     * updateSyncProgress keep it as set. It does nothing if the 'default' row is missing.
     */
    override suspend fun markGuideNoteUploaded() {
        return performSuspending(__db, false, true) { _connection ->
            val _stmt = _connection.prepare("UPDATE sync_state SET guideNoteUploaded = 1 WHERE `key` = 'default'")
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun get(): SyncStateEntity? {
        // The arguments true, false mean read-only and no transaction, unlike the writes above.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare("SELECT * FROM sync_state WHERE `key` = 'default'")
            try {
                // Indexes are resolved by column name, so SELECT * works whatever the table's
                // column order; a missing column throws here, before any row is read.
                val _columnIndexOfKey = getColumnIndexOrThrow(_stmt, "key")
                val _columnIndexOfSyncTag = getColumnIndexOrThrow(_stmt, "syncTag")
                val _columnIndexOfSyncExtraInfo = getColumnIndexOrThrow(_stmt, "syncExtraInfo")
                val _columnIndexOfLastSyncTime = getColumnIndexOrThrow(_stmt, "lastSyncTime")
                val _columnIndexOfLastSyncResult = getColumnIndexOrThrow(_stmt, "lastSyncResult")
                val _columnIndexOfConsecutiveFailures = getColumnIndexOrThrow(_stmt, "consecutiveFailures")
                val _columnIndexOfIsFirstSync = getColumnIndexOrThrow(_stmt, "isFirstSync")
                val _columnIndexOfSyncCount = getColumnIndexOrThrow(_stmt, "syncCount")
                val _columnIndexOfRateLimitedUntil = getColumnIndexOrThrow(_stmt, "rateLimitedUntil")
                val _columnIndexOfGuideNoteUploaded = getColumnIndexOrThrow(_stmt, "guideNoteUploaded")
                val _result: SyncStateEntity?
                if (_stmt.step()) {
                    val _tmpKey = _stmt.getText(_columnIndexOfKey)
                    val _tmpSyncTag = _stmt.getText(_columnIndexOfSyncTag)
                    val _tmpSyncExtraInfo = _stmt.getText(_columnIndexOfSyncExtraInfo)
                    val _tmpLastSyncTime = _stmt.getLong(_columnIndexOfLastSyncTime)
                    val _tmpLastSyncResult = _stmt.getText(_columnIndexOfLastSyncResult)
                    // Int fields are read as Long and narrowed with toInt, matching how they were
                    // bound with toLong.
                    val _tmpConsecutiveFailures = _stmt.getLong(_columnIndexOfConsecutiveFailures).toInt()
                    val _tmpIsFirstSync = _stmt.getLong(_columnIndexOfIsFirstSync).toInt() != 0
                    val _tmpSyncCount = _stmt.getLong(_columnIndexOfSyncCount).toInt()
                    val _tmpRateLimitedUntil = _stmt.getLong(_columnIndexOfRateLimitedUntil)
                    val _tmpGuideNoteUploaded = _stmt.getLong(_columnIndexOfGuideNoteUploaded).toInt() != 0
                    _result = SyncStateEntity(
                        _tmpKey,
                        _tmpSyncTag,
                        _tmpSyncExtraInfo,
                        _tmpLastSyncTime,
                        _tmpLastSyncResult,
                        _tmpConsecutiveFailures,
                        _tmpIsFirstSync,
                        _tmpSyncCount,
                        _tmpRateLimitedUntil,
                        _tmpGuideNoteUploaded
                    )
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Writes the whole entity under its own key; get and the update methods only see that row when
     * its key is 'default'.
     */
    override suspend fun upsert(state: SyncStateEntity) {
        return performSuspending(__db, false, true) { _connection ->
            __upsertAdapterOfSyncStateEntity.upsert(_connection, state)
        }
    }
}
