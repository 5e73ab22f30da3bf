/*
 * Builds CancelActivityUseCaseImp for Dagger from three providers: an ActivityApi, a
 * SettingsManager and a ResourceManager. The providers are fixed at construction, either through
 * the constructor or through create. get() pulls one value from each provider in that order and
 * passes them to newInstance, which calls the use case constructor directly. newInstance can also
 * be called without providers when the three dependencies are already at hand.
 */
package com.evsania.s4h.data.userActivity;

import com.evsania.s4h.apiclient.ActivityApi;
import com.evsania.s4h.di.ResourceManager;
import com.evsania.s4h.dispatch.SettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CancelActivityUseCaseImp_Factory implements Factory<CancelActivityUseCaseImp> {
  private final Provider<ActivityApi> activityApiProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  public CancelActivityUseCaseImp_Factory(Provider<ActivityApi> activityApiProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    this.activityApiProvider = activityApiProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public CancelActivityUseCaseImp get() {
    // Each get() asks every provider again, so no CancelActivityUseCaseImp is cached here, and any
    // sharing depends on the providers' own bindings.
    return newInstance(activityApiProvider.get(), settingsManagerProvider.get(), resourceManagerProvider.get());
  }

  public static CancelActivityUseCaseImp_Factory create(Provider<ActivityApi> activityApiProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    return new CancelActivityUseCaseImp_Factory(activityApiProvider, settingsManagerProvider, resourceManagerProvider);
  }

  public static CancelActivityUseCaseImp newInstance(ActivityApi activityApi,
      SettingsManager settingsManager, ResourceManager resourceManager) {
    return new CancelActivityUseCaseImp(activityApi, settingsManager, resourceManager);
  }
}
