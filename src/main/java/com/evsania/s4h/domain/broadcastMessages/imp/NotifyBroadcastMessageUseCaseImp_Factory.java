/*
 * Supplies NotifyBroadcastMessageUseCaseImp to Dagger. Its two dependencies are an Android Context
 * and a SettingsManager. The constructor keeps both providers, get() resolves them in that order,
 * and newInstance passes them to the use case constructor.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import android.content.Context;

import com.evsania.s4h.dispatch.SettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotifyBroadcastMessageUseCaseImp_Factory implements Factory<NotifyBroadcastMessageUseCaseImp> {
  /**
   * Resolved only inside get(), so the Context is not fetched until a use case is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  public NotifyBroadcastMessageUseCaseImp_Factory(Provider<Context> contextProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    this.contextProvider = contextProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public NotifyBroadcastMessageUseCaseImp get() {
    // Context is requested before SettingsManager. A new use case is built on each call.
    return newInstance(contextProvider.get(), settingsManagerProvider.get());
  }

  public static NotifyBroadcastMessageUseCaseImp_Factory create(
      Provider<Context> contextProvider, Provider<SettingsManager> settingsManagerProvider) {
    return new NotifyBroadcastMessageUseCaseImp_Factory(contextProvider, settingsManagerProvider);
  }

  /**
   * The argument order must follow the use case constructor, Context first and then
   * SettingsManager.
   */
  public static NotifyBroadcastMessageUseCaseImp newInstance(Context context,
      SettingsManager settingsManager) {
    return new NotifyBroadcastMessageUseCaseImp(context, settingsManager);
  }
}
