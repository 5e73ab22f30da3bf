/*
 * Builds SendLocationToServerImp for Toothpick. createInstance resolves the target scope, then
 * asks it for a SettingsManager, an ApiClient and a GetRouterInfoUseCase, in that order, and
 * passes them to the constructor. All annotation flags return false, so the class is reported as
 * unscoped and not releasable.
 */
package com.evsania.s4h.data.location;

import com.evsania.s4h.apiclient.ApiClient;
import com.evsania.s4h.dispatch.SettingsManager;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SendLocationToServerImp__Factory implements Factory<SendLocationToServerImp> {
  @Override
  public SendLocationToServerImp createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SettingsManager settingsManagerParam = targetScope.getInstance(SettingsManager.class);
    ApiClient apiClientParam = targetScope.getInstance(ApiClient.class);
    // Looked up by the interface class, so the scope needs a binding from GetRouterInfoUseCase to
    // some implementation.
    GetRouterInfoUseCase getRouterInfoUseCaseParam = targetScope.getInstance(GetRouterInfoUseCase.class);
    return new SendLocationToServerImp(settingsManagerParam, apiClientParam, getRouterInfoUseCaseParam);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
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
