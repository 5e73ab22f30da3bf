/*
 * Dagger MembersInjector that gives a CreateJourneyScreen its API client and its alarm-raising and
 * activity-cancelling use cases. It holds one Provider per dependency, takes a value from each in
 * injectMembers, and writes it with a static helper. The helpers are public and static, so a
 * single field can also be set without building the injector. The generic bound repeats the
 * context requirements of CreateJourneyScreen.
 */
package com.evsania.s4h.views.travelsafe;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.apiclient.ActivityApi;
import com.evsania.s4h.contexts.HaveSettings;
import com.evsania.s4h.contexts.OptionsNavigation;
import com.evsania.s4h.contexts.StartActivity;
import com.evsania.s4h.data.userActivity.CancelActivityUseCase;
import com.evsania.s4h.data.userActivity.RaiseAlarmUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateJourneyScreen_MembersInjector<ContextType extends HaveAndroidContext & HaveSettings & OptionsNavigation & StartActivity> implements MembersInjector<CreateJourneyScreen<ContextType>> {
  private final Provider<ActivityApi> activityApiProvider;

  private final Provider<RaiseAlarmUseCase> raiseAlarmUseCaseProvider;

  private final Provider<CancelActivityUseCase> cancelActivityUseCaseProvider;

  /**
   * Each provider is stored and not called until injectMembers, so creating the injector builds no
   * dependency.
   */
  public CreateJourneyScreen_MembersInjector(Provider<ActivityApi> activityApiProvider,
      Provider<RaiseAlarmUseCase> raiseAlarmUseCaseProvider,
      Provider<CancelActivityUseCase> cancelActivityUseCaseProvider) {
    this.activityApiProvider = activityApiProvider;
    this.raiseAlarmUseCaseProvider = raiseAlarmUseCaseProvider;
    this.cancelActivityUseCaseProvider = cancelActivityUseCaseProvider;
  }

  /**
   * Static factory that returns a new injector for the same providers and lets the caller choose
   * the context type.
   */
  public static <ContextType extends HaveAndroidContext & HaveSettings & OptionsNavigation & StartActivity> MembersInjector<CreateJourneyScreen<ContextType>> create(
      Provider<ActivityApi> activityApiProvider, Provider<RaiseAlarmUseCase> raiseAlarmUseCaseProvider,
      Provider<CancelActivityUseCase> cancelActivityUseCaseProvider) {
    return new CreateJourneyScreen_MembersInjector<ContextType>(activityApiProvider, raiseAlarmUseCaseProvider, cancelActivityUseCaseProvider);
  }

  @Override
  public void injectMembers(CreateJourneyScreen<ContextType> instance) {
    // Fields are set one after another; if a provider throws, the fields set before it stay set
    // and later ones stay unset.
    injectActivityApi(instance, activityApiProvider.get());
    injectRaiseAlarmUseCase(instance, raiseAlarmUseCaseProvider.get());
    injectCancelActivityUseCase(instance, cancelActivityUseCaseProvider.get());
  }

  public static <ContextType extends HaveAndroidContext & HaveSettings & OptionsNavigation & StartActivity> void injectActivityApi(
      CreateJourneyScreen<ContextType> instance, ActivityApi activityApi) {
    // Direct field writes, so these fields must be non-private and visible from this package.
    instance.activityApi = activityApi;
  }

  public static <ContextType extends HaveAndroidContext & HaveSettings & OptionsNavigation & StartActivity> void injectRaiseAlarmUseCase(
      CreateJourneyScreen<ContextType> instance, RaiseAlarmUseCase raiseAlarmUseCase) {
    instance.raiseAlarmUseCase = raiseAlarmUseCase;
  }

  public static <ContextType extends HaveAndroidContext & HaveSettings & OptionsNavigation & StartActivity> void injectCancelActivityUseCase(
      CreateJourneyScreen<ContextType> instance, CancelActivityUseCase cancelActivityUseCase) {
    instance.cancelActivityUseCase = cancelActivityUseCase;
  }
}
