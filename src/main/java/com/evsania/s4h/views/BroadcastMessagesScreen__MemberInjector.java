/*
 * Sets both use-case fields by asking the given scope for each class, so the instance each field
 * receives depends on how that scope binds the class.
 */
package com.evsania.s4h.views;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * A dedicated member injector for com.evsania.s4h.views.BroadcastMessagesScreen
 *  for easy instantiation with toothpick.
 */
@SuppressWarnings({
  "unchecked",
  "unused"
})
public final class BroadcastMessagesScreen__MemberInjector implements MemberInjector<com.evsania.s4h.views.BroadcastMessagesScreen> {
  @Override public void inject(com.evsania.s4h.views.BroadcastMessagesScreen target, Scope scope) {
    target.getAllBroadcastMessagesUseCase = scope.getInstance(com.evsania.s4h.domain.broadcastMessages.GetAllBroadcastMessagesUseCase.class);
    target.readBroadcastMessageUseCase = scope.getInstance(com.evsania.s4h.domain.broadcastMessages.ReadBroadcastMessageUseCase.class);
  }
}
