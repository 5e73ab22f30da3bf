/*
 * Dagger factory for the view model's key string. get and provide both return KeyModule.provide
 * after a not-null check, and create always returns the single shared instance held lazily by
 * InstanceHolder.
 */
package com.evsania.s4h.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static NotificationDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(NotificationDetailViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final NotificationDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NotificationDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
