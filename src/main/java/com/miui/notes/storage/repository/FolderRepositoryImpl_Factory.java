package com.miui.notes.storage.repository;

import com.miui.notes.storage.AppDatabase;
import com.miui.notes.storage.dao.FolderDao;
import com.miui.notes.storage.dao.NoteDao;
import com.miui.notes.storage.dao.SyncMetadataDao;

import dagger.internal.Provider;

public final class FolderRepositoryImpl_Factory implements Provider<FolderRepositoryImpl> {
  /**
   * The six provider fields are read only by get, which asks each one for its value in constructor
   * parameter order.
   */
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<FolderDao> folderDaoProvider;

  private final Provider<NoteDao> noteDaoProvider;

  private final Provider<SyncMetadataDao> syncMetadataDaoProvider;

  private final Provider<TodoSyncService> todoSyncServiceProvider;

  private final Provider<SyncTrigger> syncTriggerProvider;

  private FolderRepositoryImpl_Factory(Provider<AppDatabase> databaseProvider,
      Provider<FolderDao> folderDaoProvider, Provider<NoteDao> noteDaoProvider,
      Provider<SyncMetadataDao> syncMetadataDaoProvider,
      Provider<TodoSyncService> todoSyncServiceProvider,
      Provider<SyncTrigger> syncTriggerProvider) {
    this.databaseProvider = databaseProvider;
    this.folderDaoProvider = folderDaoProvider;
    this.noteDaoProvider = noteDaoProvider;
    this.syncMetadataDaoProvider = syncMetadataDaoProvider;
    this.todoSyncServiceProvider = todoSyncServiceProvider;
    this.syncTriggerProvider = syncTriggerProvider;
  }

  @Override
  public FolderRepositoryImpl get() {
    // Each provider is asked exactly once per call; if any of them throws, no repository is built.
    return newInstance(databaseProvider.get(), folderDaoProvider.get(), noteDaoProvider.get(), syncMetadataDaoProvider.get(), todoSyncServiceProvider.get(), syncTriggerProvider.get());
  }

  public static FolderRepositoryImpl_Factory create(Provider<AppDatabase> databaseProvider,
      Provider<FolderDao> folderDaoProvider, Provider<NoteDao> noteDaoProvider,
      Provider<SyncMetadataDao> syncMetadataDaoProvider,
      Provider<TodoSyncService> todoSyncServiceProvider,
      Provider<SyncTrigger> syncTriggerProvider) {
    return new FolderRepositoryImpl_Factory(databaseProvider, folderDaoProvider, noteDaoProvider, syncMetadataDaoProvider, todoSyncServiceProvider, syncTriggerProvider);
  }

  /**
   * Arguments go straight to the FolderRepositoryImpl constructor in this order, both from get and
   * from any direct caller.
   */
  public static FolderRepositoryImpl newInstance(AppDatabase database, FolderDao folderDao,
      NoteDao noteDao, SyncMetadataDao syncMetadataDao, TodoSyncService todoSyncService,
      SyncTrigger syncTrigger) {
    return new FolderRepositoryImpl(database, folderDao, noteDao, syncMetadataDao, todoSyncService, syncTrigger);
  }
}
