/*
 * Wires the broadcast-message feature: a DAO, a converter, and the use cases and scenarios that
 * read, save, mark, notify and push messages. The companion opens a child scope under the app
 * scope and installs this module there. Classes built here can therefore also inject anything
 * AppModule binds in the parent scope. Callers get the scope through getScopeInstance rather than
 * creating the module themselves.
 */
package com.evsania.s4h.di.module

import com.evsania.s4h.data.db.dao.BroadcastMessagesDao
import com.evsania.s4h.domain.broadcastMessages.BroadcastMessageReceivedRequestUseCase
import com.evsania.s4h.domain.broadcastMessages.GetAllBroadcastMessagesUseCase
import com.evsania.s4h.domain.broadcastMessages.GetBroadcastMessageByIdUseCase
import com.evsania.s4h.domain.broadcastMessages.HasNotReadBroadcastMessagesUseCase
import com.evsania.s4h.domain.broadcastMessages.NotifyBroadcastMessagesUseCase
import com.evsania.s4h.domain.broadcastMessages.PushBroadcastMessagesScenario
import com.evsania.s4h.domain.broadcastMessages.ReadBroadcastMessageUseCase
import com.evsania.s4h.domain.broadcastMessages.SaveBroadcastMessageUseCase
import com.evsania.s4h.domain.broadcastMessages.imp.BroadcastMessageConverter
import com.evsania.s4h.domain.broadcastMessages.imp.GetAllBroadcastMessagesUseCaseImp
import com.evsania.s4h.domain.broadcastMessages.imp.GetBroadcastMessageByIdUseCaseImp
import com.evsania.s4h.domain.broadcastMessages.imp.HasNotReadBroadcastMessagesUseCaseImp
import com.evsania.s4h.domain.broadcastMessages.imp.NotifyBroadcastMessageUseCaseImp
import com.evsania.s4h.domain.broadcastMessages.imp.PushBroadcastMessageScenarioImp
import com.evsania.s4h.domain.broadcastMessages.imp.ReadBroadcastMessageUseCaseImp
import com.evsania.s4h.domain.broadcastMessages.imp.ReceiveBroadcastMessageUseCaseImp
import com.evsania.s4h.domain.broadcastMessages.imp.SaveBroadcastMessageUseCaseImp
import toothpick.Scope
import toothpick.Toothpick
import toothpick.config.Module

class BroadcastMessagesModule : Module() {
    companion object {
        /**
         * Scope name. Together with AppModule.AppScope it forms the path of the child scope.
         */
        const val broadcastMessageScope = "BroadcastMessageScope"
        /**
         * openScopes opens the parent app scope first if needed, then this named child.
         * installModules returns that same scope after registering this module's bindings, so the
         * call can be chained.
         */
        fun getScopeInstance(): Scope = Toothpick.openScopes(AppModule.AppScope, broadcastMessageScope)
            .installModules(
                BroadcastMessagesModule()
            )
    }

    init {
        // A single DAO object is created when the module is built and is shared by every class
        // that injects it from this scope.
        bind(BroadcastMessagesDao::class.java).toInstance(BroadcastMessagesDao())
        // Binds the converter class to itself, so Toothpick constructs it directly whenever it is
        // injected.
        bind(BroadcastMessageConverter::class.java)
        bind(GetAllBroadcastMessagesUseCase::class.java).to(GetAllBroadcastMessagesUseCaseImp::class.java)
        bind(GetBroadcastMessageByIdUseCase::class.java).to(GetBroadcastMessageByIdUseCaseImp::class.java)
        bind(ReadBroadcastMessageUseCase::class.java).to(ReadBroadcastMessageUseCaseImp::class.java)
        bind(SaveBroadcastMessageUseCase::class.java).to(SaveBroadcastMessageUseCaseImp::class.java)
        bind(NotifyBroadcastMessagesUseCase::class.java).to(NotifyBroadcastMessageUseCaseImp::class.java)
        bind(PushBroadcastMessagesScenario::class.java).to(PushBroadcastMessageScenarioImp::class.java)
        bind(BroadcastMessageReceivedRequestUseCase::class.java).to(ReceiveBroadcastMessageUseCaseImp::class.java)
        bind(HasNotReadBroadcastMessagesUseCase::class.java).to(HasNotReadBroadcastMessagesUseCaseImp::class.java)
    }
}
