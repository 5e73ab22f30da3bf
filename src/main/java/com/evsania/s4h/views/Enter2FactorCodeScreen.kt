/*
 * Controller for the code-entry step. It builds an Enter2FactorCodeView bound to itself, passes on
 * the host's Android context, and on next asks the startup context to move to device entry.
 */
package com.evsania.s4h.views

import android.content.Context
import com.welrotec.mdtlib.views.BasicViewController
import com.evsania.s4h.activities.StartupActivity

internal class Enter2FactorCodeScreen<ContextType>: BasicViewController<ContextType, Enter2FactorCodeView>(), Enter2FactorCodeInterface
    where ContextType: StartupActivity.StartupActivityContext
{
    override fun spawnView(): Enter2FactorCodeView {
        return Enter2FactorCodeView(this)
    }

    override fun androidContext(): Context? {
        return context()?.androidContext()
    }

    // The entered code is not read here; onNext only navigates.
    override fun onNext() {
        context()?.goToEnterDevice()
    }
}
