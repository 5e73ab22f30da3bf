/*
 * Builds a ReceiveBroadcastMessageUseCaseImp for the Toothpick injector by fetching an ApiProxy
 * and a SettingsManager from the given scope and passing them to the constructor in that order.
 * Every annotation query answers false, so instances are neither cached as singletons nor bound to
 * a scope.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.service.verification.ApiProxy;

import toothpick.Factory;
import toothpick.Scope;

public final class ReceiveBroadcastMessageUseCaseImp__Factory implements Factory<ReceiveBroadcastMessageUseCaseImp> {

  @Override
  public ReceiveBroadcastMessageUseCaseImp createInstance(Scope scope) {
    // Resolution happens in the caller's own scope, since getTargetScope returns it unchanged.
    Scope targetScope = getTargetScope(scope);
    ApiProxy apiProxy = targetScope.getInstance(ApiProxy.class);
    SettingsManager settingsManager = targetScope.getInstance(SettingsManager.class);
    return 
    new ReceiveBroadcastMessageUseCaseImp(apiProxy
        ,settingsManager
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

}
