/*
 * Toothpick factory that builds a CallServiceInteractorImp from a SettingsManager and a Context,
 * both looked up in the given scope. Every annotation flag returns false, so no scope binding or
 * singleton caching is declared. Each createInstance call therefore returns a new object.
 */
package com.evsania.s4h.service.telephony;

import android.content.Context;

import com.evsania.s4h.dispatch.SettingsManager;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "rawtypes",
    "unchecked",
    "nullness:initialization.field.uninitialized"
})
public final class CallServiceInteractorImp__Factory implements Factory<CallServiceInteractorImp> {
  @Override
  public CallServiceInteractorImp createInstance(Scope scope) {
    // The target scope is the passed scope unchanged, so dependencies resolve from the caller's
    // scope.
    scope = getTargetScope(scope);
    SettingsManager settingsManager = scope.getInstance(com.evsania.s4h.dispatch.SettingsManager.class);
    Context context = scope.getInstance(android.content.Context.class);
    return new CallServiceInteractorImp(settingsManager, context);
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
