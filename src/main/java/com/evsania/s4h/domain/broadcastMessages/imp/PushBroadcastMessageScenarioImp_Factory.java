/*
 * Supplies PushBroadcastMessageScenarioImp to Dagger from four collaborators: a vibration service,
 * a save use case, a notify use case and a received-request use case. The constructor only stores
 * the four providers. get() resolves them in declaration order and passes the results to
 * newInstance, which calls the scenario constructor with the same order. The three use cases are
 * typed by their interfaces, so whichever implementation each provider returns is the one the
 * scenario uses. A provider that fails stops construction before the scenario exists.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import com.evsania.s4h.di.VibrationService;
import com.evsania.s4h.domain.broadcastMessages.BroadcastMessageReceivedRequestUseCase;
import com.evsania.s4h.domain.broadcastMessages.NotifyBroadcastMessagesUseCase;
import com.evsania.s4h.domain.broadcastMessages.SaveBroadcastMessageUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushBroadcastMessageScenarioImp_Factory implements Factory<PushBroadcastMessageScenarioImp> {
  /**
   * Each field holds an unresolved provider, so building the factory does not create any
   * collaborator.
   */
  private final Provider<VibrationService> vibrationServiceProvider;

  private final Provider<SaveBroadcastMessageUseCase> saveBroadcastMessageUseCaseProvider;

  private final Provider<NotifyBroadcastMessagesUseCase> notifyBroadcastMessagesUseCaseProvider;

  /**
   * The field is named in the plural, while its type is the singular
   * BroadcastMessageReceivedRequestUseCase.
   */
  private final Provider<BroadcastMessageReceivedRequestUseCase> broadcastMessagesReceivedRequestUseCaseProvider;

  /**
   * Assignment order has no effect on behaviour, because nothing is resolved here.
   */
  public PushBroadcastMessageScenarioImp_Factory(
      Provider<VibrationService> vibrationServiceProvider,
      Provider<SaveBroadcastMessageUseCase> saveBroadcastMessageUseCaseProvider,
      Provider<NotifyBroadcastMessagesUseCase> notifyBroadcastMessagesUseCaseProvider,
      Provider<BroadcastMessageReceivedRequestUseCase> broadcastMessagesReceivedRequestUseCaseProvider) {
    this.vibrationServiceProvider = vibrationServiceProvider;
    this.saveBroadcastMessageUseCaseProvider = saveBroadcastMessageUseCaseProvider;
    this.notifyBroadcastMessagesUseCaseProvider = notifyBroadcastMessagesUseCaseProvider;
    this.broadcastMessagesReceivedRequestUseCaseProvider = broadcastMessagesReceivedRequestUseCaseProvider;
  }

  @Override
  public PushBroadcastMessageScenarioImp get() {
    // The providers are called left to right: vibration, save, notify, then received request. A
    // new scenario is built on every call, and whether collaborators are shared depends on each
    // provider's scoping. If, for example, the save provider throws, the vibration service has
    // already been obtained but notify and received request are never requested.
    return newInstance(vibrationServiceProvider.get(), saveBroadcastMessageUseCaseProvider.get(), notifyBroadcastMessagesUseCaseProvider.get(), broadcastMessagesReceivedRequestUseCaseProvider.get());
  }

  /**
   * Static entry point that wraps the providers in a new factory while keeping their resolution
   * deferred until get().
   */
  public static PushBroadcastMessageScenarioImp_Factory create(
      Provider<VibrationService> vibrationServiceProvider,
      Provider<SaveBroadcastMessageUseCase> saveBroadcastMessageUseCaseProvider,
      Provider<NotifyBroadcastMessagesUseCase> notifyBroadcastMessagesUseCaseProvider,
      Provider<BroadcastMessageReceivedRequestUseCase> broadcastMessagesReceivedRequestUseCaseProvider) {
    return new PushBroadcastMessageScenarioImp_Factory(vibrationServiceProvider, saveBroadcastMessageUseCaseProvider, notifyBroadcastMessagesUseCaseProvider, broadcastMessagesReceivedRequestUseCaseProvider);
  }

  /**
   * The parameter order must stay in step with the scenario constructor, because both calls pass
   * their arguments by position.
   */
  public static PushBroadcastMessageScenarioImp newInstance(
      VibrationService vibrationService, SaveBroadcastMessageUseCase saveBroadcastMessageUseCase,
      NotifyBroadcastMessagesUseCase notifyBroadcastMessagesUseCase,
      BroadcastMessageReceivedRequestUseCase broadcastMessagesReceivedRequestUseCase) {
    return new PushBroadcastMessageScenarioImp(vibrationService, saveBroadcastMessageUseCase, notifyBroadcastMessagesUseCase, broadcastMessagesReceivedRequestUseCase);
  }
}
