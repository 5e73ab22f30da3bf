/*
 * Dagger members injector for WellbeingScreen. It holds one Provider for each of three
 * dependencies, and injectMembers takes an instance from each provider and stores it in the
 * matching screen field. The static inject methods each make one assignment and can be called
 * alone to set a single field. ContextType must implement HaveAndroidContext, OptionsNavigation
 * and CloseApp together.
 */
package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.contexts.CloseApp;
import com.evsania.s4h.contexts.OptionsNavigation;
import com.evsania.s4h.di.ResourceManager;
import com.evsania.s4h.domain.wellbeing.GetWellbeingRatingList;
import com.evsania.s4h.domain.wellbeing.SendWellbeingReport;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WellbeingScreen_MembersInjector<ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp> implements MembersInjector<WellbeingScreen<ContextType>> {
  /**
   * Providers are kept instead of instances, so get() is called again on every injection; whether
   * that yields a new object depends on the binding.
   */
  private final Provider<ResourceManager> resourceManagerProvider;

  private final Provider<GetWellbeingRatingList> getWellbeingRatingListProvider;

  private final Provider<SendWellbeingReport> sendWellbeingReportProvider;

  public WellbeingScreen_MembersInjector(Provider<ResourceManager> resourceManagerProvider, Provider<GetWellbeingRatingList> getWellbeingRatingListProvider, Provider<SendWellbeingReport> sendWellbeingReportProvider) {
    this.resourceManagerProvider = resourceManagerProvider;
    this.getWellbeingRatingListProvider = getWellbeingRatingListProvider;
    this.sendWellbeingReportProvider = sendWellbeingReportProvider;
  }

  /**
   * Static equivalent of the constructor, so callers can leave ContextType to type inference.
   */
  public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp> MembersInjector<WellbeingScreen<ContextType>> create(Provider<ResourceManager> resourceManagerProvider, Provider<GetWellbeingRatingList> getWellbeingRatingListProvider, Provider<SendWellbeingReport> sendWellbeingReportProvider) {
    return new WellbeingScreen_MembersInjector<ContextType>(resourceManagerProvider, getWellbeingRatingListProvider, sendWellbeingReportProvider);
  }

  @Override
  public void injectMembers(WellbeingScreen<ContextType> instance) {
    // Fields are set in this order; if a later provider throws, the earlier fields stay set and
    // the rest stay unset.
    injectResourceManager(instance, resourceManagerProvider.get());
    injectGetWellbeingRatingList(instance, getWellbeingRatingListProvider.get());
    injectSendWellbeingReport(instance, sendWellbeingReportProvider.get());
  }

  /**
   * The direct field assignment means resourceManager must not be private in WellbeingScreen.
   */
  public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp> void injectResourceManager(WellbeingScreen<ContextType> instance, ResourceManager resourceManager) {
    instance.resourceManager = resourceManager;
  }

  public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp> void injectGetWellbeingRatingList(WellbeingScreen<ContextType> instance, GetWellbeingRatingList getWellbeingRatingList) {
    instance.getWellbeingRatingList = getWellbeingRatingList;
  }

  public static <ContextType extends HaveAndroidContext & OptionsNavigation & CloseApp> void injectSendWellbeingReport(WellbeingScreen<ContextType> instance, SendWellbeingReport sendWellbeingReport) {
    instance.sendWellbeingReport = sendWellbeingReport;
  }
}
