/*
 * Toothpick member injector that sets the three dependency fields of a CreateJourneyScreen from
 * the given scope.
 */
package com.evsania.s4h.views.travelsafe;

import com.evsania.s4h.apiclient.ActivityApi;
import com.evsania.s4h.data.userActivity.CancelActivityUseCase;
import com.evsania.s4h.data.userActivity.RaiseAlarmUseCase;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CreateJourneyScreen__MemberInjector implements MemberInjector<CreateJourneyScreen> {
  @Override public void inject(CreateJourneyScreen target, Scope scope) {
    // Each field is looked up by its class in the scope, in the order written.
    target.activityApi = scope.getInstance(ActivityApi.class);
    target.raiseAlarmUseCase = scope.getInstance(RaiseAlarmUseCase.class);
    target.cancelActivityUseCase = scope.getInstance(CancelActivityUseCase.class);
  }
}
