/*
 * Supplies GetAllFeaturesListUseCaseImp objects to Dagger; the use case takes no dependencies, so
 * the factory holds no providers and each get simply calls the no-argument constructor.
 */
package com.evsania.s4h.domain.features.imp;

import dagger.internal.Factory;

public final class GetAllFeaturesListUseCaseImp_Factory implements Factory<GetAllFeaturesListUseCaseImp> {
  @Override
  public GetAllFeaturesListUseCaseImp get() {
    return newInstance();
  }

  public static GetAllFeaturesListUseCaseImp_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /** Proxies {@link GetAllFeaturesListUseCaseImp#GetAllFeaturesListUseCaseImp()}. */
  public static GetAllFeaturesListUseCaseImp newInstance() {
    return new GetAllFeaturesListUseCaseImp();
  }

  /**
   * Holds the one shared factory, created on first use of create.
   */
  private static final class InstanceHolder {
    private static final GetAllFeaturesListUseCaseImp_Factory INSTANCE = new GetAllFeaturesListUseCaseImp_Factory();
  }
}
