/*
 * Holds fixed settings for fall detection: the default algorithm configuration and the vibration
 * length used once a fall is detected.
 */
package com.evsania.s4h.mandown;

import com.evsania.mandown.algorithm.Config;
import com.evsania.mandown.algorithm.MandownDefaults;

/**
 * Contains configuration for Man down algorithm.
 */
public final class MandownConfig {
    private MandownConfig() {
    }

    public static final Config DEFAULT_CONFIG = MandownDefaults.DEFAULT_CONFIG;

    public static final long FALL_DETECTED_VIBRATION_LENGTH = 5000;
}
