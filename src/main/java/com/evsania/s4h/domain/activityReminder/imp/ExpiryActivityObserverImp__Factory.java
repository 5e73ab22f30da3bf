/*
 * Toothpick factory that creates an ExpiryActivityObserverImp from a WorkManager, a
 * SettingsManager and a Context resolved from the scope.
 */
package com.evsania.s4h.domain.activityReminder.imp;

import android.content.Context;

import androidx.work.WorkManager;

import com.evsania.s4h.dispatch.SettingsManager;

import toothpick.Factory;
import toothpick.Scope;

public final class ExpiryActivityObserverImp__Factory implements Factory<ExpiryActivityObserverImp> {
  @Override
  public ExpiryActivityObserverImp createInstance(Scope scope) {
    scope = getTargetScope(scope);
    WorkManager workManager = scope.getInstance(WorkManager.class);
    SettingsManager settingsManager = scope.getInstance(SettingsManager.class);
    Context context = scope.getInstance(Context.class);
    return new ExpiryActivityObserverImp(workManager, settingsManager, context);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasProvidesReleasableAnnotation() {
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
}
