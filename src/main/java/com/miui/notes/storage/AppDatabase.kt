/*
 * Declares the Room database as an abstract RoomDatabase with fourteen DAO accessors and an empty
 * companion object. Callers get every DAO through these methods. AppDatabase_Impl answers each one
 * with a lazily built instance bound to that database, so repeated calls on one database return
 * the same DAO object.
 */
package com.miui.notes.storage

import androidx.room.RoomDatabase

import com.miui.notes.storage.dao.AudioSummaryDao
import com.miui.notes.storage.dao.ChatHistoryDao
import com.miui.notes.storage.dao.CollectionDao
import com.miui.notes.storage.dao.ExternalSessionDao
import com.miui.notes.storage.dao.ContextSummaryDao
import com.miui.notes.storage.dao.ConversationMessageDao
import com.miui.notes.storage.dao.FolderDao
import com.miui.notes.storage.dao.NoteDao
import com.miui.notes.storage.dao.PendingWearableSyncDao
import com.miui.notes.storage.dao.SearchSessionDao
import com.miui.notes.storage.dao.SyncMetadataDao
import com.miui.notes.storage.dao.SyncOrphanDao
import com.miui.notes.storage.dao.SyncStateDao
import com.miui.notes.storage.dao.TodoMappingDao

/**
 * Every DAO accessor here is abstract; AppDatabase_Impl overrides all of them, so a DAO added
 * here needs an override there too.
 */
abstract class AppDatabase : RoomDatabase() {
    /**
     * The accessors are declared in the same order as the keys in
     * getRequiredTypeConverterClasses(), which makes a missing entry there easy to spot.
     */
    abstract fun chatHistoryDao(): ChatHistoryDao

    abstract fun collectionDao(): CollectionDao

    abstract fun contextSummaryDao(): ContextSummaryDao

    abstract fun externalSessionDao(): ExternalSessionDao

    abstract fun noteDao(): NoteDao

    abstract fun syncMetadataDao(): SyncMetadataDao

    abstract fun syncOrphanDao(): SyncOrphanDao

    abstract fun syncStateDao(): SyncStateDao

    abstract fun audioSummaryDao(): AudioSummaryDao

    abstract fun todoMappingDao(): TodoMappingDao

    abstract fun searchSessionDao(): SearchSessionDao

    abstract fun folderDao(): FolderDao

    abstract fun conversationMessageDao(): ConversationMessageDao

    abstract fun pendingWearableSyncDao(): PendingWearableSyncDao

    companion object
}
