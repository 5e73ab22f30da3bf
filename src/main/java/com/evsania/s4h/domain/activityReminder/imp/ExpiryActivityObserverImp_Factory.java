/*
 * Dagger factory that builds an ExpiryActivityObserverImp from a WorkManager, a SettingsManager
 * and a Context. get reads the three providers once per call, in that order, and hands the results
 * to newInstance, so every call yields a new observer. create wraps the providers, and newInstance
 * builds from dependencies already in hand.
 */
package com.evsania.s4h.domain.activityReminder.imp;

import android.content.Context;

import androidx.work.WorkManager;

import com.evsania.s4h.dispatch.SettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExpiryActivityObserverImp_Factory implements Factory<ExpiryActivityObserverImp> {
  private final Provider<WorkManager> workManagerProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<Context> contextProvider;

  public ExpiryActivityObserverImp_Factory(Provider<WorkManager> workManagerProvider,
      Provider<SettingsManager> settingsManagerProvider, Provider<Context> contextProvider) {
    this.workManagerProvider = workManagerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ExpiryActivityObserverImp get() {
    // The providers are read on each call, so no observer is reused between calls.
    return newInstance(workManagerProvider.get(), settingsManagerProvider.get(), contextProvider.get());
  }

  public static ExpiryActivityObserverImp_Factory create(
      Provider<WorkManager> workManagerProvider, Provider<SettingsManager> settingsManagerProvider,
      Provider<Context> contextProvider) {
    return new ExpiryActivityObserverImp_Factory(workManagerProvider, settingsManagerProvider, contextProvider);
  }

  public static ExpiryActivityObserverImp newInstance(WorkManager workManager,
      SettingsManager settingsManager, Context context) {
    return new ExpiryActivityObserverImp(workManager, settingsManager, context);
  }
}
