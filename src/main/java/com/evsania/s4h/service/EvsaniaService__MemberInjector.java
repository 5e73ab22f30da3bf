/*
 * Fills the four dependency fields of an EvsaniaService by looking each type up in the given
 * Toothpick scope, in the same order as the Dagger injector; it is the Toothpick counterpart of
 * EvsaniaService_MembersInjector and likewise writes the fields directly.
 */
package com.evsania.s4h.service;

import com.evsania.s4h.domain.activityReminder.CheckInExpiryActivityObserver;
import com.evsania.s4h.domain.activityReminder.ExpiryActivityObserver;
import com.evsania.s4h.domain.activityTimeNotification.ActivityTimeNotificator;
import com.evsania.s4h.domain.activityTimeNotification.CheckInTimerActivityTimeNotificator;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class EvsaniaService__MemberInjector implements MemberInjector<EvsaniaService> {
  @Override
  public void inject(EvsaniaService target, Scope scope) {
    target.expiryActivityObserver = scope.getInstance(ExpiryActivityObserver.class);
    target.checkInExpiryActivityObserver = scope.getInstance(CheckInExpiryActivityObserver.class);
    target.activityTimeNotificator = scope.getInstance(ActivityTimeNotificator.class);
    target.checkInTimerActivityTimeNotificator = scope.getInstance(CheckInTimerActivityTimeNotificator.class);
  }
}
