/*
 * Toothpick factory for IdleScreen: createInstance builds a new IdleScreen with its no-argument
 * constructor, then lets IdleScreen__MemberInjector fill its fields from the scope.
 */
package com.evsania.s4h.views;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Factory for {@link com.evsania.s4h.views.IdleScreen}.
 */
@SuppressWarnings("unchecked")
public final class IdleScreen__Factory implements Factory<com.evsania.s4h.views.IdleScreen> {
  private MemberInjector<com.evsania.s4h.views.IdleScreen> memberInjector = new com.evsania.s4h.views.IdleScreen__MemberInjector();

  @Override public com.evsania.s4h.views.IdleScreen createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.evsania.s4h.views.IdleScreen instance = new com.evsania.s4h.views.IdleScreen();
    memberInjector.inject(instance, targetScope);
    return instance;
  }

  /**
   * Injection uses the scope it is given, with no search for another scope.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All annotation flags return false, so Toothpick sees IdleScreen as carrying no scope,
   * singleton or releasable annotation.
   */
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

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
