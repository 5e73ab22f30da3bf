/*
 * Float vector that add and multiplyByScalar change in place; the copy constructor lets a holder
 * such as Orientation keep its own copy, which later changes to the source do not reach.
 */
package com.evsania.mandown.sensors.maths;

/**
 * A mutable three-component vector, as read from a sensor (x, y, z).
 */
public final class Vector3f {
    private float _x;
    private float _y;
    private float _z;

    public Vector3f(final float x, final float y, final float z) {
        _x = x;
        _y = y;
        _z = z;
    }

    public Vector3f(final Vector3f other) {
        this(other._x, other._y, other._z);
    }

    public void add(final Vector3f other) {
        _x += other._x;
        _y += other._y;
        _z += other._z;
    }

    public void multiplyByScalar(final double scalar) {
        _x = (float) (_x * scalar);
        _y = (float) (_y * scalar);
        _z = (float) (_z * scalar);
    }

    public float dot(final Vector3f other) {
        return _x * other._x + _y * other._y + _z * other._z;
    }

    public float getLength() {
        // Square root of the vector's dot product with itself; (3, 4, 0) gives sqrt(25) = 5.
        return (float) Math.sqrt(dot(this));
    }
}
