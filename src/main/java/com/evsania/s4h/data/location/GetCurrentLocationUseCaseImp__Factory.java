/*
 * Lets Toothpick build GetCurrentLocationUseCaseImp. createInstance takes the scope from
 * getTargetScope, asks it for a Context and calls the constructor with it. Every flag method
 * returns false, so no singleton, scope or releasable annotation is reported for this class.
 */
package com.evsania.s4h.data.location;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetCurrentLocationUseCaseImp__Factory implements Factory<GetCurrentLocationUseCaseImp> {
  @Override
  public GetCurrentLocationUseCaseImp createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Context contextParam = targetScope.getInstance(Context.class);
    return new GetCurrentLocationUseCaseImp(contextParam);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The caller's scope is used as is, so the Context comes from the requesting scope.
    return scope;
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
