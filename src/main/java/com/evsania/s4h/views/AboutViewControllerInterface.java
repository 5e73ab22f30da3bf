/*
 * Callbacks the about view makes into its controller, plus access to the Android context.
 */
package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

public interface AboutViewControllerInterface extends HaveAndroidContext
{
    void onClose();
    void onBackPressed();
}
