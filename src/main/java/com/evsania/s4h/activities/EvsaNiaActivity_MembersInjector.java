/*
 * Dagger members injector that sets EvsaNiaActivity's getAppVersionUseCase field. It calls the
 * provider's get() on each injectMembers call, so whether instances are shared depends on how the
 * provider is bound.
 */
package com.evsania.s4h.activities;

import com.evsania.s4h.domain.appVersion.GetAppVersionUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class EvsaNiaActivity_MembersInjector implements MembersInjector<EvsaNiaActivity> {
  // Consulted once per injectMembers call.
  private final Provider<GetAppVersionUseCase> getAppVersionUseCaseProvider;

  public EvsaNiaActivity_MembersInjector(
      Provider<GetAppVersionUseCase> getAppVersionUseCaseProvider) {
    this.getAppVersionUseCaseProvider = getAppVersionUseCaseProvider;
  }

  public static MembersInjector<EvsaNiaActivity> create(
      Provider<GetAppVersionUseCase> getAppVersionUseCaseProvider) {
    return new EvsaNiaActivity_MembersInjector(getAppVersionUseCaseProvider);
  }

  @Override
  public void injectMembers(EvsaNiaActivity instance) {
    injectGetAppVersionUseCase(instance, getAppVersionUseCaseProvider.get());
  }

  public static void injectGetAppVersionUseCase(EvsaNiaActivity instance,
      GetAppVersionUseCase getAppVersionUseCase) {
    // Writes the field directly, so it must be non-private and visible within this package.
    instance.getAppVersionUseCase = getAppVersionUseCase;
  }
}
