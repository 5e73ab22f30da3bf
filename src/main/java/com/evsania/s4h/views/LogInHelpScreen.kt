/*
 * Controller for the log-in help screen. It builds a LogInHelpView bound to itself, passes through
 * the Android context held by its ContextType, and handles back by asking that context to close
 * this screen.
 */
package com.evsania.s4h.views

import android.content.Context
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.contexts.CloseThis
import com.evsania.s4h.contexts.StartupNavigation

class LogInHelpScreen<ContextType> : BasicViewController<ContextType, LogInHelpView>(), LogInHelpInterface
    where ContextType : HaveAndroidContext, ContextType : StartupNavigation, ContextType : CloseThis {
    
    override fun androidContext(): Context {
        return context().androidContext()
    }
    
    override fun spawnView(): LogInHelpView {
        return LogInHelpView(this)
    }
    
    override fun onBackPressed() {
        context().closeThis()
    }
}
