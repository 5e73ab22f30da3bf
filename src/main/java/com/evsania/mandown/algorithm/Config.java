package com.evsania.mandown.algorithm;

import com.evsania.mandown.algorithm.types.Acceleration;
import com.evsania.mandown.algorithm.types.TimeInterval;

/**
 * Parameters of the fall detection. A fall is a free fall (acceleration below startAcceleration
 * until it rises above endAcceleration, lasting at least time), optionally followed by further
 * falls that start within timeWaitForSecondFall. The orientation must then differ from the one
 * before the fall by more than toleratedOrientationDifference degrees (when the last fall checks
 * orientation), and the device must lie without movement above movementDetectionAcceleration for
 * movementWaitTime.
 */
public final class Config {

    public static final class FreeFallConfig {
        private final Acceleration _startAcceleration;
        private final Acceleration _endAcceleration;
        private final TimeInterval _time;
        private final boolean _checkOrientation;

        public FreeFallConfig(final Acceleration startAcceleration,
                              final Acceleration endAcceleration,
                              final TimeInterval time,
                              final boolean checkOrientation) {
            _startAcceleration = startAcceleration;
            _endAcceleration = endAcceleration;
            _time = time;
            _checkOrientation = checkOrientation;
        }

        /** The free fall starts when the acceleration drops below this. */
        public Acceleration startAcceleration() {
            return _startAcceleration;
        }

        /** The free fall ends (impact) when the acceleration rises above this. */
        public Acceleration endAcceleration() {
            return _endAcceleration;
        }

        /** The shortest free fall that counts. */
        public TimeInterval time() {
            return _time;
        }

        /** Whether a fall ending with this free fall needs a change of orientation. */
        public boolean checkOrientation() {
            return _checkOrientation;
        }
    }

    private final FreeFallConfig _initialFall;
    private final TimeInterval _timeWaitForSecondFall;
    private final FreeFallConfig _secondFall;
    private final TimeInterval _movementWaitTime;
    private final Acceleration _movementDetectionAcceleration;
    private final int _toleratedOrientationDifference;

    public Config(final FreeFallConfig initialFall,
                  final TimeInterval timeWaitForSecondFall,
                  final FreeFallConfig secondFall,
                  final TimeInterval movementWaitTime,
                  final Acceleration movementDetectionAcceleration,
                  final int toleratedOrientationDifference) {
        _initialFall = initialFall;
        _timeWaitForSecondFall = timeWaitForSecondFall;
        _secondFall = secondFall;
        _movementWaitTime = movementWaitTime;
        _movementDetectionAcceleration = movementDetectionAcceleration;
        _toleratedOrientationDifference = toleratedOrientationDifference;
    }

    public FreeFallConfig initialFall() {
        return _initialFall;
    }

    public TimeInterval timeWaitForSecondFall() {
        return _timeWaitForSecondFall;
    }

    public FreeFallConfig secondFall() {
        return _secondFall;
    }

    public TimeInterval movementWaitTime() {
        return _movementWaitTime;
    }

    public Acceleration movementDetectionAcceleration() {
        return _movementDetectionAcceleration;
    }

    public int toleratedOrientationDifference() {
        return _toleratedOrientationDifference;
    }
}
