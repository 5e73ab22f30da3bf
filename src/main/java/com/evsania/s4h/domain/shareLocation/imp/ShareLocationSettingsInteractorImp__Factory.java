/*
 * Toothpick counterpart: createInstance looks up a SettingsManager in the given scope and wraps it
 * in a new ShareLocationSettingsInteractorImp, and every annotation hook returns false.
 */
package com.evsania.s4h.domain.shareLocation.imp;

import com.evsania.s4h.dispatch.SettingsManager;

import toothpick.Factory;
import toothpick.Scope;

public final class ShareLocationSettingsInteractorImp__Factory implements Factory<ShareLocationSettingsInteractorImp> {
  @SuppressWarnings("unchecked")
  @Override
  public ShareLocationSettingsInteractorImp createInstance(Scope scope) {
    // The scope is used as passed, because getTargetScope returns it unchanged; every call
    // produces a new interactor.
    SettingsManager settingsManager = getTargetScope(scope).getInstance(SettingsManager.class);
    return new ShareLocationSettingsInteractorImp(settingsManager);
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
   * False here means the class itself asks for no single shared instance.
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
