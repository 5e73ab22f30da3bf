/*
 * Dagger factory for GetAppVersionUseCaseImpMock. get() asks the provider for a SettingsManager on
 * each call and passes it to newInstance, which only calls the constructor. No field injection
 * follows, so that constructor argument is the only dependency supplied here.
 */
package com.evsania.s4h.domain.appVersion.imp;

import com.evsania.s4h.dispatch.SettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAppVersionUseCaseImpMock_Factory implements Factory<GetAppVersionUseCaseImpMock> {
  private final Provider<SettingsManager> settingsManagerProvider;

  public GetAppVersionUseCaseImpMock_Factory(Provider<SettingsManager> settingsManagerProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public GetAppVersionUseCaseImpMock get() {
    return newInstance(settingsManagerProvider.get());
  }

  public static GetAppVersionUseCaseImpMock_Factory create(
      Provider<SettingsManager> settingsManagerProvider) {
    return new GetAppVersionUseCaseImpMock_Factory(settingsManagerProvider);
  }

  public static GetAppVersionUseCaseImpMock newInstance(SettingsManager settingsManager) {
    return new GetAppVersionUseCaseImpMock(settingsManager);
  }
}
