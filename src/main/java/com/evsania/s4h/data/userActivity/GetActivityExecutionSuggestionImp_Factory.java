/*
 * Builds GetActivityExecutionSuggestionImp for Dagger from a GetActivityStatusUseCase and a
 * SettingsManager, so the suggestion object receives the status use case as a dependency. Both
 * providers are stored at construction. get() takes one value from each and hands them to
 * newInstance, which calls the constructor directly, and callers that already have both objects
 * can call newInstance themselves.
 */
package com.evsania.s4h.data.userActivity;

import com.evsania.s4h.dispatch.SettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetActivityExecutionSuggestionImp_Factory implements Factory<GetActivityExecutionSuggestionImp> {
  private final Provider<GetActivityStatusUseCase> getActivityStatusUseCaseProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  public GetActivityExecutionSuggestionImp_Factory(
      Provider<GetActivityStatusUseCase> getActivityStatusUseCaseProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    this.getActivityStatusUseCaseProvider = getActivityStatusUseCaseProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public GetActivityExecutionSuggestionImp get() {
    // The providers are consulted on every call, so each call builds a new
    // GetActivityExecutionSuggestionImp, and the status use case inside it is whatever its
    // provider returns at that moment.
    return newInstance(getActivityStatusUseCaseProvider.get(), settingsManagerProvider.get());
  }

  public static GetActivityExecutionSuggestionImp_Factory create(
      Provider<GetActivityStatusUseCase> getActivityStatusUseCaseProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    return new GetActivityExecutionSuggestionImp_Factory(getActivityStatusUseCaseProvider, settingsManagerProvider);
  }

  public static GetActivityExecutionSuggestionImp newInstance(
      GetActivityStatusUseCase getActivityStatusUseCase, SettingsManager settingsManager) {
    return new GetActivityExecutionSuggestionImp(getActivityStatusUseCase, settingsManager);
  }
}
