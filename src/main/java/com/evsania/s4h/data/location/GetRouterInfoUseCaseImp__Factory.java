/*
 * Builds GetRouterInfoUseCaseImp for Toothpick. createInstance resolves the target scope, gets a
 * Context from it and constructs the object. All five annotation flags return false, so the class
 * is reported as neither singleton, scoped nor releasable.
 */
package com.evsania.s4h.data.location;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetRouterInfoUseCaseImp__Factory implements Factory<GetRouterInfoUseCaseImp> {
  @Override
  public GetRouterInfoUseCaseImp createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Context contextParam = targetScope.getInstance(Context.class);
    return new GetRouterInfoUseCaseImp(contextParam);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // No parent scope is chosen; the lookup runs in the scope passed in.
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
