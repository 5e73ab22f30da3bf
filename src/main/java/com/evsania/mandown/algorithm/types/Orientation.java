package com.evsania.mandown.algorithm.types;

import com.evsania.mandown.sensors.maths.Vector3f;

/**
 * How the device lies, given by the direction of gravity in the device's own axes.
 */
public final class Orientation {
    private final Vector3f _gravity;

    public Orientation(final Vector3f gravity) {
        _gravity = new Vector3f(gravity);
    }

    /**
     * The angle between the two gravity directions, 0 (same position) to 180 (turned over).
     */
    public double degreesTo(final Orientation other) {
        final double cos = _gravity.dot(other._gravity) / (_gravity.getLength() * other._gravity.getLength());
        return Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cos))));
    }
}
