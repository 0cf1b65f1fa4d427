package com.miui.notes.storage

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.miui.notes.storage.dao.LegacyTodoDao
import com.miui.notes.storage.entity.LegacyTodoEntity
import java.io.File

/** 旧 todo.db 中待办数据的迁移 */
object TodoDatabaseMigrator {

    /**
     * isMigrated and markMigrated must use this same preference file and key, or the flag written
     * is never the one read.
     */
    private const val PREF_NAME = "todo_migration"
    private const val KEY_MIGRATED = "legacy_todo_migrated"
    private const val OLD_DB_NAME = "todo.db"

    fun isMigrated(context: Context): Boolean =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_MIGRATED, false)

    /**
     * @return 迁移的条数，-1 表示无旧数据库，0 表示已迁移过
     */
    fun migrate(context: Context, legacyTodoDao: LegacyTodoDao): Int {
        // Concurrent callers run one at a time, so a second caller sees the flag set by the first
        // and returns 0 instead of inserting the same rows again.
        synchronized(migrateLock) {
            // Returns 0 once the flag is set, whether or not the new table still has active rows,
            // so the old file is never read again.
            if (isMigrated(context)) return 0

            val dbFile = context.getDatabasePath(OLD_DB_NAME)
            // With no old file there is nothing to copy, so the flag is set to skip the file check
            // later, and -1 keeps this case apart from the already-migrated 0.
            if (!dbFile.exists()) {
                markMigrated(context)
                return -1
            }

            // 直接用 Android SQLiteDatabase 只读打开旧库
            val entities = readOldDatabase(dbFile)
            // A row is kept if either content or plainText has a non-whitespace character, so
            // content "  " with plainText null is dropped.
            val nonBlank = entities.filter {
                !it.content.isNullOrBlank() || !it.plainText.isNullOrBlank()
            }
            if (nonBlank.isNotEmpty()) {
                legacyTodoDao.insertAllSync(nonBlank)
            }
            // The flag is set even when no rows were read, so a later call returns 0 without
            // reading the old file again.
            markMigrated(context)
            // The count is of kept rows, not rows read: 5 rows read with 2 blank returns 3.
            return nonBlank.size
        }
    }

    private fun readOldDatabase(dbFile: File): List<LegacyTodoEntity> {
        val entities = mutableListOf<LegacyTodoEntity>()
        try {
            // If opening or querying throws, the outer catch returns whatever was collected before
            // the failure, which is empty when the open itself fails.
            val db = SQLiteDatabase.openDatabase(
                dbFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY
            )
            db.use { database ->
                database.rawQuery("SELECT * FROM todo", null).use { cursor ->
                    while (cursor.moveToNext()) {
                        // A row that fails to convert is skipped alone, and the loop goes on with
                        // the next cursor row.
                        try {
                            entities.add(cursorToEntity(cursor))
                        } catch (_: Exception) { }
                    }
                }
            }
        } catch (_: Exception) { }
        return entities
    }

    private fun cursorToEntity(c: Cursor): LegacyTodoEntity {
        return LegacyTodoEntity(
            id = c.readLong("id"),
            content = c.readString("content"),
            remindType = c.readInt("remind_type"),
            expireTime = c.readLong("expire_time"),
            remindTime = c.readLong("remind_time"),
            isFinish = c.readInt("is_finish"),
            markFinishTime = c.readLong("mark_finish_time"),
            lastModifiedTime = c.readLong("last_modified_time"),
            createTime = c.readLong("create_time"),
            inputType = c.readInt("input_type"),
            audioFileName = c.readString("audio_file_name"),
            customSortId = c.readLong("custom_sort_id"),
            plainText = c.readString("plain_text"),
            hideType = c.readInt("hide_type"),
            priority = c.readInt("priority"),
            remindRepeatType = c.readInt("remind_repeat_type"),
            category = c.readInt("category"),
            label = c.readString("label"),
            syncId = c.readLong("sync_id"),
            syncTag = c.readString("sync_tag"),
            remindTag = c.readInt("remind_tag"),
            wordsCount = c.readInt("words_count"),
            parentId = c.readInt("parent_id"),
            sonId = c.readInt("son_id"),
            type = c.readInt("type"),
            sortId = c.readInt("sort_id"),
            accountId = c.readInt("account_id"),
            version = c.readInt("version"),
            snippet = c.readString("snippet"),
            syncEtag = c.readLong("sync_etag"),
            serverStatus = c.readInt("server_status"),
            audoFileField = c.readString("audo_file_field"),
            firstRemindTime = c.readLong("first_remind_time"),
            folderId = c.readInt("folder_id"),
            localStatus = c.readInt("local_status"),
            source = c.readInt("source"),
            audioFileSize = c.readLong("audio_file_size"),
            colorLabel = c.readInt("color_label"),
            listType = c.readInt("list_type"),
            preInteger1 = c.readInt("pre_integer1"),
            preInteger2 = c.readInt("pre_integer2"),
            preInteger3 = c.readInt("pre_integer3"),
            preInteger4 = c.readInt("pre_integer4"),
            preInteger5 = c.readInt("pre_integer5"),
            preInteger6 = c.readInt("pre_integer6"),
            preInteger7 = c.readInt("pre_integer7"),
            preInteger8 = c.readInt("pre_integer8"),
            preText1 = c.readString("pre_text1"),
            preText2 = c.readString("pre_text2"),
            preText3 = c.readString("pre_text3"),
            preText4 = c.readString("pre_text4"),
            preText5 = c.readString("pre_text5"),
            preText6 = c.readString("pre_text6"),
            preText7 = c.readString("pre_text7"),
            preText8 = c.readString("pre_text8"),
        )
    }

    /**
     * getColumnIndex gives -1 for a column the old table lacks, so the default is returned rather
     * than reading an invalid index.
     */
    private fun Cursor.readLong(name: String, default: Long = 0L): Long {
        val col = getColumnIndex(name)
        return if (col >= 0) getLong(col) else default
    }
    private fun Cursor.readInt(name: String, default: Int = 0): Int {
        val col = getColumnIndex(name)
        return if (col >= 0) getInt(col) else default
    }
    /**
     * Null here means the column is absent, and the blank filter in migrate treats it the same as
     * empty text.
     */
    private fun Cursor.readString(name: String): String? {
        val col = getColumnIndex(name)
        return if (col >= 0) getString(col) else null
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk later, so a following
     * isMigrated call in this process already sees true.
     */
    private fun markMigrated(context: Context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_MIGRATED, true).apply()
    }

    /**
     * The single monitor shared by every migrate call, held across reading the old file, inserting
     * and setting the flag.
     */
    private val migrateLock = Any()
}
