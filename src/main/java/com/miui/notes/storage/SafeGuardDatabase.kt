package com.miui.notes.storage

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.miui.notes.storage.dao.NoteSnapshotDao
import com.miui.notes.storage.entity.NoteSnapshotEntity

/**
 * 安全卫士数据库：只包含 NoteSnapshotEntity 表。
 */
@Database(
    entities = [NoteSnapshotEntity::class],
    version = 1,
    exportSchema = false
)
/**
 * Converters apply to every entity and DAO here. Any change to the NoteSnapshotEntity schema needs a
 * higher version and a migration.
 */
@TypeConverters(Converters::class)
abstract class SafeGuardDatabase : RoomDatabase() {
    abstract fun noteSnapshotDao(): NoteSnapshotDao
}
