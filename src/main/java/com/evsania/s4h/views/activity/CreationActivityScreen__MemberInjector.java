/*
 * Lets Toothpick fill a CreationActivityScreen by reading its ActivityApi from the scope passed to
 * inject.
 */
package com.evsania.s4h.views.activity;

import com.evsania.s4h.apiclient.ActivityApi;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CreationActivityScreen__MemberInjector implements MemberInjector<CreationActivityScreen> {
  @Override public void inject(CreationActivityScreen target, Scope scope) {
    target.activityApi = scope.getInstance(ActivityApi.class);
  }
}
