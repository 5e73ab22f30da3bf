/*
 * Sets a HotkeySettingsScreen's interactor and settings manager fields by looking each type up in
 * the given Toothpick scope, the interactor first.
 */
package com.evsania.s4h.views.options.hotkey;

import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.domain.hotkeyButton.HotkeyButtonInteractor;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class HotkeySettingsScreen__MemberInjector implements MemberInjector<HotkeySettingsScreen> {
  @Override
  public void inject(HotkeySettingsScreen target, Scope scope) {
    target.hotkeyButtonInteractor = scope.getInstance(HotkeyButtonInteractor.class);
    target.settingsManager = scope.getInstance(SettingsManager.class);
  }
}
