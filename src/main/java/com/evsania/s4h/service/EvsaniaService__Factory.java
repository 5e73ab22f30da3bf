/*
 * Creates EvsaniaService instances for Toothpick: createInstance constructs the object and passes
 * it, with the target scope, to one EvsaniaService__MemberInjector shared by all calls on this
 * factory.
 */
package com.evsania.s4h.service;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Toothpick factory that builds EvsaniaService with its no-arg constructor and then fills its
 * fields from the scope.
 */
public final class EvsaniaService__Factory implements Factory<EvsaniaService> {
  private MemberInjector<EvsaniaService> memberInjector = new EvsaniaService__MemberInjector();

  @Override
  public EvsaniaService createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    EvsaniaService evsaniaService = new EvsaniaService();
    memberInjector.inject(evsaniaService, targetScope);
    return evsaniaService;
  }

  /**
   * Returns the requesting scope unchanged, so dependencies resolve from the scope the request
   * came from.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All annotation flags are false, so Toothpick treats the class as unscoped and builds a new
   * instance for each request.
   */
  @Override
  public boolean hasProvidesSingletonAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
