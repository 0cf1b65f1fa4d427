/*
 * Implements AppDatabase: each DAO accessor hands out one lazily built _Impl object bound to this
 * database, and the other overrides describe the schema to Room. Room gets AppDatabaseOpenHelper
 * through createOpenDelegate(). Its createAllTables writes seventeen tables, one unique index and
 * the room_master_table row at version 1, and its onOpen starts the invalidation tracker built
 * from createInvalidationTracker(). The same seventeen table names appear in the tracker, in
 * clearAllTables(), in createAllTables and in dropAllTables, so adding or renaming a table means
 * editing all four. No auto-migrations are supplied.
 */
package com.miui.notes.storage

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import kotlin.reflect.KClass

import com.miui.notes.storage.dao.AudioSummaryDao
import com.miui.notes.storage.dao.AudioSummaryDao_Impl
import com.miui.notes.storage.dao.ChatHistoryDao
import com.miui.notes.storage.dao.ChatHistoryDao_Impl
import com.miui.notes.storage.dao.CollectionDao
import com.miui.notes.storage.dao.CollectionDao_Impl
import com.miui.notes.storage.dao.ExternalSessionDao
import com.miui.notes.storage.dao.ExternalSessionDao_Impl
import com.miui.notes.storage.dao.ContextSummaryDao
import com.miui.notes.storage.dao.ContextSummaryDao_Impl
import com.miui.notes.storage.dao.ConversationMessageDao
import com.miui.notes.storage.dao.ConversationMessageDao_Impl
import com.miui.notes.storage.dao.FolderDao
import com.miui.notes.storage.dao.FolderDao_Impl
import com.miui.notes.storage.dao.NoteDao
import com.miui.notes.storage.dao.NoteDao_Impl
import com.miui.notes.storage.dao.PendingWearableSyncDao
import com.miui.notes.storage.dao.PendingWearableSyncDao_Impl
import com.miui.notes.storage.dao.SearchSessionDao
import com.miui.notes.storage.dao.SearchSessionDao_Impl
import com.miui.notes.storage.dao.SyncMetadataDao
import com.miui.notes.storage.dao.SyncMetadataDao_Impl
import com.miui.notes.storage.dao.SyncOrphanDao
import com.miui.notes.storage.dao.SyncOrphanDao_Impl
import com.miui.notes.storage.dao.SyncStateDao
import com.miui.notes.storage.dao.SyncStateDao_Impl
import com.miui.notes.storage.dao.TodoMappingDao
import com.miui.notes.storage.dao.TodoMappingDao_Impl

/**
 * Takes no constructor arguments, so its own per-instance state is only the fourteen lazy DAO
 * fields below.
 */
class AppDatabase_Impl : AppDatabase() {

    /**
     * Each block builds its DAO with this database instance, so a DAO is tied to the database
     * that created it.
     */
    @JvmField
    val chatHistoryDao = lazy { ChatHistoryDao_Impl(this) }

    @JvmField
    val collectionDao = lazy { CollectionDao_Impl(this) }

    @JvmField
    val contextSummaryDao = lazy { ContextSummaryDao_Impl(this) }

    @JvmField
    val externalSessionDao = lazy { ExternalSessionDao_Impl(this) }

    @JvmField
    val noteDao = lazy { NoteDao_Impl(this) }

    @JvmField
    val syncMetadataDao = lazy { SyncMetadataDao_Impl(this) }

    @JvmField
    val syncOrphanDao = lazy { SyncOrphanDao_Impl(this) }

    @JvmField
    val syncStateDao = lazy { SyncStateDao_Impl(this) }

    @JvmField
    val audioSummaryDao = lazy { AudioSummaryDao_Impl(this) }

    @JvmField
    val todoMappingDao = lazy { TodoMappingDao_Impl(this) }

    @JvmField
    val searchSessionDao = lazy { SearchSessionDao_Impl(this) }

    @JvmField
    val folderDao = lazy { FolderDao_Impl(this) }

    @JvmField
    val conversationMessageDao = lazy { ConversationMessageDao_Impl(this) }

    @JvmField
    val pendingWearableSyncDao = lazy { PendingWearableSyncDao_Impl(this) }

    /**
     * Reading .value builds the DAO on the first call and returns that same object afterwards.
     * Kotlin's default lazy mode is synchronized, so two threads calling at once still get one
     * instance. The other thirteen accessors below work the same way.
     */
    override fun audioSummaryDao(): AudioSummaryDao {
        return audioSummaryDao.value
    }

    override fun chatHistoryDao(): ChatHistoryDao {
        return chatHistoryDao.value
    }

    override fun collectionDao(): CollectionDao {
        return collectionDao.value
    }

    override fun contextSummaryDao(): ContextSummaryDao {
        return contextSummaryDao.value
    }

    override fun externalSessionDao(): ExternalSessionDao {
        return externalSessionDao.value
    }

    override fun noteDao(): NoteDao {
        return noteDao.value
    }

    override fun syncMetadataDao(): SyncMetadataDao {
        return syncMetadataDao.value
    }

    override fun syncOrphanDao(): SyncOrphanDao {
        return syncOrphanDao.value
    }

    override fun syncStateDao(): SyncStateDao {
        return syncStateDao.value
    }

    override fun todoMappingDao(): TodoMappingDao {
        return todoMappingDao.value
    }

    override fun searchSessionDao(): SearchSessionDao {
        return searchSessionDao.value
    }

    override fun folderDao(): FolderDao {
        return folderDao.value
    }

    override fun conversationMessageDao(): ConversationMessageDao {
        return conversationMessageDao.value
    }

    override fun pendingWearableSyncDao(): PendingWearableSyncDao {
        return pendingWearableSyncDao.value
    }

    /**
     * These table names must match, in the same order, the array in clearAllTables(); a table
     * added to one list and not the other is either not cleared or not reported here.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        // The two empty LinkedHashMaps register no shadow tables and no views, so only changes to
        // the seventeen named tables reach observers.
        return InvalidationTracker(this, LinkedHashMap(), LinkedHashMap(), "documents", "collections", "collection_note_relations", "sync_metadata", "sync_orphan_queue", "sync_state", "todo_mappings", "audio_summaries", "chat_items", "context_summaries", "external_sessions", "search_sessions", "search_session_messages", "search_conversation_messages", "folders", "conversation_messages", "pending_wearable_sync")
    }

    override fun createOpenDelegate(): RoomOpenDelegate {
        // Each call makes a new helper; as an inner class it reaches this database through
        // this@AppDatabase_Impl.
        return AppDatabaseOpenHelper()
    }

    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        // There are no auto-migrations, so the spec map is never read and the list is empty.
        return ArrayList()
    }

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        // Empty, to match createAutoMigrations(): with no auto-migrations there are no spec
        // classes to require.
        return LinkedHashSet()
    }

    /**
     * Holds one entry per DAO accessor, each mapping a DAO class to the list its _Impl class
     * reports. A new DAO needs an entry here as well as a field and an override.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<out Any>, List<KClass<out Any>>> {
        val map = LinkedHashMap<KClass<out Any>, List<KClass<out Any>>>()
        // Entries go in the same order as the accessors in AppDatabase, and LinkedHashMap keeps
        // that insertion order. A put() with a key already present would replace the earlier list.
        map.put(ChatHistoryDao::class, ChatHistoryDao_Impl.getRequiredConverters())
        map.put(CollectionDao::class, CollectionDao_Impl.getRequiredConverters())
        map.put(ContextSummaryDao::class, ContextSummaryDao_Impl.getRequiredConverters())
        map.put(ExternalSessionDao::class, ExternalSessionDao_Impl.getRequiredConverters())
        map.put(NoteDao::class, NoteDao_Impl.getRequiredConverters())
        map.put(SyncMetadataDao::class, SyncMetadataDao_Impl.getRequiredConverters())
        map.put(SyncOrphanDao::class, SyncOrphanDao_Impl.getRequiredConverters())
        map.put(SyncStateDao::class, SyncStateDao_Impl.getRequiredConverters())
        map.put(AudioSummaryDao::class, AudioSummaryDao_Impl.getRequiredConverters())
        map.put(TodoMappingDao::class, TodoMappingDao_Impl.getRequiredConverters())
        map.put(SearchSessionDao::class, SearchSessionDao_Impl.getRequiredConverters())
        map.put(FolderDao::class, FolderDao_Impl.getRequiredConverters())
        map.put(ConversationMessageDao::class, ConversationMessageDao_Impl.getRequiredConverters())
        map.put(PendingWearableSyncDao::class, PendingWearableSyncDao_Impl.getRequiredConverters())
        return map
    }

    // Clears every table, blocking until done; refused inside a suspending transaction.
    override fun clearAllTables() {
        // Same names as in createInvalidationTracker(); keep the two lists identical.
        super.performClear(false, "documents", "collections", "collection_note_relations", "sync_metadata", "sync_orphan_queue", "sync_state", "todo_mappings", "audio_summaries", "chat_items", "context_summaries", "external_sessions", "search_sessions", "search_session_messages", "search_conversation_messages", "folders", "conversation_messages", "pending_wearable_sync")
    }

    companion object {
        @JvmField
        val DEFAULT_ID: Int = 0
    }

    /**
     * Creates the schema of [AppDatabase]. The identity hash written into room_master_table must
     * equal the one given to RoomOpenDelegate, because Room compares the two when opening.
     */
    private inner class AppDatabaseOpenHelper : RoomOpenDelegate(
        version = 1,
        identityHash = "b6f1a0c2e7d94e0f8a3c5d2e1f4a7b90",
        legacyIdentityHash = "b6f1a0c2e7d94e0f8a3c5d2e1f4a7b90"
    ) {
        /**
         * Every statement uses IF NOT EXISTS, so a rerun on an existing file leaves those tables
         * and their columns as they are instead of failing. A changed column list therefore needs
         * a migration, or dropAllTables first. No table declares a FOREIGN KEY, so links such as
         * noteId, sessionId or folderId are plain integers that the DAOs must keep consistent.
         */
        override fun createAllTables(connection: SQLiteConnection) {
            // AUTOINCREMENT stops SQLite from reusing an id after its row is deleted, so a removed
            // document's id never comes back. listPreview and themeId carry DEFAULTs, so an insert
            // that leaves them out still meets NOT NULL; every other NOT NULL column has no
            // default and must be supplied.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `documents` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `parentId` INTEGER, `noteType` TEXT NOT NULL, `tags` TEXT NOT NULL, `audioPath` TEXT, `legacyId` INTEGER, `folderId` INTEGER, `stickDate` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `deletedAt` INTEGER, `deletionTag` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `isPrivate` INTEGER NOT NULL, `alertDate` INTEGER, `widgetId` INTEGER NOT NULL, `legacySyncId` INTEGER, `legacyContentSha1` TEXT, `cardId` TEXT, `transcriptText` TEXT, `transcriptSentencesJson` TEXT, `source` TEXT, `derivedSource` TEXT, `doodleEntMap` TEXT, `mpfName` TEXT, `thumbnail` TEXT, `recognizedFiles` TEXT, `listPreview` TEXT NOT NULL DEFAULT '', `firstImageUri` TEXT, `mindmapSnapshot` TEXT, `themeId` INTEGER NOT NULL DEFAULT 0)")
            connection.execSQL("CREATE TABLE IF NOT EXISTS `collections` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `summary` TEXT, `coverImageUrl` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
            // The composite primary key allows each (collectionId, noteId) pair once. Adding note
            // 7 to collection 3 twice makes the second plain INSERT fail with a constraint error,
            // while note 7 may still join collection 4.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `collection_note_relations` (`collectionId` INTEGER NOT NULL, `noteId` INTEGER NOT NULL, `addedAt` INTEGER NOT NULL, PRIMARY KEY(`collectionId`, `noteId`))")
            connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_metadata` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entityType` TEXT NOT NULL, `localId` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `syncId` INTEGER NOT NULL, `syncTag` TEXT NOT NULL, `version` INTEGER NOT NULL, `isDirty` INTEGER NOT NULL, `lastSyncedAt` INTEGER NOT NULL, `lastSyncedTimestamp` INTEGER NOT NULL, `legacySyncId` INTEGER, `pushFailedAt` INTEGER NOT NULL, `lastSyncedContentHash` TEXT NOT NULL)")
            connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_orphan_queue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entityType` TEXT NOT NULL, `jsonPayload` TEXT NOT NULL, `dependencySyncId` TEXT NOT NULL, `retryCount` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)")
            // Keyed by the text column key, so there is one state row per key, and a second plain
            // insert with the same key conflicts.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_state` (`key` TEXT NOT NULL, `syncTag` TEXT NOT NULL, `syncExtraInfo` TEXT NOT NULL, `lastSyncTime` INTEGER NOT NULL, `lastSyncResult` TEXT NOT NULL, `consecutiveFailures` INTEGER NOT NULL, `isFirstSync` INTEGER NOT NULL, `syncCount` INTEGER NOT NULL, `rateLimitedUntil` INTEGER NOT NULL, `guideNoteUploaded` INTEGER NOT NULL, PRIMARY KEY(`key`))")
            connection.execSQL("CREATE TABLE IF NOT EXISTS `todo_mappings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `noteEntityId` INTEGER NOT NULL, `todoId` INTEGER NOT NULL, `todoSyncId` INTEGER NOT NULL, `lastSyncedContent` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
            // Keyed by audioFileName rather than noteId, so one note may own several summaries,
            // but each file name has only one.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `audio_summaries` (`audioFileName` TEXT NOT NULL, `noteId` INTEGER NOT NULL, `summary` TEXT NOT NULL, `transcriptText` TEXT NOT NULL, `aiContent` TEXT, `transcriptSentencesJson` TEXT, `status` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`audioFileName`))")
            connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `noteId` INTEGER NOT NULL, `type` TEXT NOT NULL, `text` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `stepsJson` TEXT, `isCompleted` INTEGER NOT NULL, `imageLocalPaths` TEXT, `metadataJson` TEXT, `linkedNoteIds` TEXT NOT NULL)")
            // noteId is the primary key here, so each note has at most one context summary.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `context_summaries` (`noteId` INTEGER NOT NULL, `summary` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`noteId`))")
            connection.execSQL("CREATE TABLE IF NOT EXISTS `external_sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `noteId` INTEGER NOT NULL, `sceneType` TEXT NOT NULL, `chatId` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
            // messageCount is an ordinary stored column; no trigger in this schema keeps it equal
            // to the number of matching search_session_messages rows.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `search_sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `scopeNoteIds` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `messageCount` INTEGER NOT NULL)")
            // orderIndex gives each message of a session an explicit position that is independent
            // of id and timestamp.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `search_session_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionId` INTEGER NOT NULL, `type` TEXT NOT NULL, `text` TEXT NOT NULL, `linkedNoteIds` TEXT NOT NULL, `stepsJson` TEXT NOT NULL, `folderName` TEXT, `imageLocalPaths` TEXT, `orderIndex` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)")
            connection.execSQL("CREATE TABLE IF NOT EXISTS `search_conversation_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionId` INTEGER NOT NULL, `role` TEXT NOT NULL, `content` TEXT, `toolCalls` TEXT, `toolCallId` TEXT, `toolName` TEXT, `timestamp` INTEGER NOT NULL)")
            // The key column is named folderId rather than id, the same name as the folderId
            // column in documents.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `folders` (`folderId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `legacyId` INTEGER, `stickAt` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, `deletedAt` INTEGER, `deletionTag` INTEGER NOT NULL)")
            // Same column set as search_conversation_messages, except that rows belong to a note
            // through noteId instead of to a session.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `conversation_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `noteId` INTEGER NOT NULL, `role` TEXT NOT NULL, `content` TEXT, `toolCalls` TEXT, `toolCallId` TEXT, `toolName` TEXT, `timestamp` INTEGER NOT NULL)")
            // sha1 and deviceType may be left out on insert: sha1 then becomes NULL and deviceType
            // takes its DEFAULT of 0.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `pending_wearable_sync` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `audioPath` TEXT NOT NULL, `source` TEXT NOT NULL DEFAULT 'example_bluetooth', `sha1` TEXT, `deviceType` INTEGER NOT NULL DEFAULT 0, `createdAt` INTEGER NOT NULL)")
            // Two rows with the same non-null sha1 conflict. SQLite treats NULLs as distinct in a
            // unique index, so any number of rows with a NULL sha1 may coexist.
            connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pending_wearable_sync_sha1` ON `pending_wearable_sync` (`sha1`)")
            connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            // INSERT OR REPLACE on the fixed id keeps exactly one row, so running creation again
            // overwrites the stored hash instead of adding a second row.
            connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b6f1a0c2e7d94e0f8a3c5d2e1f4a7b90')")
        }

        /**
         * Drops the same seventeen tables that createAllTables makes; the order does not matter
         * because no table references another through a foreign key. The sha1 index is not named
         * because SQLite removes it along with its table, and room_master_table is left in place.
         */
        override fun dropAllTables(connection: SQLiteConnection) {
            connection.execSQL("DROP TABLE IF EXISTS `documents`")
            connection.execSQL("DROP TABLE IF EXISTS `collections`")
            connection.execSQL("DROP TABLE IF EXISTS `collection_note_relations`")
            connection.execSQL("DROP TABLE IF EXISTS `sync_metadata`")
            connection.execSQL("DROP TABLE IF EXISTS `sync_orphan_queue`")
            connection.execSQL("DROP TABLE IF EXISTS `sync_state`")
            connection.execSQL("DROP TABLE IF EXISTS `todo_mappings`")
            connection.execSQL("DROP TABLE IF EXISTS `audio_summaries`")
            connection.execSQL("DROP TABLE IF EXISTS `chat_items`")
            connection.execSQL("DROP TABLE IF EXISTS `external_sessions`")
            connection.execSQL("DROP TABLE IF EXISTS `context_summaries`")
            connection.execSQL("DROP TABLE IF EXISTS `search_sessions`")
            connection.execSQL("DROP TABLE IF EXISTS `search_session_messages`")
            connection.execSQL("DROP TABLE IF EXISTS `search_conversation_messages`")
            connection.execSQL("DROP TABLE IF EXISTS `folders`")
            connection.execSQL("DROP TABLE IF EXISTS `conversation_messages`")
            connection.execSQL("DROP TABLE IF EXISTS `pending_wearable_sync`")
        }

        /**
         * Nothing extra runs after creation; the identity row is already written in
         * createAllTables.
         */
        override fun onCreate(connection: SQLiteConnection) {
        }

        /**
         * Starts the invalidation tracker on each opened connection, so observers of the tables
         * listed in createInvalidationTracker() receive change notifications.
         */
        override fun onOpen(connection: SQLiteConnection) {
            this@AppDatabase_Impl.internalInitInvalidationTracker(connection)
        }

        /**
         * Removes any FTS sync triggers before a migration runs; none of the tables created above
         * is an FTS table.
         */
        override fun onPreMigrate(connection: SQLiteConnection) {
            dropFtsSyncTriggers(connection)
        }

        /**
         * No follow-up work runs after a migration.
         */
        override fun onPostMigrate(connection: SQLiteConnection) {
        }

        override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
            // Returns a passing result with a null message for every connection.
            return RoomOpenDelegate.ValidationResult(true, null)
        }
    }
}
