/*
 * Fills the pushBroadcastMessagesScenario and settingsManager fields of a
 * RemoteControlHandlersBuilder from two Providers. injectMembers asks each provider for a value on
 * every call and sets the scenario before the settings manager. The static inject methods can also
 * be called on their own with ready values.
 */
package com.evsania.s4h.system.remote_control;

import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.domain.broadcastMessages.PushBroadcastMessagesScenario;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RemoteControlHandlersBuilder_MembersInjector implements MembersInjector<RemoteControlHandlersBuilder> {
  private final Provider<PushBroadcastMessagesScenario> pushBroadcastMessagesScenarioProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  public RemoteControlHandlersBuilder_MembersInjector(Provider<PushBroadcastMessagesScenario> pushBroadcastMessagesScenarioProvider, Provider<SettingsManager> settingsManagerProvider) {
    this.pushBroadcastMessagesScenarioProvider = pushBroadcastMessagesScenarioProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  public static MembersInjector<RemoteControlHandlersBuilder> create(Provider<PushBroadcastMessagesScenario> pushBroadcastMessagesScenarioProvider, Provider<SettingsManager> settingsManagerProvider) {
    return new RemoteControlHandlersBuilder_MembersInjector(pushBroadcastMessagesScenarioProvider, settingsManagerProvider);
  }

  @Override
  public void injectMembers(RemoteControlHandlersBuilder instance) {
    injectPushBroadcastMessagesScenario(instance, pushBroadcastMessagesScenarioProvider.get());
    injectSettingsManager(instance, settingsManagerProvider.get());
  }

  /**
   * Takes Object and casts it, so passing anything other than a RemoteControlHandlersBuilder
   * throws ClassCastException.
   */
  public static void injectPushBroadcastMessagesScenario(Object instance,
      PushBroadcastMessagesScenario pushBroadcastMessagesScenario) {
    ((RemoteControlHandlersBuilder) instance).pushBroadcastMessagesScenario = pushBroadcastMessagesScenario;
  }

  /**
   * Same cast rule as above. The field is assigned directly, so it must be visible from this
   * package.
   */
  public static void injectSettingsManager(Object instance,
      SettingsManager settingsManager) {
    ((RemoteControlHandlersBuilder) instance).settingsManager = settingsManager;
  }
}
