package com.miui.notes.storage.repository;

import com.miui.notes.storage.dao.CollectionDao;

import ln.d_2;

/**
 * Every get() asks the provider for a dao and builds a new repository; this factory never caches
 * an instance.
 */
public final class CollectionRepositoryImpl_Factory implements d_2<CollectionRepositoryImpl> {
  private final d_2<CollectionDao> collectionDaoProvider;

  private CollectionRepositoryImpl_Factory(d_2<CollectionDao> collectionDaoProvider) {
    this.collectionDaoProvider = collectionDaoProvider;
  }

  @Override
  public CollectionRepositoryImpl get() {
    return newInstance(collectionDaoProvider.get());
  }

  public static CollectionRepositoryImpl_Factory create(
      d_2<CollectionDao> collectionDaoProvider) {
    return new CollectionRepositoryImpl_Factory(collectionDaoProvider);
  }

  /**
   * Builds the repository straight from a dao, without going through a provider.
   */
  public static CollectionRepositoryImpl newInstance(CollectionDao collectionDao) {
    return new CollectionRepositoryImpl(collectionDao);
  }
}
