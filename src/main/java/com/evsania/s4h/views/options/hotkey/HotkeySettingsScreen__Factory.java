/*
 * Toothpick factory that builds a HotkeySettingsScreen with its no-argument constructor and then
 * fills its fields through HotkeySettingsScreen__MemberInjector, resolving them from the scope
 * passed in. Every annotation query returns false, so the screen is unscoped and each request
 * makes a new instance.
 */
package com.evsania.s4h.views.options.hotkey;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class HotkeySettingsScreen__Factory implements Factory<HotkeySettingsScreen> {
  private MemberInjector<HotkeySettingsScreen> memberInjector = new HotkeySettingsScreen__MemberInjector();

  @Override
  public HotkeySettingsScreen createInstance(Scope scope) {
    // getTargetScope returns the scope unchanged, so dependencies come from whichever scope asked
    // for the screen.
    Scope targetScope = getTargetScope(scope);
    HotkeySettingsScreen hotkeySettingsScreen = new HotkeySettingsScreen();
    memberInjector.inject(hotkeySettingsScreen, targetScope);
    return hotkeySettingsScreen;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;  }
}
