/*
 * Builds two Room databases and exposes each DAO from them as an app-wide singleton. Consumers
 * inject DAOs directly, and each DAO provider pulls its database, so the database is built once on
 * first demand. AppDatabase, in the "ai_agentic_db" file, backs most DAOs. SafeGuardDatabase, in
 * the separate "safeguard_db" file, backs only NoteSnapshotDao. Because the two have different
 * migration policies, where a DAO comes from decides whether its data survives a schema change.
 */
package com.miui.notes.storage.di

import android.content.Context
import androidx.room.Room
import com.miui.notes.storage.ALL_MIGRATIONS
import com.miui.notes.storage.AppDatabase
import com.miui.notes.storage.ConfigRepositoryImpl
import com.miui.notes.storage.SafeGuardDatabase
import com.miui.notes.storage.dao.AudioSummaryDao
import com.miui.notes.storage.dao.ChatHistoryDao
import com.miui.notes.storage.dao.CollectionDao
import com.miui.notes.storage.dao.ContextSummaryDao
import com.miui.notes.storage.dao.ConversationMessageDao
import com.miui.notes.storage.dao.ExternalSessionDao
import com.miui.notes.storage.dao.FolderDao
import com.miui.notes.storage.dao.NoteDao
import com.miui.notes.storage.dao.NoteSnapshotDao
import com.miui.notes.storage.dao.SearchSessionDao
import com.miui.notes.storage.dao.SyncMetadataDao
import com.miui.notes.storage.dao.SyncOrphanDao
import com.miui.notes.storage.dao.SyncStateDao
import com.miui.notes.storage.dao.TodoMappingDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object StorageModule {

    /**
     * build() does not open the file: Room opens it, and runs any migrations, on the first query
     * through a DAO.
     */
    @Provides
    @Singleton
    fun provideAppDatabase(
        @ApplicationContext context: Context
    ): AppDatabase {
        return Room.databaseBuilder(
            context,
            AppDatabase::class.java,
            "ai_agentic_db"
        ).apply {
            // Room chains these migrations from the stored schema version to the current one. With
            // no path and no destructive fallback, opening the database throws instead of wiping
            // user data.
            addMigrations(*ALL_MIGRATIONS)
        }
        .enableMultiInstanceInvalidation()
        .build()
    }

    /**
     * Each DAO provider returns the DAO from the singleton database, so every DAO shares that
     * database's connection and transactions.
     */
    @Provides
    @Singleton
    fun provideSearchSessionDao(database: AppDatabase): SearchSessionDao {
        return database.searchSessionDao()
    }

    /**
     * This provider supplies the concrete ConfigRepositoryImpl that StorageBindModule binds to
     * ConfigRepository.
     */
    @Provides
    @Singleton
    fun provideConfigRepositoryImpl(
        @ApplicationContext context: Context
    ): ConfigRepositoryImpl {
        return ConfigRepositoryImpl(context)
    }

    @Provides
    @Singleton
    fun provideConversationMessageDao(database: AppDatabase): ConversationMessageDao {
        return database.conversationMessageDao()
    }

    @Provides
    @Singleton
    fun provideExternalSessionDao(database: AppDatabase): ExternalSessionDao {
        return database.externalSessionDao()
    }

    @Provides
    @Singleton
    fun provideNoteDao(database: AppDatabase): NoteDao {
        return database.noteDao()
    }

    @Provides
    @Singleton
    fun provideFolderDao(database: AppDatabase): FolderDao {
        return database.folderDao()
    }

    @Provides
    @Singleton
    fun provideCollectionDao(database: AppDatabase): CollectionDao {
        return database.collectionDao()
    }

    /**
     * Keeping snapshots in a separate file isolates them from AppDatabase's migrations and from
     * its destructive-reset policy.
     */
    @Provides
    @Singleton
    fun provideSafeGuardDatabase(
        @ApplicationContext context: Context
    ): SafeGuardDatabase {
        // fallbackToDestructiveMigration(true) drops all tables when no migration path exists, so
        // a version change silently empties this database rather than failing to open.
        return Room.databaseBuilder(
            context,
            SafeGuardDatabase::class.java,
            "safeguard_db"
        )
        .fallbackToDestructiveMigration(true)
        .build()
    }

    /**
     * This DAO is the only one taken from SafeGuardDatabase rather than AppDatabase.
     */
    @Provides
    @Singleton
    fun provideNoteSnapshotDao(database: SafeGuardDatabase): NoteSnapshotDao {
        return database.noteSnapshotDao()
    }

    @Provides
    @Singleton
    fun provideSyncMetadataDao(database: AppDatabase): SyncMetadataDao {
        return database.syncMetadataDao()
    }

    @Provides
    @Singleton
    fun provideSyncStateDao(database: AppDatabase): SyncStateDao {
        return database.syncStateDao()
    }

    @Provides
    @Singleton
    fun provideTodoMappingDao(database: AppDatabase): TodoMappingDao {
        return database.todoMappingDao()
    }

    @Provides
    @Singleton
    fun provideSyncOrphanDao(database: AppDatabase): SyncOrphanDao {
        return database.syncOrphanDao()
    }

    @Provides
    @Singleton
    fun provideAudioSummaryDao(database: AppDatabase): AudioSummaryDao {
        return database.audioSummaryDao()
    }

    @Provides
    @Singleton
    fun provideContextSummaryDao(database: AppDatabase): ContextSummaryDao {
        return database.contextSummaryDao()
    }

    @Provides
    @Singleton
    fun provideChatHistoryDao(database: AppDatabase): ChatHistoryDao {
        // All these DAO providers follow the same pattern, so a new DAO needs both an accessor on
        // AppDatabase and a provider like this one.
        return database.chatHistoryDao()
    }
}
