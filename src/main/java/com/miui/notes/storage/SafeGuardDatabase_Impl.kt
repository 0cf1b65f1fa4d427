package com.miui.notes.storage

import ab.AgiLoginClickListener
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import com.miui.notes.storage.dao.NoteSnapshotDao
import com.miui.notes.storage.dao.NoteSnapshotDao_Impl
import kotlin.reflect.KClass
import t1.k_2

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
     * The DAO is built on the first noteSnapshotDao() call and reused after that. Default lazy is
     * synchronized, so concurrent first calls share one instance.
     */
    private val _noteSnapshotDao: Lazy<NoteSnapshotDao> = lazy {
        NoteSnapshotDao_Impl(this)
    }

    /**
     * Only note_snapshots is cleared, so room_master_table and its identity hash stay in place.
     */
    override fun clearAllTables() {
        super.performClear(false, "note_snapshots")
    }

    /**
     * Only note_snapshots is observed, with no shadow tables or views. Any new table needs adding
     * here as well.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val shadowTablesMap = mutableMapOf<String, String>()
        val viewTables = mutableMapOf<String, Set<String>>()
        return InvalidationTracker(this, shadowTablesMap, viewTables,
            "note_snapshots")
    }

    override fun createOpenDelegate(): RoomOpenDelegate {
        // The identityHash here must equal the hash written into room_master_table in
        // createAllTables, because Room compares the two when opening the database.
        return object : RoomOpenDelegate(
            version = 1,
            identityHash = "3200b2b8a64811ce7018157d0f921bf8",
            legacyIdentityHash = "f47b4766c7eb8dbf7eb0adae8a588980"
        ) {
            override fun createAllTables(connection: x1.a_2) {
                nk.b_2.g(
                    "CREATE TABLE IF NOT EXISTS `note_snapshots` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `noteId` INTEGER NOT NULL, `toolName` TEXT NOT NULL, `title` TEXT NOT NULL, `content` BLOB NOT NULL, `createdAt` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, `status` TEXT NOT NULL)",
                    connection
                )
                nk.b_2.g(
                    "CREATE INDEX IF NOT EXISTS `index_note_snapshots_noteId` ON `note_snapshots` (`noteId`)",
                    connection
                )
                nk.b_2.g(
                    "CREATE INDEX IF NOT EXISTS `index_note_snapshots_status` ON `note_snapshots` (`status`)",
                    connection
                )
                nk.b_2.g(
                    "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)",
                    connection
                )
                // INSERT OR REPLACE on a fixed id keeps exactly one identity row, even when this
                // runs again.
                nk.b_2.g(
                    "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3200b2b8a64811ce7018157d0f921bf8')",
                    connection
                )
            }

            /**
             * room_master_table is left in place. Only the entity table is dropped.
             */
            override fun dropAllTables(connection: x1.a_2) {
                nk.b_2.g("DROP TABLE IF EXISTS `note_snapshots`", connection)
            }

            override fun onCreate(connection: x1.a_2) {
            }

            override fun onOpen(connection: x1.a_2) {
                // The tracker is set up on every open so that observers of note_snapshots get
                // notified.
                this@SafeGuardDatabase_Impl.internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: x1.a_2) {
                AgiLoginClickListener.q(connection)
            }

            override fun onPostMigrate(connection: x1.a_2) {
            }

            /**
             * The expected columns and indices must match the CREATE statements above exactly. Any
             * difference in a column or an index makes validation fail.
             */
            override fun onValidateSchema(connection: x1.a_2): RoomOpenDelegate.ValidationResult {
                val _columnsNoteSnapshots = mutableMapOf<String, k_2.a_2>()
                _columnsNoteSnapshots.put("id", k_2.a_2(1, 1, "id",
                    "INTEGER", null, true))
                _columnsNoteSnapshots.put("noteId", k_2.a_2(0, 1, "noteId",
                    "INTEGER", null, true))
                _columnsNoteSnapshots.put("toolName", k_2.a_2(0, 1, "toolName",
                    "TEXT", null, true))
                _columnsNoteSnapshots.put("title", k_2.a_2(0, 1, "title",
                    "TEXT", null, true))
                _columnsNoteSnapshots.put("content", k_2.a_2(0, 1, "content",
                    "BLOB", null, true))
                _columnsNoteSnapshots.put("createdAt", k_2.a_2(0, 1, "createdAt",
                    "INTEGER", null, true))
                _columnsNoteSnapshots.put("expiresAt", k_2.a_2(0, 1, "expiresAt",
                    "INTEGER", null, true))
                _columnsNoteSnapshots.put("status", k_2.a_2(0, 1, "status",
                    "TEXT", null, true))
                val _foreignKeysNoteSnapshots = mutableSetOf<k_2.b_2>()
                val _indicesNoteSnapshots = mutableSetOf<k_2.d_2>()
                // Both indices are non-unique, single-column and ascending, matching the CREATE
                // INDEX statements.
                _indicesNoteSnapshots.add(k_2.d_2("index_note_snapshots_noteId",
                    false, nk.b_2.o("noteId"), nk.b_2.o("ASC")))
                _indicesNoteSnapshots.add(k_2.d_2("index_note_snapshots_status",
                    false, nk.b_2.o("status"), nk.b_2.o("ASC")))
                val _infoNoteSnapshots = k_2("note_snapshots",
                    _columnsNoteSnapshots, _foreignKeysNoteSnapshots, _indicesNoteSnapshots)
                val _existingNoteSnapshots = k_2.b_2.a("note_snapshots", connection)
                // On a mismatch the result is invalid and its message holds both the expected and
                // the found table descriptions.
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
     * There are no auto-migrations at schema version 1.
     */
    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out Any>,
            Any>): List<r1.a_2> {
        return mutableListOf<r1.a_2>()
    }

    override fun getRequiredTypeConverterClasses(): Map<KClass<out Any>, List<KClass<out Any>>> {
        val _typeConvertersMap = mutableMapOf<KClass<out Any>, List<KClass<out Any>>>()
        _typeConvertersMap.put(NoteSnapshotDao::class, NoteSnapshotDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out Any>> {
        return mutableSetOf<KClass<out Any>>()
    }

    override fun noteSnapshotDao(): NoteSnapshotDao = _noteSnapshotDao.value
}
