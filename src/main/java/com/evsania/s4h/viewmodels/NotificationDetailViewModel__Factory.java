/*
 * Toothpick factory that builds NotificationDetailViewModel by fetching a SavedStateHandle and the
 * Application from the given scope. Because getTargetScope returns the scope it receives and every
 * annotation flag is false, each call creates a new, unscoped instance instead of reusing one.
 */
package com.evsania.s4h.viewmodels;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import toothpick.Factory;
import toothpick.Scope;

public final class NotificationDetailViewModel__Factory implements Factory<NotificationDetailViewModel> {

  @Override
  public NotificationDetailViewModel createInstance(Scope scope) {
    scope = getTargetScope(scope);
    SavedStateHandle saveStateHandle;
    saveStateHandle = scope.getInstance(SavedStateHandle.class);
    Application application;
    application = scope.getInstance(Application.class);
    return new NotificationDetailViewModel(saveStateHandle,application);
  }

  @Override
  public Scope getTargetScope(final Scope scope) {
    return scope;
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
