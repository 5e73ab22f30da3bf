package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

/**
 * MainView needs only the Android context to inflate its layout.
 */
public interface MainViewControllerInterface extends HaveAndroidContext
{
}
