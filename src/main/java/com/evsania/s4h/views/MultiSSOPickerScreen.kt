/*
 * Controller for choosing one of several SSO accounts. It builds a MultiSSOPickerView over the
 * given list. A selection is posted on the default EventBus before the context closes the screen,
 * and going back only closes it.
 */
package com.evsania.s4h.views

import android.content.Context
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.contexts.CloseThis
import com.evsania.s4h.contexts.StartupNavigation
import com.evsania.s4h.data.network.models.SSOAccount
import org.greenrobot.eventbus.EventBus

class MultiSSOPickerScreen<ContextType>(
    private val accounts: List<SSOAccount>
) : BasicViewController<ContextType, MultiSSOPickerView>(),
    MultiSSOPickerInterface where ContextType : HaveAndroidContext,
                                  ContextType : StartupNavigation, ContextType : CloseThis {
    
    override fun spawnView(): MultiSSOPickerView {
        return MultiSSOPickerView(this, accounts)
    }
    
    override fun androidContext(): Context? {
        return context()?.androidContext()
    }
    
    override fun onSelect(account: SSOAccount) {
        // Отправляем выбранный аккаунт
        EventBus.getDefault().post(SSOAccountSelected(account))
        // The post comes first, so the event is sent even when no context is attached and
        // closeThis is skipped.
        context()?.closeThis()
    }
    
    override fun onBackPressed() {
        context()?.closeThis()
    }
}
