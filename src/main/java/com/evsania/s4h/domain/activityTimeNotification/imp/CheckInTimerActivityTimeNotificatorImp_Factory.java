/*
 * Builds CheckInTimerActivityTimeNotificatorImp for Dagger. get() takes a SettingsManager and a
 * Context from their providers and constructs the object through newInstance. It then fills
 * activityApi through the members injector's static helper and returns the instance. Since the
 * field is assigned only after the constructor returns, constructor code cannot rely on
 * activityApi. Each get() call queries every provider anew, so sharing of the dependencies depends
 * on the providers themselves.
 */
package com.evsania.s4h.domain.activityTimeNotification.imp;

import android.content.Context;

import com.evsania.s4h.apiclient.ActivityApi;
import com.evsania.s4h.dispatch.SettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckInTimerActivityTimeNotificatorImp_Factory implements Factory<CheckInTimerActivityTimeNotificatorImp> {
  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ActivityApi> activityApiProvider;

  public CheckInTimerActivityTimeNotificatorImp_Factory(
      Provider<SettingsManager> settingsManagerProvider,
      Provider<Context> contextProvider,
      Provider<ActivityApi> activityApiProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
    this.contextProvider = contextProvider;
    this.activityApiProvider = activityApiProvider;
  }

  @Override
  public CheckInTimerActivityTimeNotificatorImp get() {
    CheckInTimerActivityTimeNotificatorImp instance = newInstance(
        settingsManagerProvider.get(), contextProvider.get());
    // Without this step the returned object would lack the ActivityApi the other paths supply.
    CheckInTimerActivityTimeNotificatorImp_MembersInjector.injectActivityApi(instance, activityApiProvider.get());
    return instance;
  }

  public static CheckInTimerActivityTimeNotificatorImp_Factory create(
      Provider<SettingsManager> settingsManagerProvider, Provider<Context> contextProvider,
      Provider<ActivityApi> activityApiProvider) {
    return new CheckInTimerActivityTimeNotificatorImp_Factory(settingsManagerProvider, contextProvider, activityApiProvider);
  }

  /**
   * Constructor call only; any caller using it alone has to set activityApi separately.
   */
  public static CheckInTimerActivityTimeNotificatorImp newInstance(
      SettingsManager settingsManager, Context context) {
    return new CheckInTimerActivityTimeNotificatorImp(settingsManager, context);
  }
}
