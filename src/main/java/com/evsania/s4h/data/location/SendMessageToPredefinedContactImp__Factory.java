/*
 * Builds SendMessageToPredefinedContactImp for Toothpick. createInstance takes the scope from
 * getTargetScope and looks up a Context, a ShareLocationSettingsInteractor and a ResourceManager
 * there, in that order, before calling the constructor. Each of the five flag methods returns
 * false, so no singleton, scope or releasable annotation is reported.
 */
package com.evsania.s4h.data.location;

import android.content.Context;

import com.evsania.s4h.di.ResourceManager;
import com.evsania.s4h.domain.shareLocation.ShareLocationSettingsInteractor;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SendMessageToPredefinedContactImp__Factory implements Factory<SendMessageToPredefinedContactImp> {
  @Override
  public SendMessageToPredefinedContactImp createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Context contextParam = targetScope.getInstance(Context.class);
    ShareLocationSettingsInteractor shareLocationSettingsInteractorParam = targetScope.getInstance(ShareLocationSettingsInteractor.class);
    ResourceManager resourceManagerParam = targetScope.getInstance(ResourceManager.class);
    return new SendMessageToPredefinedContactImp(contextParam, shareLocationSettingsInteractorParam, resourceManagerParam);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the argument keeps all three lookups in the requesting scope rather than moving
    // them to a parent scope.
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
