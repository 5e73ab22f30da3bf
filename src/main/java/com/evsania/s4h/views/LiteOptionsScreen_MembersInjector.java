/*
 * Fills the dependency fields of a LiteOptionsScreen through Dagger's MembersInjector contract.
 * The injector keeps nine providers, one for each dependency, and resolves none of them until
 * injectMembers runs. On that call it takes one value from each provider and writes it straight
 * into the matching field. A static setter exists for every field, and injectMembers routes each
 * value through it. The setters can also be called on their own to set one dependency.
 */
package com.evsania.s4h.views;

import androidx.work.WorkManager;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.apiclient.ActivityApi;
import com.evsania.s4h.contexts.AppGlobalState;
import com.evsania.s4h.contexts.CloseApp;
import com.evsania.s4h.contexts.OptionsNavigation;
import com.evsania.s4h.contexts.StartActivity;
import com.evsania.s4h.data.userActivity.CancelActivityUseCase;
import com.evsania.s4h.data.userActivity.GetActivityExecutionSuggestion;
import com.evsania.s4h.data.userActivity.GetActivityStatusUseCase;
import com.evsania.s4h.data.userActivity.RaiseAlarmUseCase;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.domain.features.GetFeatureListScenario;
import com.evsania.s4h.service.telephony.CallServiceInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The bound on ContextType has to match LiteOptionsScreen's own bound. Otherwise
 * LiteOptionsScreen<ContextType> would not be a valid type argument for MembersInjector.
 */
public final class LiteOptionsScreen_MembersInjector<ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp & StartActivity & AppGlobalState> implements MembersInjector<LiteOptionsScreen<ContextType>> {
  /**
   * Each dependency is kept as a Provider rather than as a value, so nothing is resolved while the
   * injector is built. Resolution happens once per injectMembers call, through get().
   */
  private final Provider<GetFeatureListScenario> getFeatureListScenarioProvider;

  private final Provider<CallServiceInteractor> callServiceInteractorProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<GetActivityStatusUseCase> getActivityStatusUseCaseProvider;

  private final Provider<CancelActivityUseCase> cancelActivityUseCaseProvider;

  private final Provider<GetActivityExecutionSuggestion> getActivityExecutionSuggestionProvider;

  private final Provider<WorkManager> workManagerProvider;

  private final Provider<RaiseAlarmUseCase> raiseAlarmUseCaseProvider;

  private final Provider<ActivityApi> activityApiProvider;

  /**
   * The providers are stored without null checks. A null provider fails with a
   * NullPointerException only later, when injectMembers calls get() on it.
   */
  public LiteOptionsScreen_MembersInjector(
      Provider<GetFeatureListScenario> getFeatureListScenarioProvider,
      Provider<CallServiceInteractor> callServiceInteractorProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<GetActivityStatusUseCase> getActivityStatusUseCaseProvider,
      Provider<CancelActivityUseCase> cancelActivityUseCaseProvider,
      Provider<GetActivityExecutionSuggestion> getActivityExecutionSuggestionProvider,
      Provider<WorkManager> workManagerProvider,
      Provider<RaiseAlarmUseCase> raiseAlarmUseCaseProvider,
      Provider<ActivityApi> activityApiProvider) {
    this.getFeatureListScenarioProvider = getFeatureListScenarioProvider;
    this.callServiceInteractorProvider = callServiceInteractorProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.getActivityStatusUseCaseProvider = getActivityStatusUseCaseProvider;
    this.cancelActivityUseCaseProvider = cancelActivityUseCaseProvider;
    this.getActivityExecutionSuggestionProvider = getActivityExecutionSuggestionProvider;
    this.workManagerProvider = workManagerProvider;
    this.raiseAlarmUseCaseProvider = raiseAlarmUseCaseProvider;
    this.activityApiProvider = activityApiProvider;
  }

  /**
   * This static factory forwards its arguments to the constructor in the same positional order.
   * Every parameter has a distinct type, so passing them out of order fails to compile instead of
   * wiring the wrong dependency.
   */
  public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp & StartActivity & AppGlobalState> MembersInjector<LiteOptionsScreen<ContextType>> create(
      Provider<GetFeatureListScenario> getFeatureListScenarioProvider,
      Provider<CallServiceInteractor> callServiceInteractorProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<GetActivityStatusUseCase> getActivityStatusUseCaseProvider,
      Provider<CancelActivityUseCase> cancelActivityUseCaseProvider,
      Provider<GetActivityExecutionSuggestion> getActivityExecutionSuggestionProvider,
      Provider<WorkManager> workManagerProvider,
      Provider<RaiseAlarmUseCase> raiseAlarmUseCaseProvider,
      Provider<ActivityApi> activityApiProvider) {
    return new LiteOptionsScreen_MembersInjector<ContextType>(getFeatureListScenarioProvider, callServiceInteractorProvider, settingsManagerProvider, getActivityStatusUseCaseProvider, cancelActivityUseCaseProvider, getActivityExecutionSuggestionProvider, workManagerProvider, raiseAlarmUseCaseProvider, activityApiProvider);
  }

  @Override
  public void injectMembers(LiteOptionsScreen<ContextType> instance) {
    injectGetFeatureListScenario(instance, getFeatureListScenarioProvider.get());
    injectCallServiceInteractor(instance, callServiceInteractorProvider.get());
    injectSettingsManager(instance, settingsManagerProvider.get());
    injectGetActivityStatusUseCase(instance, getActivityStatusUseCaseProvider.get());
    injectCancelActivityUseCase(instance, cancelActivityUseCaseProvider.get());
    injectGetActivityExecutionSuggestion(instance, getActivityExecutionSuggestionProvider.get());
    // WorkManager is the androidx work library type, injected here the same way as the app's own
    // use cases.
    injectWorkManager(instance, workManagerProvider.get());
    injectRaiseAlarmUseCase(instance, raiseAlarmUseCaseProvider.get());
    injectActivityApi(instance, activityApiProvider.get());
  }

  /**
   * Each static setter writes the field directly, so the matching LiteOptionsScreen field must not
   * be private and must be reachable from this package. Renaming or hiding a field breaks the
   * setter that writes it.
   */
  public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp & StartActivity & AppGlobalState> void injectGetFeatureListScenario(
      LiteOptionsScreen<ContextType> instance, GetFeatureListScenario getFeatureListScenario) {
    instance.getFeatureListScenario = getFeatureListScenario;
  }

  public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp & StartActivity & AppGlobalState> void injectCallServiceInteractor(
      LiteOptionsScreen<ContextType> instance, CallServiceInteractor callServiceInteractor) {
    instance.callServiceInteractor = callServiceInteractor;
  }

  public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp & StartActivity & AppGlobalState> void injectSettingsManager(
      LiteOptionsScreen<ContextType> instance, SettingsManager settingsManager) {
    instance.settingsManager = settingsManager;
  }

  public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp & StartActivity & AppGlobalState> void injectGetActivityStatusUseCase(
      LiteOptionsScreen<ContextType> instance,
      GetActivityStatusUseCase getActivityStatusUseCase) {
    instance.getActivityStatusUseCase = getActivityStatusUseCase;
  }

  public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp & StartActivity & AppGlobalState> void injectCancelActivityUseCase(
      LiteOptionsScreen<ContextType> instance, CancelActivityUseCase cancelActivityUseCase) {
    instance.cancelActivityUseCase = cancelActivityUseCase;
  }

  public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp & StartActivity & AppGlobalState> void injectGetActivityExecutionSuggestion(
      LiteOptionsScreen<ContextType> instance,
      GetActivityExecutionSuggestion getActivityExecutionSuggestion) {
    instance.getActivityExecutionSuggestion = getActivityExecutionSuggestion;
  }

  public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp & StartActivity & AppGlobalState> void injectWorkManager(
      LiteOptionsScreen<ContextType> instance, WorkManager workManager) {
    instance.workManager = workManager;
  }

  public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp & StartActivity & AppGlobalState> void injectRaiseAlarmUseCase(
      LiteOptionsScreen<ContextType> instance, RaiseAlarmUseCase raiseAlarmUseCase) {
    instance.raiseAlarmUseCase = raiseAlarmUseCase;
  }

  public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp & StartActivity & AppGlobalState> void injectActivityApi(
      LiteOptionsScreen<ContextType> instance, ActivityApi activityApi) {
    // Nothing is checked here: a null activityApi is stored as null.
    instance.activityApi = activityApi;
  }
}
