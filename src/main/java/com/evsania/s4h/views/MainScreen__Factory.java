/*
 * Builds MainScreen objects for Toothpick. It constructs the object with the no-argument
 * constructor and then injects its app version use case from the given scope. The flag methods all
 * return false, so every call makes a new, unscoped instance.
 */
package com.evsania.s4h.views;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class MainScreen__Factory implements Factory<MainScreen> {
  private MemberInjector<MainScreen> memberInjector = new MainScreen__MemberInjector();

  @Override
  public MainScreen createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The raw type gives no ContextType, so the type parameter is left unchecked.
    MainScreen mainScreen = new MainScreen();
    memberInjector.inject(mainScreen, targetScope);
    return mainScreen;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The caller's own scope is used for both resolution and injection.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
