/*
 * Dagger members injector for LiteIdleScreen. It holds one javax.inject Provider per dependency.
 * When injectMembers is called on an existing screen, it takes a value from each provider and
 * writes it straight into the matching field of that screen. Each static inject method performs
 * one such write, and injectMembers uses them, so a single field can also be set on its own. The
 * ContextType bound repeats LiteIdleScreen's own, so the injector can only be typed for screens it
 * fits.
 */
package com.evsania.s4h.views;

import androidx.work.WorkManager;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.apiclient.ActivityApi;
import com.evsania.s4h.contexts.AppGlobalState;
import com.evsania.s4h.contexts.AppNavigation;
import com.evsania.s4h.contexts.HaveServiceConnection;
import com.evsania.s4h.contexts.PermissionCheckable;
import com.evsania.s4h.data.userActivity.CancelActivityUseCase;
import com.evsania.s4h.data.userActivity.GetActivityExecutionSuggestion;
import com.evsania.s4h.data.userActivity.RaiseAlarmUseCase;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.domain.shareLocation.ShareLocationScenario;
import com.evsania.s4h.domain.shareLocation.ShareLocationSettingsInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state beyond its providers, so one instance can inject any number of screens.
 */
public final class LiteIdleScreen_MembersInjector<ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & PermissionCheckable & AppGlobalState> implements MembersInjector<LiteIdleScreen<ContextType>> {
  /**
   * Providers are stored, not called; the eight provider fields are read only in injectMembers.
   */
  private final Provider<ActivityApi> activityApiProvider;

  private final Provider<WorkManager> workManagerProvider;

  private final Provider<ShareLocationScenario> shareLocationScenarioProvider;

  private final Provider<ShareLocationSettingsInteractor> shareLocationSettingsInteractorProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<RaiseAlarmUseCase> raiseAlarmUseCaseProvider;

  private final Provider<CancelActivityUseCase> cancelActivityUseCaseProvider;

  private final Provider<GetActivityExecutionSuggestion> getActivityExecutionSuggestionProvider;

  /**
   * No provider is invoked here, so a dependency that cannot be built only fails once
   * injectMembers runs.
   */
  public LiteIdleScreen_MembersInjector(Provider<ActivityApi> activityApiProvider,
      Provider<WorkManager> workManagerProvider,
      Provider<ShareLocationScenario> shareLocationScenarioProvider,
      Provider<ShareLocationSettingsInteractor> shareLocationSettingsInteractorProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<RaiseAlarmUseCase> raiseAlarmUseCaseProvider,
      Provider<CancelActivityUseCase> cancelActivityUseCaseProvider,
      Provider<GetActivityExecutionSuggestion> getActivityExecutionSuggestionProvider) {
    this.activityApiProvider = activityApiProvider;
    this.workManagerProvider = workManagerProvider;
    this.shareLocationScenarioProvider = shareLocationScenarioProvider;
    this.shareLocationSettingsInteractorProvider = shareLocationSettingsInteractorProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.raiseAlarmUseCaseProvider = raiseAlarmUseCaseProvider;
    this.cancelActivityUseCaseProvider = cancelActivityUseCaseProvider;
    this.getActivityExecutionSuggestionProvider = getActivityExecutionSuggestionProvider;
  }

  /**
   * Equivalent to the constructor, but lets ContextType be inferred at the call site.
   */
  public static <ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & PermissionCheckable & AppGlobalState> MembersInjector<LiteIdleScreen<ContextType>> create(
      Provider<ActivityApi> activityApiProvider, Provider<WorkManager> workManagerProvider,
      Provider<ShareLocationScenario> shareLocationScenarioProvider,
      Provider<ShareLocationSettingsInteractor> shareLocationSettingsInteractorProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<RaiseAlarmUseCase> raiseAlarmUseCaseProvider,
      Provider<CancelActivityUseCase> cancelActivityUseCaseProvider,
      Provider<GetActivityExecutionSuggestion> getActivityExecutionSuggestionProvider) {
    return new LiteIdleScreen_MembersInjector<>(activityApiProvider, workManagerProvider, shareLocationScenarioProvider, shareLocationSettingsInteractorProvider, settingsManagerProvider, raiseAlarmUseCaseProvider, cancelActivityUseCaseProvider, getActivityExecutionSuggestionProvider);
  }

  /**
   * Calls get on every provider each time, so a screen injected twice receives whatever the
   * bindings hand out then, which may be new objects. Fields are set in a fixed order; if one get
   * throws, fields before it stay assigned and those after keep their old values.
   */
  @Override
  public void injectMembers(LiteIdleScreen<ContextType> instance) {
    injectActivityApi(instance, activityApiProvider.get());
    injectWorkManager(instance, workManagerProvider.get());
    injectShareLocationScenario(instance, shareLocationScenarioProvider.get());
    injectShareLocationSettingsInteractor(instance, shareLocationSettingsInteractorProvider.get());
    injectSettingsManager(instance, settingsManagerProvider.get());
    injectRaiseAlarmUseCase(instance, raiseAlarmUseCaseProvider.get());
    injectCancelActivityUseCase(instance, cancelActivityUseCaseProvider.get());
    injectGetActivityExecutionSuggestion(instance, getActivityExecutionSuggestionProvider.get());
  }

  /**
   * Assigns without any null check, so a null argument is stored as is; the field must be
   * reachable from this package, as LiteIdleScreen's is in the same one.
   */
  public static <ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & PermissionCheckable & AppGlobalState> void injectActivityApi(
      LiteIdleScreen<ContextType> instance, ActivityApi activityApi) {
    instance.activityApi = activityApi;
  }

  /**
   * Can be called on its own to replace only the WorkManager of a screen, leaving the other seven
   * fields untouched.
   */
  public static <ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & PermissionCheckable & AppGlobalState> void injectWorkManager(
      LiteIdleScreen<ContextType> instance, WorkManager workManager) {
    instance.workManager = workManager;
  }

  public static <ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & PermissionCheckable & AppGlobalState> void injectShareLocationScenario(
      LiteIdleScreen<ContextType> instance, ShareLocationScenario shareLocationScenario) {
    instance.shareLocationScenario = shareLocationScenario;
  }

  public static <ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & PermissionCheckable & AppGlobalState> void injectShareLocationSettingsInteractor(
      LiteIdleScreen<ContextType> instance,
      ShareLocationSettingsInteractor shareLocationSettingsInteractor) {
    instance.shareLocationSettingsInteractor = shareLocationSettingsInteractor;
  }

  /**
   * The settings manager arrives from its provider here, while LicenseScreen reaches
   * SettingsManager through SettingsManager.instance instead.
   */
  public static <ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & PermissionCheckable & AppGlobalState> void injectSettingsManager(
      LiteIdleScreen<ContextType> instance, SettingsManager settingsManager) {
    instance.settingsManager = settingsManager;
  }

  /**
   * Static and generic in ContextType, so it works on any LiteIdleScreen whose context type fits
   * the bound, without needing an injector object.
   */
  public static <ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & PermissionCheckable & AppGlobalState> void injectRaiseAlarmUseCase(
      LiteIdleScreen<ContextType> instance, RaiseAlarmUseCase raiseAlarmUseCase) {
    instance.raiseAlarmUseCase = raiseAlarmUseCase;
  }

  public static <ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & PermissionCheckable & AppGlobalState> void injectCancelActivityUseCase(
      LiteIdleScreen<ContextType> instance, CancelActivityUseCase cancelActivityUseCase) {
    instance.cancelActivityUseCase = cancelActivityUseCase;
  }

  /**
   * Last write in injectMembers, so once this field is set every earlier one has been set as well.
   */
  public static <ContextType extends HaveAndroidContext & AppNavigation & HaveServiceConnection & PermissionCheckable & AppGlobalState> void injectGetActivityExecutionSuggestion(
      LiteIdleScreen<ContextType> instance,
      GetActivityExecutionSuggestion getActivityExecutionSuggestion) {
    instance.getActivityExecutionSuggestion = getActivityExecutionSuggestion;
  }
}
