/*
 * Builds a GetTileFeaturesListUseCaseImp for Toothpick by fetching a SettingsManager from the
 * given scope and passing it to the constructor.
 */
package com.evsania.s4h.domain.features.imp;

import com.evsania.s4h.dispatch.SettingsManager;

import toothpick.Factory;
import toothpick.Scope;

public final class GetTileFeaturesListUseCaseImp__Factory implements Factory<GetTileFeaturesListUseCaseImp> {

  @Override
  public GetTileFeaturesListUseCaseImp createInstance(Scope scope) {
    // getTargetScope returns its argument, so the lookup runs in the caller's scope.
    Scope targetScope = getTargetScope(scope);
    SettingsManager settingsManager = targetScope.getInstance(SettingsManager.class);
    return 
    new GetTileFeaturesListUseCaseImp(settingsManager
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All flags return false, so instances are neither cached nor scoped.
   */
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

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
