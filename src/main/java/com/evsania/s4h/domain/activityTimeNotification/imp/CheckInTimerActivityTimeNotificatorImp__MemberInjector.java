/*
 * Fills activityApi on a CheckInTimerActivityTimeNotificatorImp that already exists, using the
 * ActivityApi found in the given Toothpick scope. The factory runs it after the constructor.
 */
package com.evsania.s4h.domain.activityTimeNotification.imp;

import com.evsania.s4h.apiclient.ActivityApi;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckInTimerActivityTimeNotificatorImp__MemberInjector implements MemberInjector<CheckInTimerActivityTimeNotificatorImp> {
  @Override public void inject(CheckInTimerActivityTimeNotificatorImp target, Scope scope) {
    target.activityApi = scope.getInstance(ActivityApi.class);
  }
}
