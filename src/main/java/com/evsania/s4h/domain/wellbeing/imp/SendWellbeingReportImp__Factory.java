/*
 * Toothpick factory for SendWellbeingReportImp that looks up a SettingsManager and an ApiServer in
 * the caller's scope and passes them to a new instance; the annotation hooks all return false.
 */
package com.evsania.s4h.domain.wellbeing.imp;

import com.evsania.api.ApiServer;
import com.evsania.s4h.dispatch.SettingsManager;

import toothpick.Factory;
import toothpick.Scope;

public final class SendWellbeingReportImp__Factory implements Factory<SendWellbeingReportImp> {
  @SuppressWarnings("unchecked")
  @Override
  public SendWellbeingReportImp createInstance(Scope scope) {
    // The target scope is the one passed in, so both lookups use it, SettingsManager first and
    // then ApiServer.
    Scope targetScope = getTargetScope(scope);
    SettingsManager settingsManager = targetScope.getInstance(SettingsManager.class);
    ApiServer apiServer = targetScope.getInstance(ApiServer.class);
    return new SendWellbeingReportImp(settingsManager, apiServer);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * Returning false declares no singleton marking, so whether the built instance is reused depends
   * on how it is bound.
   */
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
