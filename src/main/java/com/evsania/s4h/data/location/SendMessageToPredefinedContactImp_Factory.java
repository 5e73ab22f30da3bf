/*
 * Supplies SendMessageToPredefinedContactImp to a Dagger graph from three providers: a Context, a
 * ShareLocationSettingsInteractor and a ResourceManager. The constructor and create only store
 * these providers. get() reads each one once per call, in that order, and passes the results to
 * newInstance, which calls the constructor, so every get() returns a new object. newInstance can
 * also be called directly with ready values, bypassing the providers.
 */
package com.evsania.s4h.data.location;

import android.content.Context;

import com.evsania.s4h.di.ResourceManager;
import com.evsania.s4h.domain.shareLocation.ShareLocationSettingsInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SendMessageToPredefinedContactImp_Factory implements Factory<SendMessageToPredefinedContactImp> {
  private final Provider<Context> contextProvider;

  /**
   * Read on each get(), so whether callers share one interactor instance depends on how the graph
   * scopes ShareLocationSettingsInteractor.
   */
  private final Provider<ShareLocationSettingsInteractor> shareLocationSettingsInteractorProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  public SendMessageToPredefinedContactImp_Factory(Provider<Context> contextProvider,
      Provider<ShareLocationSettingsInteractor> shareLocationSettingsInteractorProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    this.contextProvider = contextProvider;
    this.shareLocationSettingsInteractorProvider = shareLocationSettingsInteractorProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public SendMessageToPredefinedContactImp get() {
    // Argument order mirrors the constructor parameter order.
    return newInstance(contextProvider.get(), shareLocationSettingsInteractorProvider.get(), resourceManagerProvider.get());
  }

  public static SendMessageToPredefinedContactImp_Factory create(
      Provider<Context> contextProvider,
      Provider<ShareLocationSettingsInteractor> shareLocationSettingsInteractorProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    return new SendMessageToPredefinedContactImp_Factory(contextProvider, shareLocationSettingsInteractorProvider, resourceManagerProvider);
  }

  public static SendMessageToPredefinedContactImp newInstance(Context context,
      ShareLocationSettingsInteractor shareLocationSettingsInteractor,
      ResourceManager resourceManager) {
    return new SendMessageToPredefinedContactImp(context, shareLocationSettingsInteractor, resourceManager);
  }
}
