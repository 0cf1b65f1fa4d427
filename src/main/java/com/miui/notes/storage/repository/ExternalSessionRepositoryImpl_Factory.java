/*
 * Supplies ExternalSessionRepositoryImpl instances to Dagger: create stores an ExternalSessionDao
 * provider, and get asks it for a DAO and passes that to newInstance.
 */
package com.miui.notes.storage.repository;

import com.miui.notes.storage.dao.ExternalSessionDao;

import dagger.internal.Provider;

public final class ExternalSessionRepositoryImpl_Factory implements Provider<ExternalSessionRepositoryImpl> {
  private final Provider<ExternalSessionDao> daoProvider;

  private ExternalSessionRepositoryImpl_Factory(Provider<ExternalSessionDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public ExternalSessionRepositoryImpl get() {
    return newInstance(daoProvider.get());
  }

  public static ExternalSessionRepositoryImpl_Factory create(
      Provider<ExternalSessionDao> daoProvider) {
    return new ExternalSessionRepositoryImpl_Factory(daoProvider);
  }

  /**
   * Callable directly without any provider, for example with a hand-built DAO; it returns a new
   * repository on each call.
   */
  public static ExternalSessionRepositoryImpl newInstance(ExternalSessionDao dao) {
    return new ExternalSessionRepositoryImpl(dao);
  }
}
