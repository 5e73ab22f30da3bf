/*
 * Dagger factory that builds a CallServiceInteractorImp from a settings manager and a context. get
 * asks both providers again on every call, so each call returns a new instance. create wraps the
 * providers, and newInstance constructs directly from supplied values.
 */
package com.evsania.s4h.service.telephony;

import android.content.Context;

import com.evsania.s4h.dispatch.SettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallServiceInteractorImp_Factory implements Factory<CallServiceInteractorImp> {
  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<Context> contextProvider;

  public CallServiceInteractorImp_Factory(Provider<SettingsManager> settingsManagerProvider,
      Provider<Context> contextProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CallServiceInteractorImp get() {
    // Resolves both dependencies at call time rather than caching them.
    return newInstance(settingsManagerProvider.get(), contextProvider.get());
  }

  public static CallServiceInteractorImp_Factory create(
      Provider<SettingsManager> settingsManagerProvider, Provider<Context> contextProvider) {
    return new CallServiceInteractorImp_Factory(settingsManagerProvider, contextProvider);
  }

  public static CallServiceInteractorImp newInstance(SettingsManager settingsManager,
      Context context) {
    return new CallServiceInteractorImp(settingsManager, context);
  }
}
