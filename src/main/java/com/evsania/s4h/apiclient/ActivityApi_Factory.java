/*
 * Dagger factory that builds an ActivityApi from five providers: the server, an Android Context,
 * the settings manager, the network client and the position obtainer. create only stores the
 * providers. Each get() pulls one value from every provider and hands them to newInstance, which
 * calls the ActivityApi constructor, so no instance is cached here.
 */
package com.evsania.s4h.apiclient;

import android.content.Context;

import com.evsania.api.ApiServer;
import com.evsania.s4h.data.network.NetClient;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.service.PositionObtainer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityApi_Factory implements Factory<ActivityApi> {
  private final Provider<ApiServer> apiServerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SettingsManager> smProvider;

  private final Provider<NetClient> netClientProvider;

  private final Provider<PositionObtainer> positionObtainerProvider;

  public ActivityApi_Factory(Provider<ApiServer> apiServerProvider,
      Provider<Context> contextProvider, Provider<SettingsManager> smProvider,
      Provider<NetClient> netClientProvider, Provider<PositionObtainer> positionObtainerProvider) {
    this.apiServerProvider = apiServerProvider;
    this.contextProvider = contextProvider;
    this.smProvider = smProvider;
    this.netClientProvider = netClientProvider;
    this.positionObtainerProvider = positionObtainerProvider;
  }

  @Override
  public ActivityApi get() {
    // Providers are read in constructor-argument order on every call; whether they return the same
    // object each time depends on how they are bound, not on this factory.
    return newInstance(apiServerProvider.get(), contextProvider.get(), smProvider.get(), netClientProvider.get(), positionObtainerProvider.get());
  }

  public static ActivityApi_Factory create(Provider<ApiServer> apiServerProvider,
      Provider<Context> contextProvider, Provider<SettingsManager> smProvider,
      Provider<NetClient> netClientProvider, Provider<PositionObtainer> positionObtainerProvider) {
    return new ActivityApi_Factory(apiServerProvider, contextProvider, smProvider, netClientProvider, positionObtainerProvider);
  }

  /**
   * Static, so an instance can be built from values that are already resolved, without any
   * providers.
   */
  public static ActivityApi newInstance(ApiServer apiServer, Context context,
      SettingsManager sm, NetClient netClient, PositionObtainer positionObtainer) {
    return new ActivityApi(apiServer, context, sm, netClient, positionObtainer);
  }
}
