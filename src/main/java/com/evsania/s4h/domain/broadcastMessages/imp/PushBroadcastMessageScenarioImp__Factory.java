/*
 * Lets Toothpick build PushBroadcastMessageScenarioImp. createInstance resolves a vibration
 * service and three broadcast message use cases from one target scope and passes them, in order,
 * to the scenario constructor. The use cases are looked up by interface type, so the scope's
 * bindings decide which implementations are used.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import com.evsania.s4h.di.VibrationService;
import com.evsania.s4h.domain.broadcastMessages.BroadcastMessageReceivedRequestUseCase;
import com.evsania.s4h.domain.broadcastMessages.NotifyBroadcastMessagesUseCase;
import com.evsania.s4h.domain.broadcastMessages.SaveBroadcastMessageUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class PushBroadcastMessageScenarioImp__Factory implements Factory<PushBroadcastMessageScenarioImp> {
  @Override
  public PushBroadcastMessageScenarioImp createInstance(Scope scope) {
    // The scope is computed once and reused, so all four lookups resolve against the same scope.
    Scope targetScope = getTargetScope(scope);
    // The lookups run top to bottom. The first binding missing from the scope stops creation, and
    // the later lookups never run.
    VibrationService vibrationService = targetScope.getInstance(VibrationService.class);
    SaveBroadcastMessageUseCase saveBroadcastMessageUseCase = targetScope.getInstance(SaveBroadcastMessageUseCase.class);
    NotifyBroadcastMessagesUseCase notifyBroadcastMessagesUseCase = targetScope.getInstance(NotifyBroadcastMessagesUseCase.class);
    BroadcastMessageReceivedRequestUseCase broadcastMessagesReceivedRequestUseCase = targetScope.getInstance(BroadcastMessageReceivedRequestUseCase.class);
    // The arguments go in the same order as the Dagger factory's newInstance: vibration, save,
    // notify, received request.
    return new PushBroadcastMessageScenarioImp(vibrationService, saveBroadcastMessageUseCase, notifyBroadcastMessagesUseCase, broadcastMessagesReceivedRequestUseCase);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The scope passed in is returned unchanged, so the scenario's dependencies come from the
    // caller's scope.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // All five flags are false, so Toothpick applies no scope, singleton or releasable handling to
    // the scenario.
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
