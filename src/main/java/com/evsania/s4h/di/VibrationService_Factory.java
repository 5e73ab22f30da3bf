/*
 * Gives Dagger VibrationService objects: create() wraps a Context provider, and get() builds a new
 * service from it on every call.
 */
package com.evsania.s4h.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VibrationService_Factory implements Factory<VibrationService> {
  private final Provider<Context> contextProvider;

  public VibrationService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VibrationService get() {
    // The provider is asked on each get(), not when the factory is made, so each service gets the
    // Context the provider returns at that moment.
    return newInstance(contextProvider.get());
  }

  public static VibrationService_Factory create(Provider<Context> contextProvider) {
    return new VibrationService_Factory(contextProvider);
  }

  public static VibrationService newInstance(Context context) {
    return new VibrationService(context);
  }
}
