/*
 * Dagger members injector that sets the activityRemindScenario field of a
 * CheckInActivityRemindWorker. injectMembers takes one CheckInActivityRemindScenario from the
 * provider per call and passes it to the static injectActivityRemindScenario, which performs the
 * assignment.
 */
package com.evsania.s4h.domain.activityReminder.imp;

import com.evsania.s4h.domain.activityReminder.CheckInActivityRemindScenario;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckInActivityRemindWorker_MembersInjector implements MembersInjector<CheckInActivityRemindWorker> {
  private final Provider<CheckInActivityRemindScenario> activityRemindScenarioProvider;

  public CheckInActivityRemindWorker_MembersInjector(
      Provider<CheckInActivityRemindScenario> activityRemindScenarioProvider) {
    this.activityRemindScenarioProvider = activityRemindScenarioProvider;
  }

  public static MembersInjector<CheckInActivityRemindWorker> create(
      Provider<CheckInActivityRemindScenario> activityRemindScenarioProvider) {
    return new CheckInActivityRemindWorker_MembersInjector(activityRemindScenarioProvider);
  }

  @Override
  public void injectMembers(CheckInActivityRemindWorker instance) {
    injectActivityRemindScenario(instance, activityRemindScenarioProvider.get());
  }

  public static void injectActivityRemindScenario(CheckInActivityRemindWorker instance,
      CheckInActivityRemindScenario activityRemindScenario) {
    // The field is assigned directly, so it must remain accessible within this package. A previous
    // value is overwritten.
    instance.activityRemindScenario = activityRemindScenario;
  }
}
