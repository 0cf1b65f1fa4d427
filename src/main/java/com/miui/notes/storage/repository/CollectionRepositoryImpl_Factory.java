/*
 * Builds CollectionRepositoryImpl objects for Dagger from a CollectionDao provider: create wraps
 * the provider, and each get pulls a DAO and hands it to newInstance, which runs the constructor.
 */
package com.miui.notes.storage.repository;

import com.miui.notes.storage.dao.CollectionDao;

import dagger.internal.Provider;

public final class CollectionRepositoryImpl_Factory implements Provider<CollectionRepositoryImpl> {
  private final Provider<CollectionDao> collectionDaoProvider;

  private CollectionRepositoryImpl_Factory(Provider<CollectionDao> collectionDaoProvider) {
    this.collectionDaoProvider = collectionDaoProvider;
  }

  @Override
  public CollectionRepositoryImpl get() {
    // The DAO is fetched when get is called, not when the factory is made, and a new repository is
    // built on every call.
    return newInstance(collectionDaoProvider.get());
  }

  public static CollectionRepositoryImpl_Factory create(
      Provider<CollectionDao> collectionDaoProvider) {
    return new CollectionRepositoryImpl_Factory(collectionDaoProvider);
  }

  public static CollectionRepositoryImpl newInstance(CollectionDao collectionDao) {
    return new CollectionRepositoryImpl(collectionDao);
  }
}
