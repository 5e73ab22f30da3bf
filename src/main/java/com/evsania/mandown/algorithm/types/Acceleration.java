package com.evsania.mandown.algorithm.types;

/**
 * Magnitude of an acceleration in m/s². A device at rest reads about 9.81 (gravity), a device in
 * free fall about 0.
 */
public final class Acceleration {
    private final float _metersPerSecForSec;

    private Acceleration(final float metersPerSecForSec) {
        _metersPerSecForSec = metersPerSecForSec;
    }

    public static Acceleration metersPerSecForSec(final float value) {
        return new Acceleration(value);
    }

    public float metersPerSecForSec() {
        return _metersPerSecForSec;
    }
}
