/*
 * Builds a GetLiteFeaturesListUseCaseImp for Toothpick by fetching a SettingsManager and a Context
 * from the given scope and passing them to the constructor.
 */
package com.evsania.s4h.domain.features.imp;

import android.content.Context;

import com.evsania.s4h.dispatch.SettingsManager;

import toothpick.Factory;
import toothpick.Scope;

public final class GetLiteFeaturesListUseCaseImp__Factory implements Factory<GetLiteFeaturesListUseCaseImp> {

  @Override
  public GetLiteFeaturesListUseCaseImp createInstance(Scope scope) {
    // Both lookups use the caller's scope as is, since getTargetScope returns its argument.
    Scope targetScope = getTargetScope(scope);
    SettingsManager settingsManager = targetScope.getInstance(SettingsManager.class);
    Context context = targetScope.getInstance(Context.class);
    return 
    new GetLiteFeaturesListUseCaseImp(settingsManager
        ,context
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every flag is false, so no instance is cached or tied to a scope.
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
