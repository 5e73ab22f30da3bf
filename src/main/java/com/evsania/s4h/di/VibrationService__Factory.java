/*
 * Lets Toothpick build a VibrationService from the Context found in the requesting scope, making a
 * new service on each createInstance call, as the Dagger VibrationService_Factory does for the
 * same type.
 */
package com.evsania.s4h.di;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

public final class VibrationService__Factory implements Factory<VibrationService> {
  @Override
  public VibrationService createInstance(Scope scope) {
    // The Context comes from the caller's own scope, because getTargetScope returns it unchanged.
    Context context = getTargetScope(scope).getInstance(android.content.Context.class);
    return new VibrationService(context);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Each annotation query answers false, so Toothpick applies no singleton, scope or releasable
   * handling here.
   */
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
