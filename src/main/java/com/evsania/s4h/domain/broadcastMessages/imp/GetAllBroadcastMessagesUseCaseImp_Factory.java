/*
 * Supplies GetAllBroadcastMessagesUseCaseImp to Dagger from two dependencies, the broadcast
 * messages DAO and the message converter. The constructor only keeps the two providers. get()
 * resolves them at call time, DAO first and then converter, and hands both to newInstance. Code
 * that already holds resolved values can call newInstance directly.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import com.evsania.s4h.data.db.dao.BroadcastMessagesDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAllBroadcastMessagesUseCaseImp_Factory implements Factory<GetAllBroadcastMessagesUseCaseImp> {
  private final Provider<BroadcastMessagesDao> broadcastMessagesDaoProvider;

  /**
   * The converter is itself supplied through a provider, so it can come from a factory such as
   * BroadcastMessageConverter_Factory.
   */
  private final Provider<BroadcastMessageConverter> broadcastMessageConverterProvider;

  public GetAllBroadcastMessagesUseCaseImp_Factory(
      Provider<BroadcastMessagesDao> broadcastMessagesDaoProvider,
      Provider<BroadcastMessageConverter> broadcastMessageConverterProvider) {
    this.broadcastMessagesDaoProvider = broadcastMessagesDaoProvider;
    this.broadcastMessageConverterProvider = broadcastMessageConverterProvider;
  }

  @Override
  public GetAllBroadcastMessagesUseCaseImp get() {
    // Any failure inside a provider surfaces here at get() time, not when the factory is created.
    // The DAO is requested before the converter.
    return newInstance(broadcastMessagesDaoProvider.get(), broadcastMessageConverterProvider.get());
  }

  /**
   * Static entry point that keeps providers rather than resolved values, so resolution is still
   * deferred until get().
   */
  public static GetAllBroadcastMessagesUseCaseImp_Factory create(
      Provider<BroadcastMessagesDao> broadcastMessagesDaoProvider,
      Provider<BroadcastMessageConverter> broadcastMessageConverterProvider) {
    return new GetAllBroadcastMessagesUseCaseImp_Factory(broadcastMessagesDaoProvider, broadcastMessageConverterProvider);
  }

  /**
   * The argument order must match the use case constructor, DAO first and then converter.
   */
  public static GetAllBroadcastMessagesUseCaseImp newInstance(
      BroadcastMessagesDao broadcastMessagesDao,
      BroadcastMessageConverter broadcastMessageConverter) {
    return new GetAllBroadcastMessagesUseCaseImp(broadcastMessagesDao, broadcastMessageConverter);
  }
}
