/*
 * Dagger provider for SendWellbeingReportImp, which needs a SettingsManager and an ApiServer. get
 * fetches both from the stored Providers, SettingsManager first, and hands them to newInstance.
 */
package com.evsania.s4h.domain.wellbeing.imp;

import com.evsania.api.ApiServer;
import com.evsania.s4h.dispatch.SettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SendWellbeingReportImp_Factory implements Factory<SendWellbeingReportImp> {
  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<ApiServer> apiServerProvider;

  public SendWellbeingReportImp_Factory(Provider<SettingsManager> settingsManagerProvider,
      Provider<ApiServer> apiServerProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
    this.apiServerProvider = apiServerProvider;
  }

  @Override
  public SendWellbeingReportImp get() {
    // Arguments are evaluated left to right, so the SettingsManager Provider is called before the
    // ApiServer one, matching the constructor's parameter order.
    return newInstance(settingsManagerProvider.get(), apiServerProvider.get());
  }

  public static SendWellbeingReportImp_Factory create(Provider<SettingsManager> settingsManagerProvider,
      Provider<ApiServer> apiServerProvider) {
    return new SendWellbeingReportImp_Factory(settingsManagerProvider, apiServerProvider);
  }

  /**
   * Direct constructor call from ready instances; get and any caller that already holds both
   * instances share this one construction path.
   */
  public static SendWellbeingReportImp newInstance(SettingsManager settingsManager,
      ApiServer apiServer) {
    return new SendWellbeingReportImp(settingsManager, apiServer);
  }
}
