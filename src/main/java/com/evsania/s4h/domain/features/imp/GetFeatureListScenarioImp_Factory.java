/*
 * Supplies GetFeatureListScenarioImp objects to Dagger by combining three collaborators: an
 * app-version use case and the lite and pro feature-list use cases. The factory stores one
 * provider per collaborator; get asks each provider for a value and forwards the three results to
 * newInstance, which calls the scenario's constructor. create builds a factory from the providers,
 * and newInstance serves callers that already hold the dependencies.
 */
package com.evsania.s4h.domain.features.imp;

import com.evsania.s4h.domain.appVersion.GetAppVersionUseCase;
import com.evsania.s4h.domain.features.GetLiteFeaturesListUseCase;
import com.evsania.s4h.domain.features.GetProFeaturesListUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetFeatureListScenarioImp_Factory implements Factory<GetFeatureListScenarioImp> {
  /**
   * Providers are kept rather than values, so each get asks them again, with whatever caching the
   * provider itself applies.
   */
  private final Provider<GetAppVersionUseCase> getAppVersionUseCaseProvider;

  private final Provider<GetLiteFeaturesListUseCase> getLiteFeaturesListUseCaseProvider;

  private final Provider<GetProFeaturesListUseCase> getProFeaturesListUseCaseProvider;

  public GetFeatureListScenarioImp_Factory(
      Provider<GetAppVersionUseCase> getAppVersionUseCaseProvider,
      Provider<GetLiteFeaturesListUseCase> getLiteFeaturesListUseCaseProvider,
      Provider<GetProFeaturesListUseCase> getProFeaturesListUseCaseProvider) {
    this.getAppVersionUseCaseProvider = getAppVersionUseCaseProvider;
    this.getLiteFeaturesListUseCaseProvider = getLiteFeaturesListUseCaseProvider;
    this.getProFeaturesListUseCaseProvider = getProFeaturesListUseCaseProvider;
  }

  @Override
  public GetFeatureListScenarioImp get() {
    // Providers are queried in constructor order (version, lite, pro); the argument order of
    // newInstance must match the scenario's constructor.
    return newInstance(
        getAppVersionUseCaseProvider.get(),
        getLiteFeaturesListUseCaseProvider.get(),
        getProFeaturesListUseCaseProvider.get());
  }

  public static GetFeatureListScenarioImp_Factory create(
      Provider<GetAppVersionUseCase> getAppVersionUseCaseProvider,
      Provider<GetLiteFeaturesListUseCase> getLiteFeaturesListUseCaseProvider,
      Provider<GetProFeaturesListUseCase> getProFeaturesListUseCaseProvider) {
    return new GetFeatureListScenarioImp_Factory(
        getAppVersionUseCaseProvider,
        getLiteFeaturesListUseCaseProvider,
        getProFeaturesListUseCaseProvider);
  }

  /** Proxies {@link GetFeatureListScenarioImp#GetFeatureListScenarioImp(GetAppVersionUseCase, GetLiteFeaturesListUseCase, GetProFeaturesListUseCase)}. */
  public static GetFeatureListScenarioImp newInstance(
      GetAppVersionUseCase getAppVersionUseCase,
      GetLiteFeaturesListUseCase getLiteFeaturesListUseCase,
      GetProFeaturesListUseCase getProFeaturesListUseCase) {
    return new GetFeatureListScenarioImp(
        getAppVersionUseCase,
        getLiteFeaturesListUseCase,
        getProFeaturesListUseCase);
  }
}
