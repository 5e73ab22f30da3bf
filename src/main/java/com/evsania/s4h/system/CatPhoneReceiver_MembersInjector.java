/*
 * Fills the activityApi field of a CatPhoneReceiver with an ActivityApi taken from a Provider,
 * asking the provider again on each injectMembers call.
 */
package com.evsania.s4h.system;

import com.evsania.s4h.apiclient.ActivityApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CatPhoneReceiver_MembersInjector implements MembersInjector<CatPhoneReceiver> {
  private final Provider<ActivityApi> activityApiProvider;

  public CatPhoneReceiver_MembersInjector(Provider<ActivityApi> activityApiProvider) {
    this.activityApiProvider = activityApiProvider;
  }

  public static MembersInjector<CatPhoneReceiver> create(Provider<ActivityApi> activityApiProvider) {
    return new CatPhoneReceiver_MembersInjector(activityApiProvider);
  }

  @Override
  public void injectMembers(CatPhoneReceiver instance) {
    injectActivityApi(instance, activityApiProvider.get());
  }

  public static void injectActivityApi(CatPhoneReceiver instance, ActivityApi activityApi) {
    // Assigns the field directly, so activityApi in CatPhoneReceiver must be reachable from this
    // package.
    instance.activityApi = activityApi;
  }
}
