/*
 * Toothpick member injector that fills a CheckInOutAdapterDelegate's settingsManager field with
 * the SettingsManager resolved from the given scope.
 */
package com.evsania.s4h.views.adapter.delegates;

import com.evsania.s4h.dispatch.SettingsManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckInOutAdapterDelegate__MemberInjector implements MemberInjector<CheckInOutAdapterDelegate> {
  @Override
  public void inject(CheckInOutAdapterDelegate target, Scope scope) {
    target.settingsManager = scope.getInstance(SettingsManager.class);
  }
}
