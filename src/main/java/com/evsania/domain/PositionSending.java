/*
 * Immutable value that stores its four constructor arguments unchanged; getters expose the
 * manual-send flag, the time of the last sent position and the count of positions sent.
 */
package com.evsania.domain;

import com.annimon.stream.Optional;

import java.util.Date;

/**
 * Snapshot of position sending for the home screen: whether a manual send runs, and the counters.
 */
public final class PositionSending {
    private final boolean _manualSendInProgress;
    /**
     * An Optional rather than a nullable Date; lastPositionSent() returns the stored Optional as
     * is.
     */
    private final Optional<Date> _lastPositionSent;
    private final int _positionsSent;
    private final boolean _lastPositionSucceed;

    public PositionSending(boolean manualSendInProgress, Optional<Date> lastPositionSent, int positionsSent,
                           boolean lastPositionSucceed) {
        _manualSendInProgress = manualSendInProgress;
        _lastPositionSent = lastPositionSent;
        _positionsSent = positionsSent;
        _lastPositionSucceed = lastPositionSucceed;
    }

    public boolean isManualSendInProgress() {
        return _manualSendInProgress;
    }

    public Optional<Date> lastPositionSent() {
        return _lastPositionSent;
    }

    /**
     * Returned as given; the constructor does not check it for negative values.
     */
    public int positionsSent() {
        return _positionsSent;
    }
}
