/*
 * Lets Toothpick build NotifyBroadcastMessageUseCaseImp. createInstance resolves a Context and a
 * SettingsManager from one target scope and passes them to the constructor.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import android.content.Context;

import com.evsania.s4h.dispatch.SettingsManager;

import toothpick.Factory;
import toothpick.Scope;

public final class NotifyBroadcastMessageUseCaseImp__Factory implements Factory<NotifyBroadcastMessageUseCaseImp> {
  @Override
  public NotifyBroadcastMessageUseCaseImp createInstance(Scope scope) {
    // The scope is computed once, so both lookups use the same scope.
    Scope targetScope = getTargetScope(scope);
    // The scope must have a Context binding, or the lookup fails before SettingsManager is
    // requested.
    Context context = targetScope.getInstance(Context.class);
    SettingsManager settingsManager = targetScope.getInstance(SettingsManager.class);
    return new NotifyBroadcastMessageUseCaseImp(context, settingsManager);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The scope passed in is returned unchanged, so the lookups happen in the caller's scope.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // All five flags are false, so no scope, singleton or releasable handling is requested for
    // this type.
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
