/*
 * Builds a GetProFeaturesListUseCaseImp for Toothpick by resolving the all-features and
 * tile-features use cases, a Context and a SettingsManager from the given scope and passing them
 * to the constructor in that order.
 */
package com.evsania.s4h.domain.features.imp;

import android.content.Context;

import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.domain.features.GetAllFeaturesListUseCase;
import com.evsania.s4h.domain.features.GetTileFeaturesListUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class GetProFeaturesListUseCaseImp__Factory implements Factory<GetProFeaturesListUseCaseImp> {

  @Override
  public GetProFeaturesListUseCaseImp createInstance(Scope scope) {
    // Lookups use the caller's scope unchanged; the two feature-list use cases are resolved
    // through that same scope before construction.
    Scope targetScope = getTargetScope(scope);
    GetAllFeaturesListUseCase getAllFeaturesListUseCase = targetScope.getInstance(GetAllFeaturesListUseCase.class);
    GetTileFeaturesListUseCase getTileFeaturesListUseCase = targetScope.getInstance(GetTileFeaturesListUseCase.class);
    Context context = targetScope.getInstance(Context.class);
    SettingsManager settingsManager = targetScope.getInstance(SettingsManager.class);
    return 
    new GetProFeaturesListUseCaseImp(getAllFeaturesListUseCase
        ,getTileFeaturesListUseCase
        ,context
        ,settingsManager
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All flags are false, so each request produces a new, unscoped instance.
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
