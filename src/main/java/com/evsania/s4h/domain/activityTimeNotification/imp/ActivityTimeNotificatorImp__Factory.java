/*
 * Toothpick factory that creates ActivityTimeNotificatorImp from a Scope. createInstance resolves
 * SettingsManager and Context from the target scope, constructs the object, then has the member
 * injector set activityApi from that same scope. getTargetScope returns the given scope unchanged,
 * and every annotation query returns false. As a result the factory reports no singleton,
 * releasable or scope binding.
 */
package com.evsania.s4h.domain.activityTimeNotification.imp;

import android.content.Context;

import com.evsania.s4h.dispatch.SettingsManager;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ActivityTimeNotificatorImp__Factory implements Factory<ActivityTimeNotificatorImp> {
  /**
   * A single injector per factory, reused on every createInstance call.
   */
  private MemberInjector<ActivityTimeNotificatorImp> memberInjector = new ActivityTimeNotificatorImp__MemberInjector();

  @Override public ActivityTimeNotificatorImp createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SettingsManager settingsManager = targetScope.getInstance(SettingsManager.class);
    Context context = targetScope.getInstance(Context.class);
    ActivityTimeNotificatorImp activityTimeNotificatorImp = new ActivityTimeNotificatorImp(settingsManager, context);
    // Passes targetScope, so constructor arguments and activityApi resolve from one scope.
    memberInjector.inject(activityTimeNotificatorImp, targetScope);
    return activityTimeNotificatorImp;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
