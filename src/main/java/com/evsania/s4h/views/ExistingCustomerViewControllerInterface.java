/*
 * Actions the existing-customer view sends (call, back), plus an Android context.
 */
package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

public interface
ExistingCustomerViewControllerInterface
extends HaveAndroidContext
{
    void onCall();
    void onBackPressed();
}
