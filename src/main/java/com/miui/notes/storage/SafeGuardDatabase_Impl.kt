/*
 * Connects the single note_snapshots table to Room. On a fresh database the open delegate creates
 * the table, its noteId and status indexes and the room_master_table hash row. On every open it
 * compares the live table with an expected TableInfo and then starts invalidation tracking. The
 * DAO is built once and shared. Clearing, tracking, creation and validation each name the same
 * table, so a schema change must update all four together with both copies of the identity hash.
 */
package com.miui.notes.storage

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.miui.notes.storage.dao.NoteSnapshotDao
import com.miui.notes.storage.dao.NoteSnapshotDao_Impl
import kotlin.reflect.KClass

/**
 * [SafeGuardDatabase] 的 Room 实现类，包含：
 * - createOpenDelegate() : 创建表结构（RoomOpenDelegate）
 * - noteSnapshotDao() : 获取 DAO（延迟创建）
 * - clearAllTables() : 清空所有表
 * - createInvalidationTracker() : 初始化表监听器
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
internal class SafeGuardDatabase_Impl : SafeGuardDatabase() {

    /**
     * Built on the first noteSnapshotDao() call and reused afterwards; Kotlin's default lazy is
     * synchronized, so concurrent first callers still share one instance.
     */
    private val _noteSnapshotDao: Lazy<NoteSnapshotDao> = lazy {
        NoteSnapshotDao_Impl(this)
    }

    /**
     * Hands Room's performClear the only table; false matches the empty foreign-key set declared
     * in onValidateSchema.
     */
    override fun clearAllTables() {
        super.performClear(false, "note_snapshots")
    }

    /**
     * There are no FTS shadow tables or views, so both maps stay empty and note_snapshots is the
     * only observed table.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val shadowTablesMap = mutableMapOf<String, String>()
        val viewTables = mutableMapOf<String, Set<String>>()
        return InvalidationTracker(this, shadowTablesMap, viewTables,
            "note_snapshots")
    }

    /**
     * Version 1 with no migrations; identityHash must equal the value written into
     * room_master_table below, or later opens see a schema mismatch.
     */
    override fun createOpenDelegate(): RoomOpenDelegate {
        return object : RoomOpenDelegate(
            version = 1,
            identityHash = "3200b2b8a64811ce7018157d0f921bf8",
            legacyIdentityHash = "f47b4766c7eb8dbf7eb0adae8a588980"
        ) {
            /**
             * Runs only when the database file is new; IF NOT EXISTS keeps repeated statements
             * harmless.
             */
            override fun createAllTables(connection: SQLiteConnection) {
                connection.execSQL(
                    "CREATE TABLE IF NOT EXISTS `note_snapshots` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `noteId` INTEGER NOT NULL, `toolName` TEXT NOT NULL, `title` TEXT NOT NULL, `content` BLOB NOT NULL, `createdAt` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, `status` TEXT NOT NULL)"
                )
                // Index names must match the TableInfo.Index names in onValidateSchema exactly, or
                // validation fails on open.
                connection.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_note_snapshots_noteId` ON `note_snapshots` (`noteId`)"
                )
                connection.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_note_snapshots_status` ON `note_snapshots` (`status`)"
                )
                // Holds the identity hash Room compares on later opens; INSERT OR REPLACE keeps a
                // single row however often this runs.
                connection.execSQL(
                    "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)"
                )
                connection.execSQL(
                    "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3200b2b8a64811ce7018157d0f921bf8')"
                )
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `note_snapshots`")
            }

            override fun onCreate(connection: SQLiteConnection) {
            }

            /**
             * Invalidation observers from createInvalidationTracker receive changes only after
             * this call binds tracking to the opened connection.
             */
            override fun onOpen(connection: SQLiteConnection) {
                this@SafeGuardDatabase_Impl.internalInitInvalidationTracker(connection)
            }

            /**
             * Runs before any migration step touches the schema.
             */
            override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            /**
             * Builds the expected shape from the entity and compares it with what TableInfo.read
             * finds. A difference in column type, nullability, primary-key position or indexes
             * fails the open, and the message carries both descriptions.
             */
            override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsNoteSnapshots = mutableMapOf<String, TableInfo.Column>()
                // The arguments are name, type, notNull, primary-key position (1 for id, 0 for
                // every non-key column), default value and origin.
                _columnsNoteSnapshots.put("id", TableInfo.Column("id", "INTEGER", true, 1,
                    null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNoteSnapshots.put("noteId", TableInfo.Column("noteId", "INTEGER", true, 0,
                    null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNoteSnapshots.put("toolName", TableInfo.Column("toolName", "TEXT", true, 0,
                    null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNoteSnapshots.put("title", TableInfo.Column("title", "TEXT", true, 0,
                    null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNoteSnapshots.put("content", TableInfo.Column("content", "BLOB", true, 0,
                    null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNoteSnapshots.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
                    null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNoteSnapshots.put("expiresAt", TableInfo.Column("expiresAt", "INTEGER", true, 0,
                    null, TableInfo.CREATED_FROM_ENTITY))
                _columnsNoteSnapshots.put("status", TableInfo.Column("status", "TEXT", true, 0,
                    null, TableInfo.CREATED_FROM_ENTITY))
                // Stays empty, consistent with the false flag passed to performClear.
                val _foreignKeysNoteSnapshots = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesNoteSnapshots = mutableSetOf<TableInfo.Index>()
                _indicesNoteSnapshots.add(TableInfo.Index("index_note_snapshots_noteId",
                    false, listOf("noteId"), listOf("ASC")))
                _indicesNoteSnapshots.add(TableInfo.Index("index_note_snapshots_status",
                    false, listOf("status"), listOf("ASC")))
                val _infoNoteSnapshots = TableInfo("note_snapshots",
                    _columnsNoteSnapshots, _foreignKeysNoteSnapshots, _indicesNoteSnapshots)
                val _existingNoteSnapshots = TableInfo.read(connection, "note_snapshots")
                if (!_infoNoteSnapshots.equals(_existingNoteSnapshots)) {
                    return RoomOpenDelegate.ValidationResult(false,
                        "note_snapshots(com.miui.notes.storage.entity.NoteSnapshotEntity).\n Expected:\n" +
                            _infoNoteSnapshots + "\n Found:\n" + _existingNoteSnapshots)
                }
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
    }

    /**
     * Empty, consistent with getRequiredAutoMigrationSpecClasses returning no spec classes.
     */
    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
            AutoMigrationSpec>): List<Migration> {
        return mutableListOf<Migration>()
    }

    /**
     * Reports, keyed by DAO class, the converter classes the DAO needs, so Room can check they
     * were supplied.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<out Any>, List<KClass<out Any>>> {
        val _typeConvertersMap = mutableMapOf<KClass<out Any>, List<KClass<out Any>>>()
        _typeConvertersMap.put(NoteSnapshotDao::class, NoteSnapshotDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        return mutableSetOf<KClass<out AutoMigrationSpec>>()
    }

    /**
     * Every call returns the same instance created by _noteSnapshotDao.
     */
    override fun noteSnapshotDao(): NoteSnapshotDao = _noteSnapshotDao.value
}
