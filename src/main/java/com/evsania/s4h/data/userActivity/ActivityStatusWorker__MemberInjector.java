/*
 * This is the Toothpick counterpart: it sets the worker's getActivityStatusUseCase field to
 * whatever the given scope resolves for GetActivityStatusUseCase.
 */
package com.evsania.s4h.data.userActivity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ActivityStatusWorker__MemberInjector implements MemberInjector<ActivityStatusWorker> {
  @Override public void inject(ActivityStatusWorker target, Scope scope) {
    target.getActivityStatusUseCase = scope.getInstance(GetActivityStatusUseCase.class);
  }
}
