/*
 * Sets the activityApi field of a CatPhoneReceiver to the ActivityApi instance that the given
 * Toothpick scope resolves.
 */
package com.evsania.s4h.system;

import com.evsania.s4h.apiclient.ActivityApi;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CatPhoneReceiver__MemberInjector implements MemberInjector<CatPhoneReceiver> {

  @Override
  public void inject(CatPhoneReceiver target, Scope scope) {
    target.activityApi = scope.getInstance(ActivityApi.class);
  }

}
