/*
 * Supplies ReceiveBroadcastMessageUseCaseImp to Dagger from an ApiProxy and a SettingsManager. The
 * constructor keeps both providers, get() resolves them at call time, and newInstance passes them
 * to the use case constructor.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.service.verification.ApiProxy;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReceiveBroadcastMessageUseCaseImp_Factory implements Factory<ReceiveBroadcastMessageUseCaseImp> {
  private final Provider<ApiProxy> apiProxyProvider;

  /**
   * Provider of the SettingsManager, passed on under the name sm.
   */
  private final Provider<SettingsManager> smProvider;

  public ReceiveBroadcastMessageUseCaseImp_Factory(Provider<ApiProxy> apiProxyProvider,
      Provider<SettingsManager> smProvider) {
    this.apiProxyProvider = apiProxyProvider;
    this.smProvider = smProvider;
  }

  @Override
  public ReceiveBroadcastMessageUseCaseImp get() {
    // ApiProxy is requested before SettingsManager, and a new use case is built on each call.
    return newInstance(apiProxyProvider.get(), smProvider.get());
  }

  /**
   * Static entry point that keeps the two providers unresolved until get().
   */
  public static ReceiveBroadcastMessageUseCaseImp_Factory create(
      Provider<ApiProxy> apiProxyProvider, Provider<SettingsManager> smProvider) {
    return new ReceiveBroadcastMessageUseCaseImp_Factory(apiProxyProvider, smProvider);
  }

  /**
   * The argument order must match the use case constructor, ApiProxy first and then
   * SettingsManager.
   */
  public static ReceiveBroadcastMessageUseCaseImp newInstance(ApiProxy apiProxy,
      SettingsManager sm) {
    return new ReceiveBroadcastMessageUseCaseImp(apiProxy, sm);
  }
}
