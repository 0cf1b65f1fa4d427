package com.miui.notes.storage

import a2.w0_2

import um.AudioBookmarkDao
import um.AudioSummaryDao
import um.BookmarkPhotoDao
import um.ChatDao
import um.ChatItemDao
import um.CollectionDao
import um.ContextSummaryDao
import um.ConversationMessageDao
import um.DocumentDao
import um.ExternalSessionDao
import um.FolderDao
import um.LegacyTodoDao
import um.PendingWearableSyncDao
import um.SearchSessionDao
import um.SyncMetadataDao
import um.SyncStateDao
import um.TodoMappingDao

/**
 * Every DAO accessor here is abstract; AppDatabase_Impl overrides all seventeen, so a DAO added
 * here needs an override there too.
 */
abstract class AppDatabase : w0_2() {
    abstract fun getChatDao(): ChatDao

    abstract fun getChatItemDao(): ChatItemDao

    abstract fun getCollectionDao(): CollectionDao

    abstract fun getContextSummaryDao(): ContextSummaryDao

    abstract fun getConversationMessageDao(): ConversationMessageDao

    abstract fun getDocumentDao(): DocumentDao

    abstract fun getExternalSessionDao(): ExternalSessionDao

    abstract fun getFolderDao(): FolderDao

    abstract fun getLegacyTodoDao(): LegacyTodoDao

    abstract fun getPendingWearableSyncDao(): PendingWearableSyncDao

    abstract fun getSearchSessionDao(): SearchSessionDao

    abstract fun getSyncMetadataDao(): SyncMetadataDao

    abstract fun getSyncStateDao(): SyncStateDao

    /**
     * These four accessors have no get prefix, unlike the others; callers must use the names
     * exactly as declared.
     */
    abstract fun audioBookmarkDao(): AudioBookmarkDao

    abstract fun audioSummaryDao(): AudioSummaryDao

    abstract fun bookmarkPhotoDao(): BookmarkPhotoDao

    abstract fun todoMappingDao(): TodoMappingDao

    companion object
}
