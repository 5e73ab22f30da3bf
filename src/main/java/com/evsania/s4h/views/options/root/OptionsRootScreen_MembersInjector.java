/*
 * Injects an OptionsRootScreen's dependencies through Dagger. The injector keeps a provider for
 * HasNotReadBroadcastMessagesUseCase. When injectMembers is called on a screen, it takes a value
 * from that provider and writes it into the screen's field through the static helper. The
 * ContextType bound is repeated on every generic member so that the injector matches the screen's
 * own type parameter.
 */
package com.evsania.s4h.views.options.root;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.contexts.AppGlobalState;
import com.evsania.s4h.contexts.CloseApp;
import com.evsania.s4h.contexts.CloseThis;
import com.evsania.s4h.contexts.HaveSettings;
import com.evsania.s4h.contexts.OptionsNavigation;
import com.evsania.s4h.domain.broadcastMessages.HasNotReadBroadcastMessagesUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OptionsRootScreen_MembersInjector<ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp & HaveSettings & AppGlobalState & CloseThis> implements MembersInjector<OptionsRootScreen<ContextType>> {
  private final Provider<HasNotReadBroadcastMessagesUseCase> hasNotReadBroadcastMessagesUseCaseProvider;

  public OptionsRootScreen_MembersInjector(
      Provider<HasNotReadBroadcastMessagesUseCase> hasNotReadBroadcastMessagesUseCaseProvider) {
    this.hasNotReadBroadcastMessagesUseCaseProvider = hasNotReadBroadcastMessagesUseCaseProvider;
  }

  /**
   * Only wraps the provider. Nothing is resolved until injectMembers runs.
   */
  public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp & HaveSettings & AppGlobalState & CloseThis> MembersInjector<OptionsRootScreen<ContextType>> create(
      Provider<HasNotReadBroadcastMessagesUseCase> hasNotReadBroadcastMessagesUseCaseProvider) {
    return new OptionsRootScreen_MembersInjector<ContextType>(hasNotReadBroadcastMessagesUseCaseProvider);
  }

  @Override
  public void injectMembers(OptionsRootScreen<ContextType> instance) {
    // get() runs on every injection, so the provider's binding decides whether each screen gets
    // its own use case or shares one.
    injectHasNotReadBroadcastMessagesUseCase(instance, hasNotReadBroadcastMessagesUseCaseProvider.get());
  }

  /**
   * Static so the field write can be done without an injector instance. The field has to be
   * reachable from this package for the direct assignment to compile.
   */
  public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp & HaveSettings & AppGlobalState & CloseThis> void injectHasNotReadBroadcastMessagesUseCase(
      OptionsRootScreen<ContextType> instance,
      HasNotReadBroadcastMessagesUseCase hasNotReadBroadcastMessagesUseCase) {
    instance.hasNotReadBroadcastMessagesUseCase = hasNotReadBroadcastMessagesUseCase;
  }
}
