/*
 * Toothpick factory that creates a CheckInActivityRemindScenarioImp by resolving a Context, a
 * SettingsManager and a VibrationService from the scope and passing them to the constructor.
 */
package com.evsania.s4h.domain.activityReminder.imp;

import android.content.Context;

import com.evsania.s4h.di.VibrationService;
import com.evsania.s4h.dispatch.SettingsManager;

import toothpick.Factory;
import toothpick.Scope;

public final class CheckInActivityRemindScenarioImp__Factory implements Factory<CheckInActivityRemindScenarioImp> {
  @Override
  public CheckInActivityRemindScenarioImp createInstance(Scope scope) {
    scope = getTargetScope(scope);
    Context context = scope.getInstance(Context.class);
    SettingsManager settingsManager = scope.getInstance(SettingsManager.class);
    VibrationService vibrationService = scope.getInstance(VibrationService.class);
    return new CheckInActivityRemindScenarioImp(context, settingsManager, vibrationService);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returns the scope unchanged, so the dependencies come from the scope the caller passed in.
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
