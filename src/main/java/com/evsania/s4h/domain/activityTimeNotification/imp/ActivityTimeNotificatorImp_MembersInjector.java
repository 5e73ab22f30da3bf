/*
 * Sets the activityApi field of an ActivityTimeNotificatorImp that already exists. injectMembers
 * draws the value from the stored provider. The static injectActivityApi takes a value the caller
 * already holds, which is how the Dagger factory uses it right after construction.
 */
package com.evsania.s4h.domain.activityTimeNotification.imp;

import com.evsania.s4h.apiclient.ActivityApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityTimeNotificatorImp_MembersInjector implements MembersInjector<ActivityTimeNotificatorImp> {
  private final Provider<ActivityApi> activityApiProvider;

  public ActivityTimeNotificatorImp_MembersInjector(Provider<ActivityApi> activityApiProvider) {
    this.activityApiProvider = activityApiProvider;
  }

  public static MembersInjector<ActivityTimeNotificatorImp> create(
      Provider<ActivityApi> activityApiProvider) {
    return new ActivityTimeNotificatorImp_MembersInjector(activityApiProvider);
  }

  @Override
  public void injectMembers(ActivityTimeNotificatorImp instance) {
    injectActivityApi(instance, activityApiProvider.get());
  }

  public static void injectActivityApi(ActivityTimeNotificatorImp instance,
      ActivityApi activityApi) {
    // Writes the field directly, so activityApi must not be private in ActivityTimeNotificatorImp.
    instance.activityApi = activityApi;
  }
}
