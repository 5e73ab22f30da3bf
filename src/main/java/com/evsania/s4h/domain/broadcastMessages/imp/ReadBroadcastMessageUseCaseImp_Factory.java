/*
 * Supplies ReadBroadcastMessageUseCaseImp to Dagger. The constructor stores a provider for the
 * broadcast messages DAO, get() resolves it, and newInstance passes the DAO to the use case
 * constructor.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import com.evsania.s4h.data.db.dao.BroadcastMessagesDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReadBroadcastMessageUseCaseImp_Factory implements Factory<ReadBroadcastMessageUseCaseImp> {
  private final Provider<BroadcastMessagesDao> broadcastMessagesDaoProvider;

  public ReadBroadcastMessageUseCaseImp_Factory(
      Provider<BroadcastMessagesDao> broadcastMessagesDaoProvider) {
    // Only the provider is kept, so no DAO is resolved at this point.
    this.broadcastMessagesDaoProvider = broadcastMessagesDaoProvider;
  }

  @Override
  public ReadBroadcastMessageUseCaseImp get() {
    // A new use case is built on each call, with the DAO the provider returns at that moment.
    return newInstance(broadcastMessagesDaoProvider.get());
  }

  public static ReadBroadcastMessageUseCaseImp_Factory create(
      Provider<BroadcastMessagesDao> broadcastMessagesDaoProvider) {
    return new ReadBroadcastMessageUseCaseImp_Factory(broadcastMessagesDaoProvider);
  }

  /**
   * Lets code that already holds a DAO build the use case directly.
   */
  public static ReadBroadcastMessageUseCaseImp newInstance(
      BroadcastMessagesDao broadcastMessagesDao) {
    return new ReadBroadcastMessageUseCaseImp(broadcastMessagesDao);
  }
}
