/*
 * Immutable value that stores its five constructor arguments unchanged; the two in-progress flags
 * are independent, so check-in and check-out can both be flagged at once.
 */
package com.evsania.domain;

import com.annimon.stream.Optional;

import java.util.Date;

/**
 * Snapshot of check-in and check-out sending: whether each one runs, and the counters.
 */
public final class CheckSending {
    private final boolean _checkInSendInProgress;
    private final boolean _checkOutSendInProgress;
    /**
     * An Optional rather than a nullable Date; the constructor stores whatever Optional it is
     * given.
     */
    private final Optional<Date> _lastCheckSent;
    private final int _checksSent;
    private final boolean _lastCheckSucceed;

    /**
     * Takes the values as they are, with no checks on the counter's range.
     */
    public CheckSending(boolean checkInSendInProgress, boolean checkOutSendInProgress, Optional<Date> lastCheckSent,
                        int checksSent, boolean lastCheckSucceed) {
        _checkInSendInProgress = checkInSendInProgress;
        _checkOutSendInProgress = checkOutSendInProgress;
        _lastCheckSent = lastCheckSent;
        _checksSent = checksSent;
        _lastCheckSucceed = lastCheckSucceed;
    }

    public boolean isCheckInSendInProgress() {
        return _checkInSendInProgress;
    }

    public boolean isCheckOutSendInProgress() {
        return _checkOutSendInProgress;
    }
}
