/*
 * Fills a screen's HasNotReadBroadcastMessagesUseCase field by looking the type up in the given
 * Toothpick scope, so that scope must be able to supply it.
 */
package com.evsania.s4h.views.options.root;

import com.evsania.s4h.domain.broadcastMessages.HasNotReadBroadcastMessagesUseCase;

import toothpick.MemberInjector;
import toothpick.Scope;

/** Members injector for {@link OptionsRootScreen} */
@SuppressWarnings("ALL")
public final class OptionsRootScreen__MemberInjector implements MemberInjector<OptionsRootScreen> {

  @Override public void inject(OptionsRootScreen target, Scope scope) {
    target.hasNotReadBroadcastMessagesUseCase = scope.getInstance(HasNotReadBroadcastMessagesUseCase.class);
  }
}
