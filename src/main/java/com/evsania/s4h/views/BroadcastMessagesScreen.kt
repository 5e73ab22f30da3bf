/*
 * Controller for a screen of broadcast messages, built on the generic view controller, whose
 * context must offer both navigation and Android context access. Activation runs the base setup,
 * injects the two use cases from the broadcast-messages scope, then loads messages once and tells
 * the view to render either the list or an empty state. Back presses close the screen through the
 * context, and each read message id goes to the read use case.
 */
package com.evsania.s4h.views

import android.content.Context
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.contexts.OptionsNavigation
import com.evsania.s4h.di.module.BroadcastMessagesModule
import com.evsania.s4h.domain.broadcastMessages.GetAllBroadcastMessagesUseCase
import com.evsania.s4h.domain.broadcastMessages.ReadBroadcastMessageUseCase
import javax.inject.Inject
import toothpick.Toothpick

class BroadcastMessagesScreen<ContextType>:
    BasicViewController<ContextType, MessagesView>(),
    BroadcastMessagesInterface
        where ContextType: OptionsNavigation, ContextType: HaveAndroidContext {

    @Inject
    lateinit var getAllBroadcastMessagesUseCase: GetAllBroadcastMessagesUseCase

    @Inject
    lateinit var readBroadcastMessageUseCase: ReadBroadcastMessageUseCase

    override fun spawnView(): MessagesView {
        return MessagesView(this)
    }

    override fun androidContext(): Context {
        return context()!!.androidContext()
    }

    override fun onBackPressed() {
        context()!!.closeThis()
    }

    override fun onReadMessage(id: String) {
        readBroadcastMessageUseCase.invoke(id)
    }

    override fun onActivate(context: ContextType) {
        super.onActivate(context)
        // Injection must come before loadMessages, since both use cases are lateinit and reading
        // one uninitialised throws.
        Toothpick.inject(this, BroadcastMessagesModule.getScopeInstance())
        loadMessages()
    }

    private fun loadMessages() {
        // The view is force-unwrapped in both branches, so a view must already exist by the time
        // activation loads messages.
        when(val result = getAllBroadcastMessagesUseCase.invoke())  {
            is GetAllBroadcastMessagesUseCase.BroadcastMessageResult.Data -> { view()!!.showMessages(result.data) }
            GetAllBroadcastMessagesUseCase.BroadcastMessageResult.Empty -> { view()!!.showEmptyView() }
        }
    }
}
