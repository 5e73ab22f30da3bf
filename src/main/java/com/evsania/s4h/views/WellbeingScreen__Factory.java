/*
 * Toothpick factory for WellbeingScreen. It builds the screen with its no-argument constructor and
 * has WellbeingScreen__MemberInjector fill its fields from the scope. Every annotation query
 * returns false, so each request yields a new, unscoped instance.
 */
package com.evsania.s4h.views;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class WellbeingScreen__Factory implements Factory<WellbeingScreen> {
  private MemberInjector<WellbeingScreen> memberInjector = new WellbeingScreen__MemberInjector();

  @Override
  public WellbeingScreen createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    WellbeingScreen wellbeingScreen = new WellbeingScreen();
    memberInjector.inject(wellbeingScreen, targetScope);
    return wellbeingScreen;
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
  public Scope getTargetScope(Scope scope) {
    // Dependencies come from the scope passed in, not from a parent or named scope.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
