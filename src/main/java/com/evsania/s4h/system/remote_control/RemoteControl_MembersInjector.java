/*
 * Sets the mActivityApi field of a RemoteControl to an ActivityApi from a Provider, requesting a
 * value from the provider on every injectMembers call.
 */
package com.evsania.s4h.system.remote_control;

import com.evsania.s4h.apiclient.ActivityApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RemoteControl_MembersInjector implements MembersInjector<RemoteControl> {
  private final Provider<ActivityApi> mActivityApiProvider;

  public RemoteControl_MembersInjector(Provider<ActivityApi> mActivityApiProvider) {
    this.mActivityApiProvider = mActivityApiProvider;
  }

  public static MembersInjector<RemoteControl> create(Provider<ActivityApi> mActivityApiProvider) {
    return new RemoteControl_MembersInjector(mActivityApiProvider);
  }

  @Override
  public void injectMembers(RemoteControl instance) {
    injectMActivityApi(instance, mActivityApiProvider.get());
  }

  public static void injectMActivityApi(RemoteControl instance,
      ActivityApi mActivityApi) {
    // This is a direct field write, so mActivityApi must not be private in RemoteControl.
    instance.mActivityApi = mActivityApi;
  }
}
