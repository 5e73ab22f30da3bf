/*
 * Builds GetActivityStatusUseCasImp for Dagger from an ActivityApi and a ResourceManager. The
 * providers are held from construction or create. get() draws one value from each and forwards
 * them to newInstance. newInstance calls the constructor directly, so callers that already hold
 * both dependencies can skip the providers.
 */
package com.evsania.s4h.data.userActivity;

import com.evsania.s4h.apiclient.ActivityApi;
import com.evsania.s4h.di.ResourceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetActivityStatusUseCasImp_Factory implements Factory<GetActivityStatusUseCasImp> {
  private final Provider<ActivityApi> activityApiProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  public GetActivityStatusUseCasImp_Factory(Provider<ActivityApi> activityApiProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    this.activityApiProvider = activityApiProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public GetActivityStatusUseCasImp get() {
    // Nothing is cached here: each call yields a new instance built from fresh provider results.
    return newInstance(activityApiProvider.get(), resourceManagerProvider.get());
  }

  public static GetActivityStatusUseCasImp_Factory create(
      Provider<ActivityApi> activityApiProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    return new GetActivityStatusUseCasImp_Factory(activityApiProvider, resourceManagerProvider);
  }

  public static GetActivityStatusUseCasImp newInstance(ActivityApi activityApi,
      ResourceManager resourceManager) {
    return new GetActivityStatusUseCasImp(activityApi, resourceManager);
  }
}
