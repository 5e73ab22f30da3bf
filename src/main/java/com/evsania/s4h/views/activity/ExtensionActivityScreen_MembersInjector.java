/*
 * Sets the ActivityApi field of an ExtensionActivityScreen for Dagger. The injector holds a
 * Provider, and each injectMembers call asks it for a value. It then hands that value to the
 * static injectActivityApi, which writes the field directly.
 */
package com.evsania.s4h.views.activity;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.apiclient.ActivityApi;
import com.evsania.s4h.contexts.AppGlobalState;
import com.evsania.s4h.contexts.CloseThis;
import com.evsania.s4h.contexts.HaveSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * ContextType has the same four bounds as ExtensionActivityScreen, so each injector is typed to
 * one screen parameterisation.
 */
public final class ExtensionActivityScreen_MembersInjector<ContextType extends HaveAndroidContext & HaveSettings & AppGlobalState & CloseThis> implements MembersInjector<ExtensionActivityScreen<ContextType>> {
  private final Provider<ActivityApi> activityApiProvider;

  public ExtensionActivityScreen_MembersInjector(Provider<ActivityApi> activityApiProvider) {
    this.activityApiProvider = activityApiProvider;
  }

  public static <ContextType extends HaveAndroidContext & HaveSettings & AppGlobalState & CloseThis> MembersInjector<ExtensionActivityScreen<ContextType>> create(
      Provider<ActivityApi> activityApiProvider) {
    return new ExtensionActivityScreen_MembersInjector<ContextType>(activityApiProvider);
  }

  @Override
  public void injectMembers(ExtensionActivityScreen<ContextType> instance) {
    // Provider.get runs on every injection, so whether screens share one ActivityApi depends on
    // the binding behind the provider.
    injectActivityApi(instance, activityApiProvider.get());
  }

  /**
   * Static, so a caller that already holds an ActivityApi can set the field without a Provider.
   * The field write needs activityApi to be visible from this package.
   */
  public static <ContextType extends HaveAndroidContext & HaveSettings & AppGlobalState & CloseThis> void injectActivityApi(
      ExtensionActivityScreen<ContextType> instance, ActivityApi activityApi) {
    instance.activityApi = activityApi;
  }
}
