/*
 * Builds LiteOptionsScreen objects for the Toothpick library. createInstance calls the no-argument
 * constructor and then field-injects the new object from the scope it was given. The flag methods
 * all return false, so the binding is neither scoped nor a singleton.
 */
package com.evsania.s4h.views;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class LiteOptionsScreen__Factory implements Factory<LiteOptionsScreen> {
  /**
   * The member injector is created once per factory and reused for every instance this factory
   * builds.
   */
  private MemberInjector<LiteOptionsScreen> memberInjector = new LiteOptionsScreen__MemberInjector();

  @Override
  public LiteOptionsScreen createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LiteOptionsScreen liteOptionsScreen = new LiteOptionsScreen();
    // Injection runs after construction, so the constructor cannot yet use the injected fields.
    memberInjector.inject(liteOptionsScreen, targetScope);
    return liteOptionsScreen;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The instance is resolved from the caller's own scope, not from a parent or named scope.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // All five flags return false. Each createInstance call therefore yields a fresh
    // LiteOptionsScreen instead of a cached one.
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
