/*
 * Toothpick factory creating GetAppVersionUseCaseImp from a SettingsManager resolved in the scope
 * it receives, which getTargetScope returns as is. No member injector runs. Every annotation query
 * answers false, so Toothpick sees no singleton, releasable or scope binding.
 */
package com.evsania.s4h.domain.appVersion.imp;

import com.evsania.s4h.dispatch.SettingsManager;

import toothpick.Factory;
import toothpick.Scope;

public final class GetAppVersionUseCaseImp__Factory implements Factory<GetAppVersionUseCaseImp> {
  @Override public GetAppVersionUseCaseImp createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SettingsManager settingsManager = targetScope.getInstance(SettingsManager.class);
    return new GetAppVersionUseCaseImp(settingsManager);
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
