/*
 * Lets Toothpick set an ExtensionActivityScreen's ActivityApi from the scope passed to inject,
 * replacing any earlier value.
 */
package com.evsania.s4h.views.activity;

import com.evsania.s4h.apiclient.ActivityApi;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ExtensionActivityScreen__MemberInjector implements MemberInjector<ExtensionActivityScreen> {
  @Override public void inject(ExtensionActivityScreen target, Scope scope) {
    target.activityApi = scope.getInstance(ActivityApi.class);
  }
}
