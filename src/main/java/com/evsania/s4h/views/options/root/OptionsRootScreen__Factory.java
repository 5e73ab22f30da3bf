/*
 * Builds OptionsRootScreen for Toothpick. createInstance calls the no-argument constructor, then
 * runs the member injector against the scope to fill the injected field. All annotation flags are
 * false, so the screen is neither scoped nor a singleton, and each request produces a new
 * instance.
 */
package com.evsania.s4h.views.options.root;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/** Factory for {@link OptionsRootScreen}. */
@SuppressWarnings("ALL")
public final class OptionsRootScreen__Factory implements Factory<OptionsRootScreen> {
  /**
   * One injector instance is created with the factory and reused for every screen it builds.
   */
  private MemberInjector<OptionsRootScreen> memberInjector = new OptionsRootScreen__MemberInjector();

  @Override @SuppressWarnings("unchecked")
  public OptionsRootScreen createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    OptionsRootScreen optionsRootScreen = new OptionsRootScreen();
    memberInjector.inject(optionsRootScreen, targetScope);
    return optionsRootScreen;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // No scope annotation, so the caller's own scope is used as-is.
    return scope;
  }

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
