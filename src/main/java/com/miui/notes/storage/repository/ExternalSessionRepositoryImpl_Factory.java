package com.miui.notes.storage.repository;

import com.miui.notes.storage.dao.ExternalSessionDao;

import ln.d_2;

/**
 * Every get() asks the provider for a dao and builds a new repository; no instance is cached here.
 */
public final class ExternalSessionRepositoryImpl_Factory implements d_2<ExternalSessionRepositoryImpl> {
  private final d_2<ExternalSessionDao> daoProvider;

  private ExternalSessionRepositoryImpl_Factory(d_2<ExternalSessionDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public ExternalSessionRepositoryImpl get() {
    return newInstance(daoProvider.get());
  }

  public static ExternalSessionRepositoryImpl_Factory create(
      d_2<ExternalSessionDao> daoProvider) {
    return new ExternalSessionRepositoryImpl_Factory(daoProvider);
  }

  /**
   * Builds the repository straight from a dao, without going through a provider.
   */
  public static ExternalSessionRepositoryImpl newInstance(ExternalSessionDao dao) {
    return new ExternalSessionRepositoryImpl(dao);
  }
}
