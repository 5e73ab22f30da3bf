/*
 * Supplies GetBroadcastMessageByIdUseCaseImp to Dagger. It keeps a provider for the broadcast
 * messages DAO and resolves it only when get() runs, then builds the use case through newInstance.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import com.evsania.s4h.data.db.dao.BroadcastMessagesDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetBroadcastMessageByIdUseCaseImp_Factory implements Factory<GetBroadcastMessageByIdUseCaseImp> {
  private final Provider<BroadcastMessagesDao> broadcastMessagesDaoProvider;

  public GetBroadcastMessageByIdUseCaseImp_Factory(
      Provider<BroadcastMessagesDao> broadcastMessagesDaoProvider) {
    this.broadcastMessagesDaoProvider = broadcastMessagesDaoProvider;
  }

  @Override
  public GetBroadcastMessageByIdUseCaseImp get() {
    // A new use case is built on each call. The DAO instance it receives depends on how the
    // provider is scoped.
    return newInstance(broadcastMessagesDaoProvider.get());
  }

  public static GetBroadcastMessageByIdUseCaseImp_Factory create(
      Provider<BroadcastMessagesDao> broadcastMessagesDaoProvider) {
    return new GetBroadcastMessageByIdUseCaseImp_Factory(broadcastMessagesDaoProvider);
  }

  /**
   * Lets callers that already hold a DAO build the use case without any provider.
   */
  public static GetBroadcastMessageByIdUseCaseImp newInstance(
      BroadcastMessagesDao broadcastMessagesDao) {
    return new GetBroadcastMessageByIdUseCaseImp(broadcastMessagesDao);
  }
}
