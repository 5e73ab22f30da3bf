/*
 * Fills MainScreen's single injected field through Dagger's MembersInjector contract. It keeps a
 * provider for the app version use case and resolves it only when injectMembers runs.
 */
package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.MenuDisplay;
import com.evsania.s4h.contexts.AppGlobalState;
import com.evsania.s4h.contexts.AppNavigation;
import com.evsania.s4h.contexts.LockScreenVisibility;
import com.evsania.s4h.contexts.PermissionCheckable;
import com.evsania.s4h.domain.appVersion.GetAppVersionUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * ContextType carries the same bound as MainScreen, so MainScreen<ContextType> is a valid target
 * type.
 */
public final class MainScreen_MembersInjector<ContextType extends HaveAndroidContext & AppNavigation & MenuDisplay & AppGlobalState & LockScreenVisibility & PermissionCheckable> implements MembersInjector<MainScreen<ContextType>> {
  private final Provider<GetAppVersionUseCase> getAppVersionUseCaseProvider;

  public MainScreen_MembersInjector(Provider<GetAppVersionUseCase> getAppVersionUseCaseProvider) {
    this.getAppVersionUseCaseProvider = getAppVersionUseCaseProvider;
  }

  public static <ContextType extends HaveAndroidContext & AppNavigation & MenuDisplay & AppGlobalState & LockScreenVisibility & PermissionCheckable> MembersInjector<MainScreen<ContextType>> create(
      Provider<GetAppVersionUseCase> getAppVersionUseCaseProvider) {
    // The static factory only wraps the constructor. The provider is not checked for null.
    return new MainScreen_MembersInjector<ContextType>(getAppVersionUseCaseProvider);
  }

  @Override
  public void injectMembers(MainScreen<ContextType> instance) {
    // Every call takes a new value from the provider's get() and overwrites the field, even if the
    // field is already set.
    injectGetAppVersionUseCase(instance, getAppVersionUseCaseProvider.get());
  }

  public static <ContextType extends HaveAndroidContext & AppNavigation & MenuDisplay & AppGlobalState & LockScreenVisibility & PermissionCheckable> void injectGetAppVersionUseCase(
      MainScreen<ContextType> instance, GetAppVersionUseCase getAppVersionUseCase) {
    // The field is written directly, so it must stay non-private and visible to this package.
    instance.getAppVersionUseCase = getAppVersionUseCase;
  }
}
