/*
 * Dagger members injector that fills the activityRemindScenario field of an ActivityRemindWorker.
 * injectMembers takes one value from the provider per call and hands it to the static
 * injectActivityRemindScenario, which assigns the field.
 */
package com.evsania.s4h.domain.activityReminder.imp;

import com.evsania.s4h.domain.activityReminder.ActivityRemindScenario;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityRemindWorker_MembersInjector implements MembersInjector<ActivityRemindWorker> {
  private final Provider<ActivityRemindScenario> activityRemindScenarioProvider;

  public ActivityRemindWorker_MembersInjector(
      Provider<ActivityRemindScenario> activityRemindScenarioProvider) {
    this.activityRemindScenarioProvider = activityRemindScenarioProvider;
  }

  public static MembersInjector<ActivityRemindWorker> create(
      Provider<ActivityRemindScenario> activityRemindScenarioProvider) {
    return new ActivityRemindWorker_MembersInjector(activityRemindScenarioProvider);
  }

  @Override
  public void injectMembers(ActivityRemindWorker instance) {
    injectActivityRemindScenario(instance, activityRemindScenarioProvider.get());
  }

  public static void injectActivityRemindScenario(ActivityRemindWorker instance,
      ActivityRemindScenario activityRemindScenario) {
    // The field is written directly, so it must stay visible within this package. Any earlier
    // value is replaced.
    instance.activityRemindScenario = activityRemindScenario;
  }
}
