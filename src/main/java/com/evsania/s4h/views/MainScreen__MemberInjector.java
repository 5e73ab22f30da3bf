/*
 * Sets MainScreen's app version use case from a Toothpick scope, looked up by its class.
 */
package com.evsania.s4h.views;

import com.evsania.s4h.domain.appVersion.GetAppVersionUseCase;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MainScreen__MemberInjector implements MemberInjector<MainScreen> {
  @Override
  public void inject(MainScreen target, Scope scope) {
    target.getAppVersionUseCase = scope.getInstance(GetAppVersionUseCase.class);
  }
}
