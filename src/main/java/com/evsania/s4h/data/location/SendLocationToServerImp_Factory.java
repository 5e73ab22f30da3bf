/*
 * Supplies SendLocationToServerImp to a Dagger graph from three providers: a SettingsManager, an
 * ApiClient and a GetRouterInfoUseCase. get() reads each provider once per call, in that order,
 * and passes the values to newInstance, which calls the constructor, so each get() yields a new
 * object. create and the constructor only store the providers, so nothing is resolved until get()
 * runs.
 */
package com.evsania.s4h.data.location;

import com.evsania.s4h.apiclient.ApiClient;
import com.evsania.s4h.dispatch.SettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SendLocationToServerImp_Factory implements Factory<SendLocationToServerImp> {
  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<ApiClient> apiClientProvider;

  /**
   * Typed by the GetRouterInfoUseCase interface, so whichever implementation the graph binds is
   * the one injected.
   */
  private final Provider<GetRouterInfoUseCase> getRouterInfoUseCaseProvider;

  public SendLocationToServerImp_Factory(Provider<SettingsManager> settingsManagerProvider,
      Provider<ApiClient> apiClientProvider,
      Provider<GetRouterInfoUseCase> getRouterInfoUseCaseProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
    this.apiClientProvider = apiClientProvider;
    this.getRouterInfoUseCaseProvider = getRouterInfoUseCaseProvider;
  }

  @Override
  public SendLocationToServerImp get() {
    // Argument positions must match the parameter order of the SendLocationToServerImp
    // constructor.
    return newInstance(settingsManagerProvider.get(), apiClientProvider.get(), getRouterInfoUseCaseProvider.get());
  }

  public static SendLocationToServerImp_Factory create(
      Provider<SettingsManager> settingsManagerProvider, Provider<ApiClient> apiClientProvider,
      Provider<GetRouterInfoUseCase> getRouterInfoUseCaseProvider) {
    return new SendLocationToServerImp_Factory(settingsManagerProvider, apiClientProvider, getRouterInfoUseCaseProvider);
  }

  public static SendLocationToServerImp newInstance(SettingsManager settingsManager,
      ApiClient apiClient, GetRouterInfoUseCase getRouterInfoUseCase) {
    return new SendLocationToServerImp(settingsManager, apiClient, getRouterInfoUseCase);
  }
}
