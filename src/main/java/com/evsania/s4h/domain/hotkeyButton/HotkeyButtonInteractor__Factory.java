/*
 * Builds a HotkeyButtonInteractor for Toothpick by looking up an ApiServer and a SettingsManager
 * in the scope it is handed and passing them to the constructor. Every annotation hook returns
 * false, so the class itself declares no scope, singleton or releasable behaviour.
 */
package com.evsania.s4h.domain.hotkeyButton;

import com.evsania.api.ApiServer;
import com.evsania.s4h.dispatch.SettingsManager;

import toothpick.Factory;
import toothpick.Scope;

public final class HotkeyButtonInteractor__Factory implements Factory<HotkeyButtonInteractor> {
  @SuppressWarnings("unchecked")
  @Override
  public HotkeyButtonInteractor createInstance(Scope scope) {
    // Both dependencies come from this one scope, which is the caller's because getTargetScope
    // returns its argument unchanged; ApiServer is resolved first.
    Scope targetScope = getTargetScope(scope);
    ApiServer apiServer = targetScope.getInstance(ApiServer.class);
    SettingsManager settingsManager = targetScope.getInstance(SettingsManager.class);
    return new HotkeyButtonInteractor(apiServer, settingsManager);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * False here means the class asks for no single shared instance, so each createInstance call
   * yields a new interactor.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
