/*
 * Toothpick factory for GetActivityExecutionSuggestionImp: it resolves a GetActivityStatusUseCase
 * and a SettingsManager from the given scope and passes them to the constructor.
 */
package com.evsania.s4h.data.userActivity;

import com.evsania.s4h.dispatch.SettingsManager;

import toothpick.Factory;
import toothpick.Scope;

public final class GetActivityExecutionSuggestionImp__Factory implements Factory<GetActivityExecutionSuggestionImp> {
  @Override
  public GetActivityExecutionSuggestionImp createInstance(Scope scope) {
    // getTargetScope returns its argument, so the target scope is simply the caller's own scope.
    scope = getTargetScope(scope);
    // The status use case is resolved from that same scope, so a binding for
    // GetActivityStatusUseCase must be reachable from it or this lookup fails.
    GetActivityStatusUseCase getActivityStatusUseCase = scope.getInstance(GetActivityStatusUseCase.class);
    SettingsManager settingsManager = scope.getInstance(SettingsManager.class);
    return new GetActivityExecutionSuggestionImp(getActivityStatusUseCase, settingsManager);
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
