/*
 * For contexts whose code needs only the SettingsManager.
 */
package com.evsania.s4h.contexts;

import com.evsania.s4h.dispatch.SettingsManager;

public interface HaveSettings {
    SettingsManager settings();
}
