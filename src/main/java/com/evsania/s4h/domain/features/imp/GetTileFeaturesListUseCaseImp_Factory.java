/*
 * Supplies GetTileFeaturesListUseCaseImp objects to Dagger from a single SettingsManager provider:
 * get asks the provider for a value and passes it to newInstance, which calls the constructor,
 * while create wraps a provider in a new factory.
 */
package com.evsania.s4h.domain.features.imp;

import com.evsania.s4h.dispatch.SettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetTileFeaturesListUseCaseImp_Factory implements Factory<GetTileFeaturesListUseCaseImp> {
  private final Provider<SettingsManager> settingsManagerProvider;

  public GetTileFeaturesListUseCaseImp_Factory(Provider<SettingsManager> settingsManagerProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public GetTileFeaturesListUseCaseImp get() {
    // A new use case is built on every call; the settings object may be shared, depending on the
    // provider.
    return newInstance(
        settingsManagerProvider.get());
  }

  public static GetTileFeaturesListUseCaseImp_Factory create(
      Provider<SettingsManager> settingsManagerProvider) {
    return new GetTileFeaturesListUseCaseImp_Factory(settingsManagerProvider);
  }

  /** Proxies {@link GetTileFeaturesListUseCaseImp#GetTileFeaturesListUseCaseImp(SettingsManager)}. */
  public static GetTileFeaturesListUseCaseImp newInstance(
      SettingsManager settingsManager) {
    return new GetTileFeaturesListUseCaseImp(settingsManager);
  }
}
