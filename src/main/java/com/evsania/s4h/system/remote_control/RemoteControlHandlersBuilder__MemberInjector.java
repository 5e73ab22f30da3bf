/*
 * Resolves PushBroadcastMessagesScenario and SettingsManager from the given Toothpick scope and
 * writes them into the matching fields of a RemoteControlHandlersBuilder, scenario first.
 */
package com.evsania.s4h.system.remote_control;

import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.domain.broadcastMessages.PushBroadcastMessagesScenario;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class RemoteControlHandlersBuilder__MemberInjector implements MemberInjector<RemoteControlHandlersBuilder> {

  @Override
  public void inject(RemoteControlHandlersBuilder target, Scope scope) {
    target.pushBroadcastMessagesScenario = scope.getInstance(PushBroadcastMessagesScenario.class);
    target.settingsManager = scope.getInstance(SettingsManager.class);
  }

}
