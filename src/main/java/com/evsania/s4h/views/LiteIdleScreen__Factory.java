/*
 * Toothpick factory for LiteIdleScreen: createInstance builds a new screen with the no-argument
 * constructor and then fills its fields from the given scope through
 * LiteIdleScreen__MemberInjector.
 */
package com.evsania.s4h.views;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LiteIdleScreen__Factory implements Factory<LiteIdleScreen> {
  private MemberInjector<LiteIdleScreen> memberInjector =
      new LiteIdleScreen__MemberInjector();

  @Override
  public LiteIdleScreen createInstance(Scope scope) {
    // Returns the scope unchanged, so dependencies come from the caller's scope.
    Scope targetScope = getTargetScope(scope);
    LiteIdleScreen liteIdleScreen = new LiteIdleScreen<>();
    memberInjector.inject(liteIdleScreen, targetScope);
    return liteIdleScreen;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  // Every flag is false, so no scope or singleton handling applies and each call yields a new
  // screen.
  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
