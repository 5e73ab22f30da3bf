/*
 * Toothpick factory for GetActivityStatusUseCasImp: it looks up an ActivityApi and a
 * ResourceManager in the scope it is given and constructs the use case from them.
 */
package com.evsania.s4h.data.userActivity;

import com.evsania.s4h.apiclient.ActivityApi;
import com.evsania.s4h.di.ResourceManager;

import toothpick.Factory;
import toothpick.Scope;

public final class GetActivityStatusUseCasImp__Factory implements Factory<GetActivityStatusUseCasImp> {
  @Override
  public GetActivityStatusUseCasImp createInstance(Scope scope) {
    // getTargetScope returns its argument, so both lookups stay in the scope passed in.
    scope = getTargetScope(scope);
    ActivityApi activityApi = scope.getInstance(ActivityApi.class);
    ResourceManager resourceManager = scope.getInstance(ResourceManager.class);
    return new GetActivityStatusUseCasImp(activityApi, resourceManager);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All of these flags are false, so this factory marks the type as neither singleton, releasable
   * nor scoped.
   */
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
