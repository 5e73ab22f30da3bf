/*
 * Toothpick factory for RaiseAlarmUseCaseImp: it resolves an ApiProxy, a SettingsManager and a
 * ResourceManager from the given scope and passes them to the constructor in that order.
 */
package com.evsania.s4h.data.userActivity;

import com.evsania.s4h.di.ResourceManager;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.service.verification.ApiProxy;

import toothpick.Factory;
import toothpick.Scope;

public final class RaiseAlarmUseCaseImp__Factory implements Factory<RaiseAlarmUseCaseImp> {
  @Override
  public RaiseAlarmUseCaseImp createInstance(Scope scope) {
    // The scope is passed through unchanged, so all three lookups use the caller's scope.
    scope = getTargetScope(scope);
    ApiProxy proxy = scope.getInstance(ApiProxy.class);
    SettingsManager settingsManager = scope.getInstance(SettingsManager.class);
    ResourceManager resourceManager = scope.getInstance(ResourceManager.class);
    return new RaiseAlarmUseCaseImp(proxy, settingsManager, resourceManager);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every flag is false, so this factory declares no singleton, releasable or scope annotation for
   * the type.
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
