/*
 * Toothpick factory that creates EvsaNiaActivity with its no-arg constructor and then runs the
 * generated member injector against the scope it was given.
 */
package com.evsania.s4h.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Builds a EvsaNiaActivity and fills its fields from the given scope.
 */
public final class EvsaNiaActivity__Factory implements Factory<EvsaNiaActivity> {
  /**
   * One injector instance per factory, reused for every created activity.
   */
  private MemberInjector<EvsaNiaActivity> memberInjector = new EvsaNiaActivity__MemberInjector();

  @Override public EvsaNiaActivity createInstance(Scope scope) {
    // Returns the scope unchanged, so fields are resolved from whatever scope the caller passes.
    scope = getTargetScope(scope);
    EvsaNiaActivity evsaNiaActivity = new EvsaNiaActivity();
    memberInjector.inject(evsaNiaActivity, scope);
    return evsaNiaActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * With every annotation flag false, Toothpick treats the binding as unscoped and calls
   * createInstance for each request.
   */
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
