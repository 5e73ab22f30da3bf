/*
 * Lets Toothpick build BroadcastMessageConverter. createInstance looks up a ResourceManager in the
 * scope returned by getTargetScope and passes it to the constructor.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import com.evsania.s4h.di.ResourceManager;

import toothpick.Factory;
import toothpick.Scope;

public final class BroadcastMessageConverter__Factory implements Factory<BroadcastMessageConverter> {
  @Override
  public BroadcastMessageConverter createInstance(Scope scope) {
    ResourceManager resourceManager = getTargetScope(scope).getInstance(ResourceManager.class);
    return new BroadcastMessageConverter(resourceManager);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The scope passed in is returned unchanged, so the ResourceManager lookup runs in the
    // caller's scope.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // These five flags all report false. Toothpick therefore gets no scope, singleton or
    // releasable handling for this type.
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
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
}
