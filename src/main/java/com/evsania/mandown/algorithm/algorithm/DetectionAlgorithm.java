package com.evsania.mandown.algorithm.algorithm;

import com.annimon.stream.Optional;
import com.evsania.mandown.algorithm.Config;
import com.evsania.mandown.algorithm.types.Acceleration;
import com.evsania.mandown.algorithm.types.Orientation;
import com.evsania.mandown.algorithm.types.TimeInterval;
import com.evsania.mandown.sensors.GeneralSensorsManagerSource;

/**
 * Detects a man down from the acceleration samples, timed by the samples' own timestamps:
 * <ol>
 * <li>a free fall: the acceleration drops below the initial fall's start acceleration and rises
 * above its end acceleration (the impact) no sooner than its minimum time;</li>
 * <li>further falls (bounces, tumbling) that start within timeWaitForSecondFall of the last fall's
 * end and match the second fall's config; each restarts that wait;</li>
 * <li>when that wait passes, the orientation (if known and the last fall checks it) must differ
 * from the one before the fall by more than toleratedOrientationDifference degrees;</li>
 * <li>then the observer is told to wait for pickup for movementWaitTime: a sample that differs
 * from gravity by more than movementDetectionAcceleration ends the wait without a report; when
 * the time passes without movement, the fall is reported.</li>
 * </ol>
 * Detection then starts over, until stop().
 */
public final class DetectionAlgorithm {

    public interface Logger {
        void log(String message);

        void logToFirebase(String tag, String message);
    }

    private static final String FIREBASE_TAG = "mandown";
    private static final float GRAVITY = 9.80665f;

    private enum State {IDLE, FIRST_FALL, WAIT_FOR_SECOND_FALL, SECOND_FALL, WAIT_FOR_PICKUP, STOPPED}

    private final Logger _logger;
    private final Config _config;
    private final GeneralSensorsManagerSource<Acceleration> _accelerations;
    private final Optional<GeneralSensorsManagerSource<Orientation>> _orientations;
    private final Runnable _onFallDetected;
    private final WaitForPickupObserver _waitForPickupObserver;
    private final GeneralSensorsManagerSource.Listener<Acceleration> _accelerationListener = this::onAcceleration;
    private final GeneralSensorsManagerSource.Listener<Orientation> _orientationListener =
            (orientation, timestamp) -> _lastOrientation = orientation;

    private State _state = State.IDLE;
    private long _fallStart;
    private long _lastFallEnd;
    private Config.FreeFallConfig _lastFall;
    private long _waitStart;
    private Orientation _lastOrientation;
    private Orientation _orientationBeforeFall;

    public DetectionAlgorithm(final Logger logger,
                              final Config config,
                              final GeneralSensorsManagerSource<Acceleration> accelerations,
                              final Optional<GeneralSensorsManagerSource<Orientation>> orientations,
                              final Runnable onFallDetected,
                              final WaitForPickupObserver waitForPickupObserver) {
        _logger = logger;
        _config = config;
        _accelerations = accelerations;
        _orientations = orientations;
        _onFallDetected = onFallDetected;
        _waitForPickupObserver = waitForPickupObserver;
        _accelerations.addListener(_accelerationListener);
        _orientations.ifPresent(source -> source.addListener(_orientationListener));
    }

    /**
     * Stops listening to the sources; a running wait for pickup ends.
     */
    public void stop() {
        if (_state == State.STOPPED) return;
        final boolean waiting = _state == State.WAIT_FOR_PICKUP;
        _state = State.STOPPED;
        _accelerations.removeListener(_accelerationListener);
        _orientations.ifPresent(source -> source.removeListener(_orientationListener));
        if (waiting) _waitForPickupObserver.waitEnded();
    }

    private void onAcceleration(final Acceleration acceleration, final TimeInterval timestamp) {
        final float value = acceleration.metersPerSecForSec();
        final long now = timestamp.milliseconds();
        switch (_state) {
            case IDLE:
                if (value < _config.initialFall().startAcceleration().metersPerSecForSec()) {
                    _orientationBeforeFall = _lastOrientation;
                    _fallStart = now;
                    _state = State.FIRST_FALL;
                }
                break;
            case FIRST_FALL:
                if (value > _config.initialFall().endAcceleration().metersPerSecForSec()) {
                    _state = fallEnded(_config.initialFall(), now) ? State.WAIT_FOR_SECOND_FALL : State.IDLE;
                }
                break;
            case WAIT_FOR_SECOND_FALL:
                if (now - _lastFallEnd > _config.timeWaitForSecondFall().milliseconds()) {
                    startWaitForPickup(now);
                } else if (value < _config.secondFall().startAcceleration().metersPerSecForSec()) {
                    _fallStart = now;
                    _state = State.SECOND_FALL;
                }
                break;
            case SECOND_FALL:
                if (value > _config.secondFall().endAcceleration().metersPerSecForSec()) {
                    fallEnded(_config.secondFall(), now);
                    _state = State.WAIT_FOR_SECOND_FALL;
                }
                break;
            case WAIT_FOR_PICKUP:
                if (Math.abs(value - GRAVITY) > _config.movementDetectionAcceleration().metersPerSecForSec()) {
                    _state = State.IDLE;
                    _logger.logToFirebase(FIREBASE_TAG, "Movement of " + value + " m/s2 after " + (now - _waitStart) + " ms, no alarm");
                    _waitForPickupObserver.waitEnded();
                } else if (now - _waitStart >= _config.movementWaitTime().milliseconds()) {
                    _state = State.IDLE;
                    _logger.logToFirebase(FIREBASE_TAG, "No movement for " + (now - _waitStart) + " ms, fall detected");
                    _waitForPickupObserver.waitEnded();
                    _onFallDetected.run();
                }
                break;
            case STOPPED:
                break;
        }
    }

    /**
     * Returns whether the free fall that ends now lasted long enough to count.
     */
    private boolean fallEnded(final Config.FreeFallConfig fall, final long now) {
        final long duration = now - _fallStart;
        if (duration < fall.time().milliseconds()) {
            _logger.log("Free fall of " + duration + " ms is too short");
            return false;
        }
        _logger.log("Free fall of " + duration + " ms");
        _lastFall = fall;
        _lastFallEnd = now;
        return true;
    }

    private void startWaitForPickup(final long now) {
        if (_lastFall.checkOrientation() && _orientationBeforeFall != null && _lastOrientation != null) {
            final double change = _orientationBeforeFall.degreesTo(_lastOrientation);
            if (change <= _config.toleratedOrientationDifference()) {
                _logger.log("Orientation changed by " + change + " degrees only, no fall");
                _state = State.IDLE;
                return;
            }
        }
        _logger.logToFirebase(FIREBASE_TAG, "Fall, waiting " + _config.movementWaitTime().milliseconds() + " ms for pickup");
        _state = State.WAIT_FOR_PICKUP;
        _waitStart = now;
        _waitForPickupObserver.waitStarted(_config.movementWaitTime());
    }
}
