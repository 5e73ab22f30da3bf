/*
 * Dagger member injector that sets the settingsManager field of a FingerprintAdapterDelegate. The
 * constructor or create keeps a provider. Each injectMembers call fetches a SettingsManager from
 * it and hands it to the static injectSettingsManager. injectSettingsManager may also be called on
 * its own to assign an instance without a provider.
 */
package com.evsania.s4h.views.adapter.delegates;

import com.evsania.s4h.dispatch.SettingsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FingerprintAdapterDelegate_MembersInjector implements MembersInjector<FingerprintAdapterDelegate> {
  private final Provider<SettingsManager> settingsManagerProvider;

  public FingerprintAdapterDelegate_MembersInjector(
      Provider<SettingsManager> settingsManagerProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
  }

  public static MembersInjector<FingerprintAdapterDelegate> create(
      Provider<SettingsManager> settingsManagerProvider) {
    return new FingerprintAdapterDelegate_MembersInjector(settingsManagerProvider);
  }

  @Override
  public void injectMembers(FingerprintAdapterDelegate instance) {
    injectSettingsManager(instance, settingsManagerProvider.get());
  }

  public static void injectSettingsManager(FingerprintAdapterDelegate instance,
      SettingsManager settingsManager) {
    instance.settingsManager = settingsManager;
  }
}
