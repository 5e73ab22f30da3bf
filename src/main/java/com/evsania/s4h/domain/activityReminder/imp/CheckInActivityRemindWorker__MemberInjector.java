/*
 * Toothpick member injector that sets a CheckInActivityRemindWorker's activityRemindScenario field
 * to the CheckInActivityRemindScenario resolved from the given scope.
 */
package com.evsania.s4h.domain.activityReminder.imp;

import com.evsania.s4h.domain.activityReminder.CheckInActivityRemindScenario;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckInActivityRemindWorker__MemberInjector implements MemberInjector<CheckInActivityRemindWorker> {


  @Override
  public void inject(CheckInActivityRemindWorker target, Scope scope) {
    target.activityRemindScenario = scope.getInstance(CheckInActivityRemindScenario.class);
  }
}
