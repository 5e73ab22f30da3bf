/*
 * Dagger provider for ShareLocationSettingsInteractorImp, whose only dependency is a
 * SettingsManager; get queries the stored Provider each time and passes the result to newInstance.
 */
package com.evsania.s4h.domain.shareLocation.imp;

import com.evsania.s4h.dispatch.SettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareLocationSettingsInteractorImp_Factory implements Factory<ShareLocationSettingsInteractorImp> {
  private final Provider<SettingsManager> settingsManagerProvider;

  public ShareLocationSettingsInteractorImp_Factory(
    Provider<SettingsManager> settingsManagerProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public ShareLocationSettingsInteractorImp get() {
    // The SettingsManager is resolved at call time, so each get yields a new interactor around
    // whatever instance the Provider returns.
    return newInstance(settingsManagerProvider.get());
  }

  public static ShareLocationSettingsInteractorImp_Factory create(
    Provider<SettingsManager> settingsManagerProvider) {
    return new ShareLocationSettingsInteractorImp_Factory(settingsManagerProvider);
  }

  /**
   * Builds the interactor straight from an existing SettingsManager, without any Provider.
   */
  public static ShareLocationSettingsInteractorImp newInstance(SettingsManager settingsManager) {
    return new ShareLocationSettingsInteractorImp(settingsManager);
  }
}
