/*
 * Supplies GetLiteFeaturesListUseCaseImp objects to Dagger from a SettingsManager and an Android
 * Context. get pulls one value from each stored provider and passes them to newInstance, which
 * calls the constructor; create wraps the two providers in a new factory.
 */
package com.evsania.s4h.domain.features.imp;

import android.content.Context;

import com.evsania.s4h.dispatch.SettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetLiteFeaturesListUseCaseImp_Factory implements Factory<GetLiteFeaturesListUseCaseImp> {
  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<Context> contextProvider;

  public GetLiteFeaturesListUseCaseImp_Factory(
      Provider<SettingsManager> settingsManagerProvider,
      Provider<Context> contextProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public GetLiteFeaturesListUseCaseImp get() {
    // Settings come before the context here, matching the constructor; swapping the providers in
    // create would not compile because their types differ.
    return newInstance(
        settingsManagerProvider.get(),
        contextProvider.get());
  }

  public static GetLiteFeaturesListUseCaseImp_Factory create(
      Provider<SettingsManager> settingsManagerProvider,
      Provider<Context> contextProvider) {
    return new GetLiteFeaturesListUseCaseImp_Factory(settingsManagerProvider, contextProvider);
  }

  /** Proxies {@link GetLiteFeaturesListUseCaseImp#GetLiteFeaturesListUseCaseImp(SettingsManager, Context)}. */
  public static GetLiteFeaturesListUseCaseImp newInstance(
      SettingsManager settingsManager,
      Context context) {
    return new GetLiteFeaturesListUseCaseImp(
        settingsManager,
        context);
  }
}
