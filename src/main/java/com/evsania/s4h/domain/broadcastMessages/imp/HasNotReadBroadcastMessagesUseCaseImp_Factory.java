/*
 * Supplies HasNotReadBroadcastMessagesUseCaseImp to Dagger. The constructor stores a provider for
 * the broadcast messages DAO, and get() resolves it and passes the result to newInstance, which
 * calls the use case constructor.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import com.evsania.s4h.data.db.dao.BroadcastMessagesDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HasNotReadBroadcastMessagesUseCaseImp_Factory implements Factory<HasNotReadBroadcastMessagesUseCaseImp> {
  private final Provider<BroadcastMessagesDao> broadcastMessagesDaoProvider;

  public HasNotReadBroadcastMessagesUseCaseImp_Factory(
      Provider<BroadcastMessagesDao> broadcastMessagesDaoProvider) {
    // Only the provider is stored, so creating the factory resolves nothing.
    this.broadcastMessagesDaoProvider = broadcastMessagesDaoProvider;
  }

  @Override
  public HasNotReadBroadcastMessagesUseCaseImp get() {
    // A new use case is built on each call, with whatever DAO the provider returns at that moment.
    return newInstance(broadcastMessagesDaoProvider.get());
  }

  public static HasNotReadBroadcastMessagesUseCaseImp_Factory create(
      Provider<BroadcastMessagesDao> broadcastMessagesDaoProvider) {
    return new HasNotReadBroadcastMessagesUseCaseImp_Factory(broadcastMessagesDaoProvider);
  }

  /**
   * Builds the use case from an already resolved DAO, with no provider involved.
   */
  public static HasNotReadBroadcastMessagesUseCaseImp newInstance(
      BroadcastMessagesDao broadcastMessagesDao) {
    return new HasNotReadBroadcastMessagesUseCaseImp(broadcastMessagesDao);
  }
}
