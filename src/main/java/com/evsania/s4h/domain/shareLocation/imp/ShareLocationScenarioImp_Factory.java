/*
 * Dagger provider that constructs ShareLocationScenarioImp from six collaborators: the settings
 * interactor, the current-location use case, the server sender, the app-sharing message sender,
 * the predefined-contact sender and the resource manager. The constructor and create only store
 * the six Providers, and nothing is resolved until get. get asks each Provider for an instance in
 * parameter order and hands them to newInstance. newInstance is the plain constructor call and can
 * be used without Providers.
 */
package com.evsania.s4h.domain.shareLocation.imp;

import com.evsania.s4h.data.location.GetCurrentLocationUseCase;
import com.evsania.s4h.di.ResourceManager;
import com.evsania.s4h.domain.shareLocation.SendLocationToServer;
import com.evsania.s4h.domain.shareLocation.SendMessageToPredefinedContact;
import com.evsania.s4h.domain.shareLocation.ShareLocationSettingsInteractor;
import com.evsania.s4h.domain.shareLocation.ShareMessageWithApps;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareLocationScenarioImp_Factory implements Factory<ShareLocationScenarioImp> {
  /**
   * Each Provider is kept instead of its value, so every get call fetches dependencies according
   * to that Provider's own scoping.
   */
  private final Provider<ShareLocationSettingsInteractor> shareLocationSettingsInteractorProvider;

  private final Provider<GetCurrentLocationUseCase> getCurrentLocationUseCaseProvider;

  private final Provider<SendLocationToServer> sendLocationToServerProvider;

  /**
   * This field supplies the ShareMessageWithApps argument, the fourth constructor parameter.
   */
  private final Provider<ShareMessageWithApps> sendLocationViaMessengerProvider;

  /**
   * This field supplies the SendMessageToPredefinedContact argument, the fifth constructor
   * parameter.
   */
  private final Provider<SendMessageToPredefinedContact> sendLocationViaSMSProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  /**
   * The constructor stores the Providers without calling them, so building the factory creates
   * none of the dependencies.
   */
  public ShareLocationScenarioImp_Factory(
      Provider<ShareLocationSettingsInteractor> shareLocationSettingsInteractorProvider,
      Provider<GetCurrentLocationUseCase> getCurrentLocationUseCaseProvider,
      Provider<SendLocationToServer> sendLocationToServerProvider,
      Provider<ShareMessageWithApps> sendLocationViaMessengerProvider,
      Provider<SendMessageToPredefinedContact> sendLocationViaSMSProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    this.shareLocationSettingsInteractorProvider = shareLocationSettingsInteractorProvider;
    this.getCurrentLocationUseCaseProvider = getCurrentLocationUseCaseProvider;
    this.sendLocationToServerProvider = sendLocationToServerProvider;
    this.sendLocationViaMessengerProvider = sendLocationViaMessengerProvider;
    this.sendLocationViaSMSProvider = sendLocationViaSMSProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public ShareLocationScenarioImp get() {
    // Each call builds a new ShareLocationScenarioImp. The six Provider.get calls run left to
    // right, so if an earlier dependency fails, the later ones are never created.
    return newInstance(shareLocationSettingsInteractorProvider.get(), getCurrentLocationUseCaseProvider.get(), sendLocationToServerProvider.get(), sendLocationViaMessengerProvider.get(), sendLocationViaSMSProvider.get(), resourceManagerProvider.get());
  }

  /**
   * Static entry that does the same as the constructor.
   */
  public static ShareLocationScenarioImp_Factory create(Provider<ShareLocationSettingsInteractor> shareLocationSettingsInteractorProvider, Provider<GetCurrentLocationUseCase> getCurrentLocationUseCaseProvider, Provider<SendLocationToServer> sendLocationToServerProvider, Provider<ShareMessageWithApps> sendLocationViaMessengerProvider, Provider<SendMessageToPredefinedContact> sendLocationViaSMSProvider, Provider<ResourceManager> resourceManagerProvider) {
    return new ShareLocationScenarioImp_Factory(shareLocationSettingsInteractorProvider, getCurrentLocationUseCaseProvider, sendLocationToServerProvider, sendLocationViaMessengerProvider, sendLocationViaSMSProvider, resourceManagerProvider);
  }

  /**
   * Builds the scenario directly from ready instances, in the same argument order as the
   * ShareLocationScenarioImp constructor; get goes through here, so both paths construct it the
   * same way.
   */
  public static ShareLocationScenarioImp newInstance(ShareLocationSettingsInteractor shareLocationSettingsInteractor, GetCurrentLocationUseCase getCurrentLocationUseCase, SendLocationToServer sendLocationToServer, ShareMessageWithApps sendLocationViaMessenger, SendMessageToPredefinedContact sendLocationViaSMS, ResourceManager resourceManager) {
    return new ShareLocationScenarioImp(shareLocationSettingsInteractor, getCurrentLocationUseCase, sendLocationToServer, sendLocationViaMessenger, sendLocationViaSMS, resourceManager);
  }
}
