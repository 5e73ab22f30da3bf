/*
 * Builds ActivityTimeNotificatorImp for Dagger in two steps. get() first takes a SettingsManager
 * and a Context from their providers and passes them to the constructor through newInstance. It
 * then sets the activityApi field through the members injector's static helper and returns the
 * object. Because the field is set after construction, activityApi is not yet assigned while the
 * constructor runs. Each get() call asks every provider again, so whether instances are shared
 * depends on those providers.
 */
package com.evsania.s4h.domain.activityTimeNotification.imp;

import android.content.Context;

import com.evsania.s4h.apiclient.ActivityApi;
import com.evsania.s4h.dispatch.SettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityTimeNotificatorImp_Factory implements Factory<ActivityTimeNotificatorImp> {
  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ActivityApi> activityApiProvider;

  public ActivityTimeNotificatorImp_Factory(
      Provider<SettingsManager> settingsManagerProvider,
      Provider<Context> contextProvider,
      Provider<ActivityApi> activityApiProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
    this.contextProvider = contextProvider;
    this.activityApiProvider = activityApiProvider;
  }

  @Override
  public ActivityTimeNotificatorImp get() {
    ActivityTimeNotificatorImp instance = newInstance(
        settingsManagerProvider.get(), contextProvider.get());
    // Field injection has to follow construction; without this step activityApi keeps whatever the
    // constructor left in it.
    ActivityTimeNotificatorImp_MembersInjector.injectActivityApi(instance, activityApiProvider.get());
    return instance;
  }

  public static ActivityTimeNotificatorImp_Factory create(
      Provider<SettingsManager> settingsManagerProvider, Provider<Context> contextProvider,
      Provider<ActivityApi> activityApiProvider) {
    return new ActivityTimeNotificatorImp_Factory(settingsManagerProvider, contextProvider, activityApiProvider);
  }

  /**
   * Only calls the constructor, so a caller using it directly must set activityApi itself.
   */
  public static ActivityTimeNotificatorImp newInstance(SettingsManager settingsManager,
      Context context) {
    return new ActivityTimeNotificatorImp(settingsManager, context);
  }
}
