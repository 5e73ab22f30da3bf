package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

/**
 * ConnectingServiceView needs only the Android context to inflate its layout.
 */
public interface ConnectingServiceViewControllerInterface extends HaveAndroidContext
{
}
