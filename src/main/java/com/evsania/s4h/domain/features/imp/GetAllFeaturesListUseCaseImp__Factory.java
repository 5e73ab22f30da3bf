/*
 * Builds a GetAllFeaturesListUseCaseImp for Toothpick using its no-argument constructor, so the
 * scope passed to createInstance is never read.
 */
package com.evsania.s4h.domain.features.imp;

import toothpick.Factory;
import toothpick.Scope;

public final class GetAllFeaturesListUseCaseImp__Factory implements Factory<GetAllFeaturesListUseCaseImp> {

  @Override
  public GetAllFeaturesListUseCaseImp createInstance(Scope scope) {
    return 
    new GetAllFeaturesListUseCaseImp();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every flag is false, so a new instance is made for each request rather than cached in a scope.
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
