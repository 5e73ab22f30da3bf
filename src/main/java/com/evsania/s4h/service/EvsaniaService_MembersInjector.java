/*
 * Dagger field injection for EvsaniaService: create or the constructor keeps one Provider per
 * dependency, and injectMembers, called on an instance that already exists, asks each provider for
 * a value and passes it to the matching static inject method. The static methods can also be
 * called on their own to set a single field. Nothing is cached here, so whether repeated
 * injections share one observer or notificator depends on how each provider is bound.
 */
package com.evsania.s4h.service;

import com.evsania.s4h.domain.activityReminder.CheckInExpiryActivityObserver;
import com.evsania.s4h.domain.activityReminder.ExpiryActivityObserver;
import com.evsania.s4h.domain.activityTimeNotification.ActivityTimeNotificator;
import com.evsania.s4h.domain.activityTimeNotification.CheckInTimerActivityTimeNotificator;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger field injector that assigns the four observer and notificator fields on an existing
 * EvsaniaService. It writes the fields directly, so they must stay non-private.
 */
public final class EvsaniaService_MembersInjector implements MembersInjector<EvsaniaService> {
  /**
   * Providers are held instead of values, so each injectMembers call fetches its values at
   * injection time.
   */
  private final Provider<ExpiryActivityObserver> expiryActivityObserverProvider;

  private final Provider<CheckInExpiryActivityObserver> checkInExpiryActivityObserverProvider;

  private final Provider<ActivityTimeNotificator> activityTimeNotificatorProvider;

  private final Provider<CheckInTimerActivityTimeNotificator>
      checkInTimerActivityTimeNotificatorProvider;

  public EvsaniaService_MembersInjector(
      Provider<ExpiryActivityObserver> expiryActivityObserverProvider,
      Provider<CheckInExpiryActivityObserver> checkInExpiryActivityObserverProvider,
      Provider<ActivityTimeNotificator> activityTimeNotificatorProvider,
      Provider<CheckInTimerActivityTimeNotificator> checkInTimerActivityTimeNotificatorProvider) {
    this.expiryActivityObserverProvider = expiryActivityObserverProvider;
    this.checkInExpiryActivityObserverProvider = checkInExpiryActivityObserverProvider;
    this.activityTimeNotificatorProvider = activityTimeNotificatorProvider;
    this.checkInTimerActivityTimeNotificatorProvider =
        checkInTimerActivityTimeNotificatorProvider;
  }

  /**
   * Static equivalent of the constructor, taking the four providers in the same order.
   */
  public static MembersInjector<EvsaniaService> create(
      Provider<ExpiryActivityObserver> expiryActivityObserverProvider,
      Provider<CheckInExpiryActivityObserver> checkInExpiryActivityObserverProvider,
      Provider<ActivityTimeNotificator> activityTimeNotificatorProvider,
      Provider<CheckInTimerActivityTimeNotificator>
          checkInTimerActivityTimeNotificatorProvider) {
    return new EvsaniaService_MembersInjector(
        expiryActivityObserverProvider,
        checkInExpiryActivityObserverProvider,
        activityTimeNotificatorProvider,
        checkInTimerActivityTimeNotificatorProvider);
  }

  /**
   * Fetches and assigns in a fixed order: expiry observer, check-in expiry observer, activity time
   * notificator, check-in timer notificator. If a provider throws, the fields after it keep their
   * previous values.
   */
  @Override
  public void injectMembers(EvsaniaService instance) {
    injectExpiryActivityObserver(instance, expiryActivityObserverProvider.get());
    injectCheckInExpiryActivityObserver(
        instance, checkInExpiryActivityObserverProvider.get());
    injectActivityTimeNotificator(instance, activityTimeNotificatorProvider.get());
    injectCheckInTimerActivityTimeNotificator(
        instance, checkInTimerActivityTimeNotificatorProvider.get());
  }

  /**
   * Overwrites whatever the field held; a null argument clears it.
   */
  public static void injectExpiryActivityObserver(
      EvsaniaService instance, ExpiryActivityObserver expiryActivityObserver) {
    instance.expiryActivityObserver = expiryActivityObserver;
  }

  public static void injectCheckInExpiryActivityObserver(
      EvsaniaService instance, CheckInExpiryActivityObserver checkInExpiryActivityObserver) {
    instance.checkInExpiryActivityObserver = checkInExpiryActivityObserver;
  }

  public static void injectActivityTimeNotificator(
      EvsaniaService instance, ActivityTimeNotificator activityTimeNotificator) {
    instance.activityTimeNotificator = activityTimeNotificator;
  }

  public static void injectCheckInTimerActivityTimeNotificator(
      EvsaniaService instance,
      CheckInTimerActivityTimeNotificator checkInTimerActivityTimeNotificator) {
    instance.checkInTimerActivityTimeNotificator = checkInTimerActivityTimeNotificator;
  }
}
