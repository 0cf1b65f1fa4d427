package com.miui.notes.storage

import a2.c1_2
import a2.q_2
import a2.v0_2

import kotlin.reflect.KClass

import m7.j0_2
import m7.t7_2

import pm.AppDatabaseOpenHelper

import um.AudioBookmarkConverters
import um.AudioBookmarkDao
import um.AudioSummaryConverters
import um.AudioSummaryDao
import um.BookmarkPhotoConverters
import um.BookmarkPhotoDao
import um.ChatConverters
import um.ChatDao
import um.ChatItemConverters
import um.ChatItemDao
import um.CollectionConverters
import um.CollectionDao
import um.ContextSummaryConverters
import um.ContextSummaryDao
import um.ConversationMessageConverters
import um.ConversationMessageDao
import um.DocumentConverters
import um.DocumentDao
import um.ExternalSessionConverters
import um.ExternalSessionDao
import um.FolderConverters
import um.FolderDao
import um.LegacyTodoConverters
import um.LegacyTodoDao
import um.PendingWearableSyncConverters
import um.PendingWearableSyncDao
import um.SearchSessionConverters
import um.SearchSessionDao
import um.SyncMetadataConverters
import um.SyncMetadataDao
import um.SyncStateConverters
import um.SyncStateDao
import um.TodoMappingConverters
import um.TodoMappingDao

/**
 * Each DAO accessor returns the value held by its matching field below, so every DAO comes from
 * one of these fields.
 */
class AppDatabase_Impl : AppDatabase() {

    /**
     * Each block builds its Converters object with this database instance, so a DAO is tied to the
     * database that created it.
     */
    @JvmField
    val chatDao = t7_2.d { ChatConverters(this) }

    @JvmField
    val collectionDao = t7_2.d { CollectionConverters(this) }

    @JvmField
    val chatItemDao = t7_2.d { ChatItemConverters(this) }

    @JvmField
    val folderDao = t7_2.d { FolderConverters(this) }

    @JvmField
    val audioSummaryDao = t7_2.d { AudioSummaryConverters(this) }

    @JvmField
    val syncStateDao = t7_2.d { SyncStateConverters(this) }

    @JvmField
    val todoMappingDao = t7_2.d { TodoMappingConverters(this) }

    @JvmField
    val externalSessionDao = t7_2.d { ExternalSessionConverters(this) }

    @JvmField
    val documentDao = t7_2.d { DocumentConverters(this) }

    @JvmField
    val pendingWearableSyncDao = t7_2.d { PendingWearableSyncConverters(this) }

    @JvmField
    val contextSummaryDao = t7_2.d { ContextSummaryConverters(this) }

    @JvmField
    val audioBookmarkDao = t7_2.d { AudioBookmarkConverters(this) }

    @JvmField
    val bookmarkPhotoDao = t7_2.d { BookmarkPhotoConverters(this) }

    @JvmField
    val conversationMessageDao = t7_2.d { ConversationMessageConverters(this) }

    @JvmField
    val legacyTodoDao = t7_2.d { LegacyTodoConverters(this) }

    @JvmField
    val syncMetadataDao = t7_2.d { SyncMetadataConverters(this) }

    @JvmField
    val searchSessionDao = t7_2.d { SearchSessionConverters(this) }

    override fun audioBookmarkDao(): AudioBookmarkDao {
        return audioBookmarkDao.value
    }

    override fun audioSummaryDao(): AudioSummaryDao {
        return audioSummaryDao.value
    }

    override fun bookmarkPhotoDao(): BookmarkPhotoDao {
        return bookmarkPhotoDao.value
    }

    override fun getChatDao(): ChatDao {
        return chatDao.value
    }

    override fun getChatItemDao(): ChatItemDao {
        return chatItemDao.value
    }

    override fun getCollectionDao(): CollectionDao {
        return collectionDao.value
    }

    override fun getContextSummaryDao(): ContextSummaryDao {
        return contextSummaryDao.value
    }

    override fun getConversationMessageDao(): ConversationMessageDao {
        return conversationMessageDao.value
    }

    override fun getDocumentDao(): DocumentDao {
        return documentDao.value
    }

    override fun getExternalSessionDao(): ExternalSessionDao {
        return externalSessionDao.value
    }

    override fun getFolderDao(): FolderDao {
        return folderDao.value
    }

    override fun getLegacyTodoDao(): LegacyTodoDao {
        return legacyTodoDao.value
    }

    override fun getPendingWearableSyncDao(): PendingWearableSyncDao {
        return pendingWearableSyncDao.value
    }

    override fun getSearchSessionDao(): SearchSessionDao {
        return searchSessionDao.value
    }

    override fun getSyncMetadataDao(): SyncMetadataDao {
        return syncMetadataDao.value
    }

    override fun getSyncStateDao(): SyncStateDao {
        return syncStateDao.value
    }

    override fun todoMappingDao(): TodoMappingDao {
        return todoMappingDao.value
    }

    /**
     * These 21 table names must match, in the same order, the array in b(); a table added to one
     * list and not the other is either not cleared or not reported here.
     */
    override fun d(): q_2 {
        return q_2(this, LinkedHashMap(), LinkedHashMap(), "documents", "chat_items", "conversation_messages", "context_summaries", "collections", "collection_note_relations", "folders", "todo_mappings", "search_sessions", "search_session_messages", "search_conversation_messages", "audio_summaries", "external_sessions", "sync_metadata", "sync_orphan_queue", "sync_state", "legacy_todos", "pending_wearable_sync", "audio_bookmarks", "bookmark_photos", "sync_attachment_download_failures")
    }

    override fun e(): c1_2 {
        return AppDatabaseOpenHelper(this)
    }

    /**
     * The specs map passed in is ignored and a new empty list is returned each time.
     */
    override fun c(autoMigrationSpecs: LinkedHashMap<KClass<*>, Any>): List<Any> {
        return ArrayList()
    }

    override fun i(): Set<KClass<*>> {
        return LinkedHashSet()
    }

    /**
     * Holds one entry per DAO accessor, seventeen in all, each mapping a DAO class to the list its
     * Converters class reports. A new DAO needs an entry here as well as a field and an override.
     */
    override fun j(): LinkedHashMap<KClass<*>, List<KClass<*>>> {
        val map = LinkedHashMap<KClass<*>, List<KClass<*>>>()
        map.put(ChatDao::class, ChatConverters.getRequiredConverters())
        map.put(CollectionDao::class, CollectionConverters.getRequiredConverters())
        map.put(ChatItemDao::class, ChatItemConverters.getRequiredConverters())
        map.put(FolderDao::class, FolderConverters.getRequiredConverters())
        map.put(AudioSummaryDao::class, AudioSummaryConverters.getRequiredConverters())
        map.put(SyncStateDao::class, SyncStateConverters.getRequiredConverters())
        map.put(TodoMappingDao::class, TodoMappingConverters.getRequiredConverters())
        map.put(ExternalSessionDao::class, ExternalSessionConverters.getRequiredConverters())
        map.put(DocumentDao::class, DocumentConverters.getRequiredConverters())
        map.put(PendingWearableSyncDao::class, PendingWearableSyncConverters.getRequiredConverters())
        map.put(ContextSummaryDao::class, ContextSummaryConverters.getRequiredConverters())
        map.put(AudioBookmarkDao::class, AudioBookmarkConverters.getRequiredConverters())
        map.put(BookmarkPhotoDao::class, BookmarkPhotoConverters.getRequiredConverters())
        map.put(ConversationMessageDao::class, ConversationMessageConverters.getRequiredConverters())
        map.put(LegacyTodoDao::class, LegacyTodoConverters.getRequiredConverters())
        map.put(SyncMetadataDao::class, SyncMetadataConverters.getRequiredConverters())
        map.put(SearchSessionDao::class, SearchSessionConverters.getRequiredConverters())
        return map
    }

    // Clears every table, blocking until done; refused inside a suspending transaction.
    override fun b() {
        // Same 21 names as in d(); keep the two lists identical.
        val tableNames = arrayOf("documents", "chat_items", "conversation_messages", "context_summaries", "collections", "collection_note_relations", "folders", "todo_mappings", "search_sessions", "search_session_messages", "search_conversation_messages", "audio_summaries", "external_sessions", "sync_metadata", "sync_orphan_queue", "sync_state", "legacy_todos", "pending_wearable_sync", "audio_bookmarks", "bookmark_photos", "sync_attachment_download_failures")
        a()
        // All three conditions must hold for the throw; if any is false, the clear runs.
        if (k() && !l() && i.get() != null) {
            throw IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.")
        }
        j0_2.e(v0_2(this, tableNames, null))
    }

    companion object {
        @JvmField
        val DEFAULT_ID: Int = 0
    }
}
