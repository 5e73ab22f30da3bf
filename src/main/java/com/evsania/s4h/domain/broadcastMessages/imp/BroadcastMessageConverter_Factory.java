/*
 * Supplies BroadcastMessageConverter instances to Dagger. The constructor only stores the
 * ResourceManager provider, get() asks it for a value, and newInstance passes that value to the
 * converter constructor.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import com.evsania.s4h.di.ResourceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BroadcastMessageConverter_Factory implements Factory<BroadcastMessageConverter> {
  /**
   * Held unresolved, so no ResourceManager is produced until the first get() call.
   */
  private final Provider<ResourceManager> resourceManagerProvider;

  public BroadcastMessageConverter_Factory(Provider<ResourceManager> resourceManagerProvider) {
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public BroadcastMessageConverter get() {
    // Every call builds a new converter, because newInstance always calls the constructor. Whether
    // the ResourceManager is shared depends on how its provider is scoped.
    return newInstance(resourceManagerProvider.get());
  }

  public static BroadcastMessageConverter_Factory create(
      Provider<ResourceManager> resourceManagerProvider) {
    return new BroadcastMessageConverter_Factory(resourceManagerProvider);
  }

  /**
   * Also usable on its own when a ResourceManager is already at hand, with no provider involved.
   */
  public static BroadcastMessageConverter newInstance(ResourceManager resourceManager) {
    return new BroadcastMessageConverter(resourceManager);
  }
}
