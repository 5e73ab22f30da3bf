/*
 * Actions the license view forwards to its controller, which also supplies an Android Context.
 */
package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

public interface LicenseViewControllerInterface extends HaveAndroidContext
{
    void onConfirm();
    void onAcceptButtonClicked();
    void onDecline();
}
