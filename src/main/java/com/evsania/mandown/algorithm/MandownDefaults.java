/*
 * Builds one shared Config at class load and reuses the same free-fall parameters for the initial
 * fall and the second fall.
 */
package com.evsania.mandown.algorithm;

import com.evsania.mandown.algorithm.types.Acceleration;
import com.evsania.mandown.algorithm.types.TimeInterval;

/**
 * The default configuration: the medium sensitivity.
 */
public final class MandownDefaults {
    private MandownDefaults() {
    }

    private static final Config.FreeFallConfig DEFAULT_FREE_FALL = new Config.FreeFallConfig(
            Acceleration.metersPerSecForSec(3.0f),
            Acceleration.metersPerSecForSec(9.8f),
            TimeInterval.milliseconds(200),
            true);

    /**
     * In Config's order: 500 ms to wait for a further fall, 10000 ms wait for pickup, a 20 m/s²
     * movement threshold and 50 degrees of tolerated orientation change.
     */
    public static final Config DEFAULT_CONFIG = new Config(
            DEFAULT_FREE_FALL,
            TimeInterval.milliseconds(500),
            DEFAULT_FREE_FALL,
            TimeInterval.milliseconds(10000),
            Acceleration.metersPerSecForSec(20.0f),
            50);
}
