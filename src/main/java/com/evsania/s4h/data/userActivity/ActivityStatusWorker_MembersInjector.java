/*
 * Fills the getActivityStatusUseCase field of an already constructed ActivityStatusWorker for
 * Dagger, for objects whose constructor this injector does not call. The provider is fixed when
 * the injector is created, and each injectMembers call asks it for a value and writes that value
 * through the static setter.
 */
package com.evsania.s4h.data.userActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityStatusWorker_MembersInjector implements MembersInjector<ActivityStatusWorker> {
  private final Provider<GetActivityStatusUseCase> getActivityStatusUseCaseProvider;

  public ActivityStatusWorker_MembersInjector(
      Provider<GetActivityStatusUseCase> getActivityStatusUseCaseProvider) {
    this.getActivityStatusUseCaseProvider = getActivityStatusUseCaseProvider;
  }

  public static MembersInjector<ActivityStatusWorker> create(
      Provider<GetActivityStatusUseCase> getActivityStatusUseCaseProvider) {
    return new ActivityStatusWorker_MembersInjector(getActivityStatusUseCaseProvider);
  }

  @Override
  public void injectMembers(ActivityStatusWorker instance) {
    // The provider is queried on every call, so whether workers share one use case or get separate
    // ones depends on how that provider is bound.
    injectGetActivityStatusUseCase(instance, getActivityStatusUseCaseProvider.get());
  }

  public static void injectGetActivityStatusUseCase(ActivityStatusWorker instance,
      GetActivityStatusUseCase getActivityStatusUseCase) {
    // The field is written directly, so it must be visible from this package and cannot be
    // private.
    instance.getActivityStatusUseCase = getActivityStatusUseCase;
  }
}
