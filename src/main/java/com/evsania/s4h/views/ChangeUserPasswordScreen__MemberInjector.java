/*
 * Sets the resource manager and settings manager by asking the given scope for each class, so the
 * instances depend on that scope's bindings.
 */
package com.evsania.s4h.views;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * A dedicated member injector for com.evsania.s4h.views.ChangeUserPasswordScreen
 *  for easy instantiation with toothpick.
 */
@SuppressWarnings({
  "unchecked",
  "unused"
})
public final class ChangeUserPasswordScreen__MemberInjector implements MemberInjector<com.evsania.s4h.views.ChangeUserPasswordScreen> {
  @Override public void inject(com.evsania.s4h.views.ChangeUserPasswordScreen target, Scope scope) {
    target.resourceManager = scope.getInstance(com.evsania.s4h.di.ResourceManager.class);
    target.settingsManager = scope.getInstance(com.evsania.s4h.dispatch.SettingsManager.class);
  }
}
