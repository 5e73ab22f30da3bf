package com.evsania.s4h.contexts;

import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.service.verification.ApiProxy;

/**
 * What every screen of the app may reach: the settings, the server API and whether the device can
 * make phone calls.
 */
public interface AppGlobalState {
    SettingsManager settings();
    ApiProxy api();
    boolean isTelephonyAvailable();
}
