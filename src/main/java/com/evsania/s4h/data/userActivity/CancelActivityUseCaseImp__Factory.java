/*
 * Toothpick factory that creates CancelActivityUseCaseImp by resolving its three dependencies from
 * the scope passed in.
 */
package com.evsania.s4h.data.userActivity;

import com.evsania.s4h.apiclient.ActivityApi;
import com.evsania.s4h.di.ResourceManager;
import com.evsania.s4h.dispatch.SettingsManager;

import toothpick.Factory;
import toothpick.Scope;

public final class CancelActivityUseCaseImp__Factory implements Factory<CancelActivityUseCaseImp> {
  @Override
  public CancelActivityUseCaseImp createInstance(Scope scope) {
    // getTargetScope returns the scope unchanged, so all dependencies are looked up in the
    // caller's scope rather than in some other scope.
    scope = getTargetScope(scope);
    ActivityApi activityApi = scope.getInstance(ActivityApi.class);
    SettingsManager settingsManager = scope.getInstance(SettingsManager.class);
    ResourceManager resourceManager = scope.getInstance(ResourceManager.class);
    return new CancelActivityUseCaseImp(activityApi, settingsManager, resourceManager);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every annotation flag below is false, so this factory declares the type as neither singleton,
   * releasable nor scoped, and it ties no instance to a scope.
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
