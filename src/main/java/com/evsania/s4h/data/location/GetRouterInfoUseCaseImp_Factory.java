/*
 * Supplies GetRouterInfoUseCaseImp to a Dagger graph. get() fetches a Context from the provider on
 * each call and passes it to newInstance, which builds a fresh instance.
 */
package com.evsania.s4h.data.location;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetRouterInfoUseCaseImp_Factory implements Factory<GetRouterInfoUseCaseImp> {
  private final Provider<Context> contextProvider;

  public GetRouterInfoUseCaseImp_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GetRouterInfoUseCaseImp get() {
    return newInstance(contextProvider.get());
  }

  public static GetRouterInfoUseCaseImp_Factory create(Provider<Context> contextProvider) {
    return new GetRouterInfoUseCaseImp_Factory(contextProvider);
  }

  /**
   * Builds directly from a Context, without any provider.
   */
  public static GetRouterInfoUseCaseImp newInstance(Context context) {
    return new GetRouterInfoUseCaseImp(context);
  }
}
