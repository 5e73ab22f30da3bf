package com.evsania.mandown.algorithm.types;

/**
 * A length of time, or a sensor timestamp measured from the device's boot, in milliseconds.
 */
public final class TimeInterval {
    private final long _milliseconds;

    private TimeInterval(final long milliseconds) {
        _milliseconds = milliseconds;
    }

    public static TimeInterval milliseconds(final long value) {
        return new TimeInterval(value);
    }

    public long milliseconds() {
        return _milliseconds;
    }
}
