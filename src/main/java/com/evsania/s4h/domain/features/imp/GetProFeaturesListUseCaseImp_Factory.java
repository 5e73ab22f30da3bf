/*
 * Supplies GetProFeaturesListUseCaseImp objects to Dagger from four dependencies: the all-features
 * and tile-features list use cases, an Android Context and a SettingsManager. The factory stores
 * one provider for each; get draws a value from every provider and passes all four to newInstance,
 * which calls the constructor. create builds a factory from the four providers, and newInstance
 * lets code that already holds the dependencies construct the use case directly.
 */
package com.evsania.s4h.domain.features.imp;

import android.content.Context;

import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.domain.features.GetAllFeaturesListUseCase;
import com.evsania.s4h.domain.features.GetTileFeaturesListUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetProFeaturesListUseCaseImp_Factory implements Factory<GetProFeaturesListUseCaseImp> {
  private final Provider<GetAllFeaturesListUseCase> getAllFeaturesUseCaseProvider;

  /**
   * Feeds the second constructor argument, of type GetTileFeaturesListUseCase.
   */
  private final Provider<GetTileFeaturesListUseCase> getFeaturesFromTilesUseCaseProvider;

  /**
   * Context and settings come last, matching the constructor's parameter order.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  public GetProFeaturesListUseCaseImp_Factory(
      Provider<GetAllFeaturesListUseCase> getAllFeaturesUseCaseProvider,
      Provider<GetTileFeaturesListUseCase> getFeaturesFromTilesUseCaseProvider,
      Provider<Context> contextProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    this.getAllFeaturesUseCaseProvider = getAllFeaturesUseCaseProvider;
    this.getFeaturesFromTilesUseCaseProvider = getFeaturesFromTilesUseCaseProvider;
    this.contextProvider = contextProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public GetProFeaturesListUseCaseImp get() {
    // Providers are queried once per call in constructor order; each call yields a new use case,
    // and whether its dependencies are shared is decided by the providers.
    return newInstance(
        getAllFeaturesUseCaseProvider.get(),
        getFeaturesFromTilesUseCaseProvider.get(),
        contextProvider.get(),
        settingsManagerProvider.get());
  }

  public static GetProFeaturesListUseCaseImp_Factory create(
      Provider<GetAllFeaturesListUseCase> getAllFeaturesUseCaseProvider,
      Provider<GetTileFeaturesListUseCase> getFeaturesFromTilesUseCaseProvider,
      Provider<Context> contextProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    return new GetProFeaturesListUseCaseImp_Factory(
        getAllFeaturesUseCaseProvider,
        getFeaturesFromTilesUseCaseProvider,
        contextProvider,
        settingsManagerProvider);
  }

  /** Proxies {@link GetProFeaturesListUseCaseImp#GetProFeaturesListUseCaseImp(GetAllFeaturesListUseCase, GetTileFeaturesListUseCase, Context, SettingsManager)}. */
  public static GetProFeaturesListUseCaseImp newInstance(
      GetAllFeaturesListUseCase getAllFeaturesUseCase,
      GetTileFeaturesListUseCase getFeaturesFromTilesUseCase,
      Context context,
      SettingsManager settingsManager) {
    return new GetProFeaturesListUseCaseImp(
        getAllFeaturesUseCase,
        getFeaturesFromTilesUseCase,
        context,
        settingsManager);
  }
}
