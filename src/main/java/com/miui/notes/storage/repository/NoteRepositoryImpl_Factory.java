package com.miui.notes.storage.repository;

import com.miui.notes.storage.AppDatabase;
import com.miui.notes.storage.dao.NoteDao;
import com.miui.notes.storage.dao.SyncMetadataDao;

import dagger.internal.Provider;

public final class NoteRepositoryImpl_Factory implements Provider<NoteRepositoryImpl> {
  /**
   * The field order differs from the folder factory: here the note DAO comes first and the
   * database fifth, following this repository's constructor.
   */
  private final Provider<NoteDao> noteDaoProvider;

  private final Provider<SyncMetadataDao> syncMetadataDaoProvider;

  private final Provider<TodoSyncService> todoSyncServiceProvider;

  private final Provider<SyncTrigger> syncTriggerProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<NoteChangeNotifier> noteChangeNotifierProvider;

  /**
   * Provider fields are final and set once in the constructor, so a factory cannot be rewired
   * after create.
   */
  private final Provider<LegacyCascadeDeleteService> legacyCascadeDeleteServiceProvider;

  private NoteRepositoryImpl_Factory(Provider<NoteDao> noteDaoProvider,
      Provider<SyncMetadataDao> syncMetadataDaoProvider,
      Provider<TodoSyncService> todoSyncServiceProvider,
      Provider<SyncTrigger> syncTriggerProvider, Provider<AppDatabase> databaseProvider,
      Provider<NoteChangeNotifier> noteChangeNotifierProvider,
      Provider<LegacyCascadeDeleteService> legacyCascadeDeleteServiceProvider) {
    this.noteDaoProvider = noteDaoProvider;
    this.syncMetadataDaoProvider = syncMetadataDaoProvider;
    this.todoSyncServiceProvider = todoSyncServiceProvider;
    this.syncTriggerProvider = syncTriggerProvider;
    this.databaseProvider = databaseProvider;
    this.noteChangeNotifierProvider = noteChangeNotifierProvider;
    this.legacyCascadeDeleteServiceProvider = legacyCascadeDeleteServiceProvider;
  }

  @Override
  public NoteRepositoryImpl get() {
    // Java evaluates these arguments left to right, so the note DAO is obtained before the
    // database; if any get throws, construction stops.
    return newInstance(noteDaoProvider.get(), syncMetadataDaoProvider.get(), todoSyncServiceProvider.get(), syncTriggerProvider.get(), databaseProvider.get(), noteChangeNotifierProvider.get(), legacyCascadeDeleteServiceProvider.get());
  }

  public static NoteRepositoryImpl_Factory create(Provider<NoteDao> noteDaoProvider,
      Provider<SyncMetadataDao> syncMetadataDaoProvider,
      Provider<TodoSyncService> todoSyncServiceProvider,
      Provider<SyncTrigger> syncTriggerProvider, Provider<AppDatabase> databaseProvider,
      Provider<NoteChangeNotifier> noteChangeNotifierProvider,
      Provider<LegacyCascadeDeleteService> legacyCascadeDeleteServiceProvider) {
    return new NoteRepositoryImpl_Factory(noteDaoProvider, syncMetadataDaoProvider, todoSyncServiceProvider, syncTriggerProvider, databaseProvider, noteChangeNotifierProvider, legacyCascadeDeleteServiceProvider);
  }

  /**
   * Lets callers build the repository without providers; the seven arguments reach the constructor
   * unchanged and in the same order.
   */
  public static NoteRepositoryImpl newInstance(NoteDao noteDao, SyncMetadataDao syncMetadataDao,
      TodoSyncService todoSyncService, SyncTrigger syncTrigger, AppDatabase database,
      NoteChangeNotifier noteChangeNotifier,
      LegacyCascadeDeleteService legacyCascadeDeleteService) {
    return new NoteRepositoryImpl(noteDao, syncMetadataDao, todoSyncService, syncTrigger, database, noteChangeNotifier, legacyCascadeDeleteService);
  }
}
