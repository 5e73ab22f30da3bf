/*
 * Lets a Dagger graph obtain GetContactListFromContactListBookImp objects. get() reads a Context
 * from the stored provider and passes it to newInstance, which calls the constructor, so each
 * get() yields a new instance.
 */
package com.evsania.s4h.data.contacts;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetContactListFromContactListBookImp_Factory implements Factory<GetContactListFromContactListBookImp> {
  private final Provider<Context> contextProvider;

  public GetContactListFromContactListBookImp_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GetContactListFromContactListBookImp get() {
    return newInstance(contextProvider.get());
  }

  public static GetContactListFromContactListBookImp_Factory create(
      Provider<Context> contextProvider) {
    return new GetContactListFromContactListBookImp_Factory(contextProvider);
  }

  /**
   * Static entry point that skips the provider, for callers that already hold a Context.
   */
  public static GetContactListFromContactListBookImp newInstance(Context context) {
    return new GetContactListFromContactListBookImp(context);
  }
}
