/*
 * Dagger member injector that sets the settingsManager field of a WellbeingAdapterDelegate. The
 * constructor or create holds a provider. Every injectMembers call gets a SettingsManager from it
 * and passes it to the static injectSettingsManager. injectSettingsManager is usable on its own
 * when an instance is already at hand and no provider is involved.
 */
package com.evsania.s4h.views.adapter.delegates;

import com.evsania.s4h.dispatch.SettingsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WellbeingAdapterDelegate_MembersInjector implements MembersInjector<WellbeingAdapterDelegate> {
  private final Provider<SettingsManager> settingsManagerProvider;

  public WellbeingAdapterDelegate_MembersInjector(
      Provider<SettingsManager> settingsManagerProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
  }

  public static MembersInjector<WellbeingAdapterDelegate> create(
      Provider<SettingsManager> settingsManagerProvider) {
    return new WellbeingAdapterDelegate_MembersInjector(settingsManagerProvider);
  }

  @Override
  public void injectMembers(WellbeingAdapterDelegate instance) {
    injectSettingsManager(instance, settingsManagerProvider.get());
  }

  public static void injectSettingsManager(WellbeingAdapterDelegate instance,
      SettingsManager settingsManager) {
    instance.settingsManager = settingsManager;
  }
}
