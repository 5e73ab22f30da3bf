/*
 * Supplies SaveBroadcastMessageUseCaseImp objects to Dagger: the factory keeps a provider for the
 * BroadcastMessagesDao and, on each get, asks it for a DAO and hands that to newInstance. create
 * wraps a provider in a new factory, and newInstance lets callers build the use case from a DAO
 * they already hold.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import com.evsania.s4h.data.db.dao.BroadcastMessagesDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SaveBroadcastMessageUseCaseImp_Factory implements Factory<SaveBroadcastMessageUseCaseImp> {
  private final Provider<BroadcastMessagesDao> broadcastMessagesDaoProvider;

  public SaveBroadcastMessageUseCaseImp_Factory(
      Provider<BroadcastMessagesDao> broadcastMessagesDaoProvider) {
    this.broadcastMessagesDaoProvider = broadcastMessagesDaoProvider;
  }

  @Override
  public SaveBroadcastMessageUseCaseImp get() {
    // A fresh use case is built on every call; whether the DAO is shared depends on what the
    // provider returns.
    return newInstance(
        broadcastMessagesDaoProvider.get());
  }

  public static SaveBroadcastMessageUseCaseImp_Factory create(
      Provider<BroadcastMessagesDao> broadcastMessagesDaoProvider) {
    return new SaveBroadcastMessageUseCaseImp_Factory(broadcastMessagesDaoProvider);
  }

  /** Proxies {@link SaveBroadcastMessageUseCaseImp#SaveBroadcastMessageUseCaseImp(BroadcastMessagesDao)}. */
  public static SaveBroadcastMessageUseCaseImp newInstance(BroadcastMessagesDao broadcastMessagesDao) {
    return new SaveBroadcastMessageUseCaseImp(broadcastMessagesDao);
  }
}
