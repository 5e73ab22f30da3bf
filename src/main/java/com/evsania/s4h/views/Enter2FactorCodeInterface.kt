/*
 * Declares a single onNext callback on top of HaveAndroidContext.
 */
package com.evsania.s4h.views

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext

interface Enter2FactorCodeInterface : HaveAndroidContext {
    fun onNext()
}
