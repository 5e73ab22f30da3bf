/*
 * Supplies ShareMessageWithAppsImp to a Dagger graph from a Context provider and a ResourceManager
 * provider. get() reads both, Context first, on each call and passes them to newInstance, which
 * calls the constructor, so a new instance comes back every time. create only wraps the providers.
 */
package com.evsania.s4h.data.location;

import android.content.Context;

import com.evsania.s4h.di.ResourceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareMessageWithAppsImp_Factory implements Factory<ShareMessageWithAppsImp> {
  private final Provider<Context> contextProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  public ShareMessageWithAppsImp_Factory(Provider<Context> contextProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    this.contextProvider = contextProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public ShareMessageWithAppsImp get() {
    return newInstance(contextProvider.get(), resourceManagerProvider.get());
  }

  public static ShareMessageWithAppsImp_Factory create(Provider<Context> contextProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    return new ShareMessageWithAppsImp_Factory(contextProvider, resourceManagerProvider);
  }

  /**
   * Usable without providers when both values are already at hand.
   */
  public static ShareMessageWithAppsImp newInstance(Context context,
      ResourceManager resourceManager) {
    return new ShareMessageWithAppsImp(context, resourceManager);
  }
}
