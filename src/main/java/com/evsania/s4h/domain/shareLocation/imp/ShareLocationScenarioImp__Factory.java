/*
 * Toothpick factory for ShareLocationScenarioImp: createInstance pulls the same six collaborators
 * as the Dagger provider from a single scope and calls the constructor with them. Every annotation
 * hook returns false, so the class declares no scope, singleton or releasable behaviour.
 */
package com.evsania.s4h.domain.shareLocation.imp;

import com.evsania.s4h.data.location.GetCurrentLocationUseCase;
import com.evsania.s4h.di.ResourceManager;
import com.evsania.s4h.domain.shareLocation.SendLocationToServer;
import com.evsania.s4h.domain.shareLocation.SendMessageToPredefinedContact;
import com.evsania.s4h.domain.shareLocation.ShareLocationSettingsInteractor;
import com.evsania.s4h.domain.shareLocation.ShareMessageWithApps;

import toothpick.Factory;
import toothpick.Scope;

public final class ShareLocationScenarioImp__Factory implements Factory<ShareLocationScenarioImp> {
  @SuppressWarnings("unchecked")
  @Override
  public ShareLocationScenarioImp createInstance(Scope scope) {
    // getTargetScope returns its argument, so all six lookups happen in the scope the caller
    // passes.
    Scope targetScope = getTargetScope(scope);
    ShareLocationSettingsInteractor shareLocationSettingsInteractor = targetScope.getInstance(ShareLocationSettingsInteractor.class);
    GetCurrentLocationUseCase getCurrentLocationUseCase = targetScope.getInstance(GetCurrentLocationUseCase.class);
    SendLocationToServer sendLocationToServer = targetScope.getInstance(SendLocationToServer.class);
    // The ShareMessageWithApps instance is held under the name sendLocationViaMessenger and goes
    // into the fourth constructor slot.
    ShareMessageWithApps sendLocationViaMessenger = targetScope.getInstance(ShareMessageWithApps.class);
    SendMessageToPredefinedContact sendLocationViaSMS = targetScope.getInstance(SendMessageToPredefinedContact.class);
    ResourceManager resourceManager = targetScope.getInstance(ResourceManager.class);
    // A new object is built on each call; nothing here caches it.
    return new ShareLocationScenarioImp(shareLocationSettingsInteractor, getCurrentLocationUseCase, sendLocationToServer, sendLocationViaMessenger, sendLocationViaSMS, resourceManager);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * With every flag false, the class itself gives Toothpick no marking that would tie the instance
   * to a scope or keep it for reuse.
   */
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
