/*
 * Toothpick member injector that sets a ConfirmationScreen's activityApi to the ActivityApi found
 * in the given scope.
 */
package com.evsania.s4h.views.travelsafe;

import com.evsania.s4h.apiclient.ActivityApi;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ConfirmationScreen__MemberInjector implements MemberInjector<ConfirmationScreen> {
  @Override public void inject(ConfirmationScreen target, Scope scope) {
    target.activityApi = scope.getInstance(ActivityApi.class);
  }
}
