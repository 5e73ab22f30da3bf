/*
 * Supplies Dagger with GetWellbeingRatingListImp objects: create() hands out one shared factory,
 * while get() and newInstance() build a new object on every call.
 */
package com.evsania.s4h.data.wellbeing;

import dagger.internal.Factory;

public final class GetWellbeingRatingListImp_Factory implements Factory<GetWellbeingRatingListImp> {
  @Override
  public GetWellbeingRatingListImp get() {
    return newInstance();
  }

  public static GetWellbeingRatingListImp_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GetWellbeingRatingListImp newInstance() {
    return new GetWellbeingRatingListImp();
  }

  /**
   * The holder class is loaded only on the first create() call, so the shared factory is built
   * lazily and only once.
   */
  private static final class InstanceHolder {
    private static final GetWellbeingRatingListImp_Factory INSTANCE = new GetWellbeingRatingListImp_Factory();
  }
}
