/*
 * Dagger MembersInjector that fills the activityApi field of a ConfirmationScreen. The generic
 * bound repeats the context requirements of ConfirmationScreen, so one injector type fits any
 * matching context.
 */
package com.evsania.s4h.views.travelsafe;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.apiclient.ActivityApi;
import com.evsania.s4h.contexts.AppGlobalState;
import com.evsania.s4h.contexts.HaveSettings;
import com.evsania.s4h.contexts.OptionsNavigation;
import com.evsania.s4h.contexts.StartActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfirmationScreen_MembersInjector<ContextType extends HaveAndroidContext & HaveSettings & OptionsNavigation & AppGlobalState & StartActivity> implements MembersInjector<ConfirmationScreen<ContextType>> {
  private final Provider<ActivityApi> activityApiProvider;

  public ConfirmationScreen_MembersInjector(Provider<ActivityApi> activityApiProvider) {
    this.activityApiProvider = activityApiProvider;
  }

  public static <ContextType extends HaveAndroidContext & HaveSettings & OptionsNavigation & AppGlobalState & StartActivity> MembersInjector<ConfirmationScreen<ContextType>> create(Provider<ActivityApi> activityApiProvider) {
    return new ConfirmationScreen_MembersInjector<ContextType>(activityApiProvider);
  }

  @Override
  public void injectMembers(ConfirmationScreen<ContextType> instance) {
    // Calls get() on each injection, so whether screens share one ActivityApi depends on the
    // provider.
    injectActivityApi(instance, activityApiProvider.get());
  }

  public static <ContextType extends HaveAndroidContext & HaveSettings & OptionsNavigation & AppGlobalState & StartActivity> void injectActivityApi(ConfirmationScreen<ContextType> instance,
      ActivityApi activityApi) {
    // Plain field write, so activityApi must be non-private and visible from this package.
    instance.activityApi = activityApi;
  }
}
