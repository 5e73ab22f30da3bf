/*
 * Dagger factory for GetAppVersionUseCaseImp. get() requests a SettingsManager from the provider
 * each time and hands it to newInstance, which just calls the constructor. Nothing is
 * field-injected afterwards, so that argument is the only dependency set.
 */
package com.evsania.s4h.domain.appVersion.imp;

import com.evsania.s4h.dispatch.SettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAppVersionUseCaseImp_Factory implements Factory<GetAppVersionUseCaseImp> {
  private final Provider<SettingsManager> settingsManagerProvider;

  public GetAppVersionUseCaseImp_Factory(Provider<SettingsManager> settingsManagerProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public GetAppVersionUseCaseImp get() {
    return newInstance(settingsManagerProvider.get());
  }

  public static GetAppVersionUseCaseImp_Factory create(
      Provider<SettingsManager> settingsManagerProvider) {
    return new GetAppVersionUseCaseImp_Factory(settingsManagerProvider);
  }

  public static GetAppVersionUseCaseImp newInstance(SettingsManager settingsManager) {
    return new GetAppVersionUseCaseImp(settingsManager);
  }
}
