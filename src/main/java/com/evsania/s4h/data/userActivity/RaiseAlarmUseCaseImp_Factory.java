/*
 * Builds RaiseAlarmUseCaseImp for Dagger from an ApiProxy, a SettingsManager and a
 * ResourceManager, with the ApiProxy provider held under the name proxyProvider. The providers are
 * fixed at construction or through create. get() reads each provider once, in that order, and
 * passes the results to newInstance, which is the single place in this class that calls the use
 * case constructor.
 */
package com.evsania.s4h.data.userActivity;

import com.evsania.s4h.di.ResourceManager;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.service.verification.ApiProxy;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RaiseAlarmUseCaseImp_Factory implements Factory<RaiseAlarmUseCaseImp> {
  private final Provider<ApiProxy> proxyProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  public RaiseAlarmUseCaseImp_Factory(Provider<ApiProxy> proxyProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    this.proxyProvider = proxyProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public RaiseAlarmUseCaseImp get() {
    // Every call asks each provider again, so a new RaiseAlarmUseCaseImp is built per call.
    return newInstance(proxyProvider.get(), settingsManagerProvider.get(), resourceManagerProvider.get());
  }

  public static RaiseAlarmUseCaseImp_Factory create(Provider<ApiProxy> proxyProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    return new RaiseAlarmUseCaseImp_Factory(proxyProvider, settingsManagerProvider, resourceManagerProvider);
  }

  public static RaiseAlarmUseCaseImp newInstance(ApiProxy proxy, SettingsManager settingsManager,
      ResourceManager resourceManager) {
    return new RaiseAlarmUseCaseImp(proxy, settingsManager, resourceManager);
  }
}
