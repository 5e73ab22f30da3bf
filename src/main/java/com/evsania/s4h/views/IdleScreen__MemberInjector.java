/*
 * Toothpick member injector that sets the same six IdleScreen fields as the Dagger injector,
 * looking each one up by class in the given scope.
 */
package com.evsania.s4h.views;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Members injector for {@link com.evsania.s4h.views.IdleScreen}.
 */
@SuppressWarnings("unchecked")
public final class IdleScreen__MemberInjector implements MemberInjector<com.evsania.s4h.views.IdleScreen> {
  /**
   * Each field gets whatever scope.getInstance returns for its type, cast to that type; lookups
   * run in a fixed order, and one that throws leaves later fields unset.
   */
  @Override
  public void inject(com.evsania.s4h.views.IdleScreen target, Scope scope) {
    target.hasNotReadBroadcastMessagesUseCase = (com.evsania.s4h.domain.broadcastMessages.HasNotReadBroadcastMessagesUseCase) scope.getInstance(com.evsania.s4h.domain.broadcastMessages.HasNotReadBroadcastMessagesUseCase.class);
    target.getBroadcastMessageByIdUseCase = (com.evsania.s4h.domain.broadcastMessages.GetBroadcastMessageByIdUseCase) scope.getInstance(com.evsania.s4h.domain.broadcastMessages.GetBroadcastMessageByIdUseCase.class);
    target.getTileFeaturesListUseCase = (com.evsania.s4h.domain.features.GetTileFeaturesListUseCase) scope.getInstance(com.evsania.s4h.domain.features.GetTileFeaturesListUseCase.class);
    target.settingsManager = (com.evsania.s4h.dispatch.SettingsManager) scope.getInstance(com.evsania.s4h.dispatch.SettingsManager.class);
    target.workManager = (androidx.work.WorkManager) scope.getInstance(androidx.work.WorkManager.class);
    target.activityApi = (com.evsania.s4h.apiclient.ActivityApi) scope.getInstance(com.evsania.s4h.apiclient.ActivityApi.class);
  }
}
