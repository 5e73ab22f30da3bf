/*
 * Lets a Dagger graph obtain GetCurrentLocationUseCaseImp objects. get() reads a Context from the
 * stored provider and hands it to newInstance, which calls the constructor, so each get() builds a
 * new instance.
 */
package com.evsania.s4h.data.location;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetCurrentLocationUseCaseImp_Factory implements Factory<GetCurrentLocationUseCaseImp> {
  private final Provider<Context> contextProvider;

  public GetCurrentLocationUseCaseImp_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GetCurrentLocationUseCaseImp get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Only wraps an existing provider; no Context is read until get() runs.
   */
  public static GetCurrentLocationUseCaseImp_Factory create(Provider<Context> contextProvider) {
    return new GetCurrentLocationUseCaseImp_Factory(contextProvider);
  }

  public static GetCurrentLocationUseCaseImp newInstance(Context context) {
    return new GetCurrentLocationUseCaseImp(context);
  }
}
