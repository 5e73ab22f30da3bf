/*
 * Dagger factory that builds a CheckInActivityRemindScenarioImp from a Context, a SettingsManager
 * and a VibrationService. get reads each provider once per call, in constructor order, and passes
 * the results to newInstance, so each call yields a new object. create wraps the providers into a
 * factory, and newInstance constructs the object from dependencies the caller already holds.
 */
package com.evsania.s4h.domain.activityReminder.imp;

import android.content.Context;

import com.evsania.s4h.di.VibrationService;
import com.evsania.s4h.dispatch.SettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckInActivityRemindScenarioImp_Factory implements Factory<CheckInActivityRemindScenarioImp> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<VibrationService> vibrationServiceProvider;

  public CheckInActivityRemindScenarioImp_Factory(Provider<Context> contextProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<VibrationService> vibrationServiceProvider) {
    this.contextProvider = contextProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.vibrationServiceProvider = vibrationServiceProvider;
  }

  @Override
  public CheckInActivityRemindScenarioImp get() {
    // Providers are read on every call rather than cached, so each instance gets the values
    // current at that moment.
    return newInstance(contextProvider.get(), settingsManagerProvider.get(), vibrationServiceProvider.get());
  }

  public static CheckInActivityRemindScenarioImp_Factory create(Provider<Context> contextProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<VibrationService> vibrationServiceProvider) {
    return new CheckInActivityRemindScenarioImp_Factory(contextProvider, settingsManagerProvider, vibrationServiceProvider);
  }

  public static CheckInActivityRemindScenarioImp newInstance(Context context,
      SettingsManager settingsManager, VibrationService vibrationService) {
    return new CheckInActivityRemindScenarioImp(context, settingsManager, vibrationService);
  }
}
