package com.evsania.s4h.views.viewdata;

import com.evsania.s4h.dispatch.MandownSettings;

/**
 * Fall detection as the screens show it: not offered to this user, offered and off, or on.
 */
public enum MandownStatus {
    Disabled,
    Off,
    On;

    public static MandownStatus fromSettings(MandownSettings settings) {
        if (!settings.isEnabled()) {
            return Disabled;
        }
        return settings.isOn() ? On : Off;
    }
}
