/*
 * Builds a GetFeatureListScenarioImp for Toothpick by looking up a GetAppVersionUseCase, a
 * GetLiteFeaturesListUseCase and a GetProFeaturesListUseCase in the given scope and passing them
 * to the constructor in that order.
 */
package com.evsania.s4h.domain.features.imp;

import com.evsania.s4h.domain.appVersion.GetAppVersionUseCase;
import com.evsania.s4h.domain.features.GetLiteFeaturesListUseCase;
import com.evsania.s4h.domain.features.GetProFeaturesListUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class GetFeatureListScenarioImp__Factory implements Factory<GetFeatureListScenarioImp> {

  @Override
  public GetFeatureListScenarioImp createInstance(Scope scope) {
    // The lookups run in the scope the injector passed in, since getTargetScope returns it
    // unchanged.
    Scope targetScope = getTargetScope(scope);
    GetAppVersionUseCase getAppVersionUseCase = targetScope.getInstance(GetAppVersionUseCase.class);
    GetLiteFeaturesListUseCase getLiteFeaturesListUseCase = targetScope.getInstance(GetLiteFeaturesListUseCase.class);
    GetProFeaturesListUseCase getProFeaturesListUseCase = targetScope.getInstance(GetProFeaturesListUseCase.class);
    return 
    new GetFeatureListScenarioImp(getAppVersionUseCase
        ,getLiteFeaturesListUseCase
        ,getProFeaturesListUseCase
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All flags return false, so each request gets a new scenario that is not held as a singleton.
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
