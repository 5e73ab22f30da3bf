/*
 * Toothpick member injector that sets an ActivityRemindWorker's activityRemindScenario field to
 * the ActivityRemindScenario resolved from the given scope.
 */
package com.evsania.s4h.domain.activityReminder.imp;

import com.evsania.s4h.domain.activityReminder.ActivityRemindScenario;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ActivityRemindWorker__MemberInjector implements MemberInjector<ActivityRemindWorker> {


  @Override
  public void inject(ActivityRemindWorker target, Scope scope) {
    target.activityRemindScenario = scope.getInstance(ActivityRemindScenario.class);
  }
}
