/*
 * Dagger member injector that sets the settingsManager field of a CheckInOutAdapterDelegate. The
 * constructor or create stores a provider. Each call to injectMembers asks that provider for a
 * SettingsManager and passes it to the static injectSettingsManager. injectSettingsManager can
 * also be called directly to assign an instance without a provider.
 */
package com.evsania.s4h.views.adapter.delegates;

import com.evsania.s4h.dispatch.SettingsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckInOutAdapterDelegate_MembersInjector implements MembersInjector<CheckInOutAdapterDelegate> {
  private final Provider<SettingsManager> settingsManagerProvider;

  public CheckInOutAdapterDelegate_MembersInjector(
      Provider<SettingsManager> settingsManagerProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
  }

  public static MembersInjector<CheckInOutAdapterDelegate> create(
      Provider<SettingsManager> settingsManagerProvider) {
    return new CheckInOutAdapterDelegate_MembersInjector(settingsManagerProvider);
  }

  @Override
  public void injectMembers(CheckInOutAdapterDelegate instance) {
    injectSettingsManager(instance, settingsManagerProvider.get());
  }

  public static void injectSettingsManager(CheckInOutAdapterDelegate instance,
      SettingsManager settingsManager) {
    instance.settingsManager = settingsManager;
  }
}
