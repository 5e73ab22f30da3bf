/*
 * Builds ShareMessageWithAppsImp for Toothpick. createInstance picks the scope via getTargetScope,
 * looks up a Context and then a ResourceManager in it, and passes both to the constructor. All
 * five annotation flags return false, marking the class as neither singleton, scoped nor
 * releasable.
 */
package com.evsania.s4h.data.location;

import android.content.Context;

import com.evsania.s4h.di.ResourceManager;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ShareMessageWithAppsImp__Factory implements Factory<ShareMessageWithAppsImp> {
  @Override
  public ShareMessageWithAppsImp createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Context contextParam = targetScope.getInstance(Context.class);
    ResourceManager resourceManagerParam = targetScope.getInstance(ResourceManager.class);
    return new ShareMessageWithAppsImp(contextParam, resourceManagerParam);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The scope passed in is used unchanged for both lookups.
    return scope;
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
