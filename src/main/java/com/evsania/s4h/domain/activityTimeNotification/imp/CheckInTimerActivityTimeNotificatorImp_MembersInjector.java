/*
 * Assigns the activityApi field on an existing CheckInTimerActivityTimeNotificatorImp for Dagger.
 * injectMembers obtains the value from the provider held here. The static injectActivityApi
 * accepts a value the caller already has, and the Dagger factory uses it immediately after
 * construction.
 */
package com.evsania.s4h.domain.activityTimeNotification.imp;

import com.evsania.s4h.apiclient.ActivityApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckInTimerActivityTimeNotificatorImp_MembersInjector implements MembersInjector<CheckInTimerActivityTimeNotificatorImp> {
  private final Provider<ActivityApi> activityApiProvider;

  public CheckInTimerActivityTimeNotificatorImp_MembersInjector(
      Provider<ActivityApi> activityApiProvider) {
    this.activityApiProvider = activityApiProvider;
  }

  public static MembersInjector<CheckInTimerActivityTimeNotificatorImp> create(
      Provider<ActivityApi> activityApiProvider) {
    return new CheckInTimerActivityTimeNotificatorImp_MembersInjector(activityApiProvider);
  }

  @Override
  public void injectMembers(CheckInTimerActivityTimeNotificatorImp instance) {
    injectActivityApi(instance, activityApiProvider.get());
  }

  public static void injectActivityApi(CheckInTimerActivityTimeNotificatorImp instance,
      ActivityApi activityApi) {
    // Direct field write, which requires activityApi in CheckInTimerActivityTimeNotificatorImp to
    // be visible within this package.
    instance.activityApi = activityApi;
  }
}
