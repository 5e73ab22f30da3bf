/*
 * Writes the ActivityApi resolved from the given Toothpick scope into the mActivityApi field of a
 * RemoteControl.
 */
package com.evsania.s4h.system.remote_control;

import com.evsania.s4h.apiclient.ActivityApi;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class RemoteControl__MemberInjector implements MemberInjector<RemoteControl> {

  @Override
  public void inject(RemoteControl target, Scope scope) {
    target.mActivityApi = scope.getInstance(ActivityApi.class);
  }

}
