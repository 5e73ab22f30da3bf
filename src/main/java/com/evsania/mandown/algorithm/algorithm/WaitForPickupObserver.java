package com.evsania.mandown.algorithm.algorithm;

import com.evsania.mandown.algorithm.types.TimeInterval;

/**
 * Told when, after a fall, the detection waits for the device to be picked up (moved) before it
 * reports the fall, and when that wait ends: by movement, by the report, or by stopping.
 */
public interface WaitForPickupObserver {
    void waitStarted(TimeInterval timeOfWait);

    void waitEnded();
}
