/*
 * Fills the two use-case fields of a BroadcastMessagesScreen for Dagger. The providers are stored
 * at construction. injectMembers asks each provider for an instance at call time and assigns it
 * through the static helpers, so whether instances are fresh or shared depends on the providers.
 * The helpers write the package-visible fields directly, which requires this class to sit in the
 * screen's package.
 */
package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.contexts.OptionsNavigation;
import com.evsania.s4h.domain.broadcastMessages.GetAllBroadcastMessagesUseCase;
import com.evsania.s4h.domain.broadcastMessages.ReadBroadcastMessageUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The type parameter repeats the screen's bounds, so one injector class serves every context type.
 */
public final class BroadcastMessagesScreen_MembersInjector<ContextType extends OptionsNavigation & HaveAndroidContext>
    implements MembersInjector<BroadcastMessagesScreen<ContextType>>
{
    private final Provider<GetAllBroadcastMessagesUseCase> getAllBroadcastMessagesUseCaseProvider;
    private final Provider<ReadBroadcastMessageUseCase> readBroadcastMessageUseCaseProvider;

    public BroadcastMessagesScreen_MembersInjector(
        Provider<GetAllBroadcastMessagesUseCase> getAllBroadcastMessagesUseCaseProvider,
        Provider<ReadBroadcastMessageUseCase> readBroadcastMessageUseCaseProvider
    ) {
        this.getAllBroadcastMessagesUseCaseProvider = getAllBroadcastMessagesUseCaseProvider;
        this.readBroadcastMessageUseCaseProvider = readBroadcastMessageUseCaseProvider;
    }

    /**
     * Same as the constructor, but as a static method the call site can infer ContextType.
     */
    public static <ContextType extends OptionsNavigation & HaveAndroidContext> MembersInjector<BroadcastMessagesScreen<ContextType>> create(
        Provider<GetAllBroadcastMessagesUseCase> getAllBroadcastMessagesUseCaseProvider,
        Provider<ReadBroadcastMessageUseCase> readBroadcastMessageUseCaseProvider
    ) {
        return new BroadcastMessagesScreen_MembersInjector<ContextType>(
            getAllBroadcastMessagesUseCaseProvider, readBroadcastMessageUseCaseProvider
        );
    }

    @Override
    public void injectMembers(BroadcastMessagesScreen<ContextType> instance) {
        // get() is called on every injection, not cached, and the fields are set in this order.
        injectGetAllBroadcastMessagesUseCase(instance, getAllBroadcastMessagesUseCaseProvider.get());
        injectReadBroadcastMessageUseCase(instance, readBroadcastMessageUseCaseProvider.get());
    }

    /**
     * Usable alone to set just this field on an existing instance.
     */
    public static <ContextType extends OptionsNavigation & HaveAndroidContext> void injectGetAllBroadcastMessagesUseCase(
        BroadcastMessagesScreen<ContextType> instance, GetAllBroadcastMessagesUseCase getAllBroadcastMessagesUseCase) {
        instance.getAllBroadcastMessagesUseCase = getAllBroadcastMessagesUseCase;
    }

    public static <ContextType extends OptionsNavigation & HaveAndroidContext> void injectReadBroadcastMessageUseCase(
        BroadcastMessagesScreen<ContextType> instance, ReadBroadcastMessageUseCase readBroadcastMessageUseCase) {
        instance.readBroadcastMessageUseCase = readBroadcastMessageUseCase;
    }
}
