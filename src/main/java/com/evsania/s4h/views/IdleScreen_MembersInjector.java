/*
 * Dagger MembersInjector that fills six dependency fields of an already built IdleScreen: the
 * unread and by-id broadcast message use cases, the tile feature use case, the settings manager,
 * WorkManager and ActivityApi. The constructor, or create, stores one Provider per dependency.
 * injectMembers asks each provider for a value and hands it to a static setter that writes the
 * field directly. The ContextType bounds repeat those of IdleScreen. IdleScreen__MemberInjector
 * fills the same fields from a Toothpick scope instead.
 */
package com.evsania.s4h.views;

import androidx.work.WorkManager;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.apiclient.ActivityApi;
import com.evsania.s4h.contexts.AppGlobalState;
import com.evsania.s4h.contexts.AppNavigation;
import com.evsania.s4h.contexts.HaveServiceConnection;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.domain.broadcastMessages.GetBroadcastMessageByIdUseCase;
import com.evsania.s4h.domain.broadcastMessages.HasNotReadBroadcastMessagesUseCase;
import com.evsania.s4h.domain.features.GetTileFeaturesListUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Unchecked and raw-type warnings are suppressed for the generic IdleScreen<ContextType> handling.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class IdleScreen_MembersInjector<ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & AppGlobalState> implements MembersInjector<IdleScreen<ContextType>> {
  // Providers are held rather than values, so each injectMembers call obtains its values from
  // get() anew; whether those are new objects depends on each provider's binding.
  private final Provider<HasNotReadBroadcastMessagesUseCase> hasNotReadBroadcastMessagesUseCaseProvider;

  private final Provider<GetBroadcastMessageByIdUseCase> getBroadcastMessageByIdUseCaseProvider;

  private final Provider<GetTileFeaturesListUseCase> getTileFeaturesListUseCaseProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<WorkManager> workManagerProvider;

  private final Provider<ActivityApi> activityApiProvider;

  // Each provider is stored unchanged with no null check, so a null provider fails only when
  // injectMembers calls get() on it.
  public IdleScreen_MembersInjector(Provider<HasNotReadBroadcastMessagesUseCase> hasNotReadBroadcastMessagesUseCaseProvider, Provider<GetBroadcastMessageByIdUseCase> getBroadcastMessageByIdUseCaseProvider, Provider<GetTileFeaturesListUseCase> getTileFeaturesListUseCaseProvider, Provider<SettingsManager> settingsManagerProvider, Provider<WorkManager> workManagerProvider, Provider<ActivityApi> activityApiProvider) {
    this.hasNotReadBroadcastMessagesUseCaseProvider = hasNotReadBroadcastMessagesUseCaseProvider;
    this.getBroadcastMessageByIdUseCaseProvider = getBroadcastMessageByIdUseCaseProvider;
    this.getTileFeaturesListUseCaseProvider = getTileFeaturesListUseCaseProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.workManagerProvider = workManagerProvider;
    this.activityApiProvider = activityApiProvider;
  }

  // Same as calling the constructor, with the type argument inferred at the call site.
  public static <ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & AppGlobalState> MembersInjector<IdleScreen<ContextType>> create(Provider<HasNotReadBroadcastMessagesUseCase> hasNotReadBroadcastMessagesUseCaseProvider, Provider<GetBroadcastMessageByIdUseCase> getBroadcastMessageByIdUseCaseProvider, Provider<GetTileFeaturesListUseCase> getTileFeaturesListUseCaseProvider, Provider<SettingsManager> settingsManagerProvider, Provider<WorkManager> workManagerProvider, Provider<ActivityApi> activityApiProvider) {
    return new IdleScreen_MembersInjector<ContextType>(hasNotReadBroadcastMessagesUseCaseProvider, getBroadcastMessageByIdUseCaseProvider, getTileFeaturesListUseCaseProvider, settingsManagerProvider, workManagerProvider, activityApiProvider);
  }

  // Calls get() on each provider once and assigns the results in a fixed order; nothing here
  // catches, so a provider that throws leaves later fields unset.
  @Override
  public void injectMembers(IdleScreen<ContextType> instance) {
    injectHasNotReadBroadcastMessagesUseCase(instance, hasNotReadBroadcastMessagesUseCaseProvider.get());
    injectGetBroadcastMessageByIdUseCase(instance, getBroadcastMessageByIdUseCaseProvider.get());
    injectGetTileFeaturesListUseCase(instance, getTileFeaturesListUseCaseProvider.get());
    injectSettingsManager(instance, settingsManagerProvider.get());
    injectWorkManager(instance, workManagerProvider.get());
    injectActivityApi(instance, activityApiProvider.get());
  }

  // The static setters write IdleScreen's fields directly, which needs them visible within the
  // package; each can also be called alone to set one dependency.
  public static <ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & AppGlobalState> void injectHasNotReadBroadcastMessagesUseCase(
      IdleScreen<ContextType> instance,
      HasNotReadBroadcastMessagesUseCase hasNotReadBroadcastMessagesUseCase) {
    instance.hasNotReadBroadcastMessagesUseCase = hasNotReadBroadcastMessagesUseCase;
  }

  public static <ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & AppGlobalState> void injectGetBroadcastMessageByIdUseCase(
      IdleScreen<ContextType> instance, GetBroadcastMessageByIdUseCase getBroadcastMessageByIdUseCase) {
    instance.getBroadcastMessageByIdUseCase = getBroadcastMessageByIdUseCase;
  }

  public static <ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & AppGlobalState> void injectGetTileFeaturesListUseCase(
      IdleScreen<ContextType> instance, GetTileFeaturesListUseCase getTileFeaturesListUseCase) {
    instance.getTileFeaturesListUseCase = getTileFeaturesListUseCase;
  }

  public static <ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & AppGlobalState> void injectSettingsManager(
      IdleScreen<ContextType> instance, SettingsManager settingsManager) {
    instance.settingsManager = settingsManager;
  }

  public static <ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & AppGlobalState> void injectWorkManager(
      IdleScreen<ContextType> instance, WorkManager workManager) {
    instance.workManager = workManager;
  }

  public static <ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & AppGlobalState> void injectActivityApi(
      IdleScreen<ContextType> instance, ActivityApi activityApi) {
    instance.activityApi = activityApi;
  }
}
