/*
 * Fills EvsaNiaActivity's getAppVersionUseCase field by asking the given Toothpick scope for a
 * GetAppVersionUseCase.
 */
package com.evsania.s4h.activities;

import com.evsania.s4h.domain.appVersion.GetAppVersionUseCase;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class EvsaNiaActivity__MemberInjector implements MemberInjector<EvsaNiaActivity> {
  @Override public void inject(EvsaNiaActivity target, Scope scope) {
    target.getAppVersionUseCase = scope.getInstance(GetAppVersionUseCase.class);
  }
}
