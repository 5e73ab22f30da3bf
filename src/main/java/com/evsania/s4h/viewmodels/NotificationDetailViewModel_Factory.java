/*
 * Dagger factory that creates NotificationDetailViewModel from providers of a SavedStateHandle and
 * the Application. get pulls a fresh value from each provider on every call and hands them to
 * newInstance, so no instance is cached here. create and newInstance are static entry points for
 * building the factory or the view model directly.
 */
package com.evsania.s4h.viewmodels;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationDetailViewModel_Factory implements Factory<NotificationDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<Application> applicationProvider;

  public NotificationDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<Application> applicationProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public NotificationDetailViewModel get() {
    // The arguments follow the constructor's order: saved state first, then the Application.
    return newInstance(savedStateHandleProvider.get(), applicationProvider.get());
  }

  public static NotificationDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<Application> applicationProvider) {
    return new NotificationDetailViewModel_Factory(savedStateHandleProvider, applicationProvider);
  }

  public static NotificationDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      Application application) {
    return new NotificationDetailViewModel(savedStateHandle, application);
  }
}
