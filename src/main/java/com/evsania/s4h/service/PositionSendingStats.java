/*
 * Keeps counters and the last outcome for position sends: subscribeTo attaches to a SendPosition
 * operation's failed and sent events, and every change, including reset, fires updatedEvent for
 * listeners.
 */
package com.evsania.s4h.service;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.subscription.RunnableSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;
import com.evsania.domain.Location;

import java.util.Date;

public class PositionSendingStats {
    private RunnableSubscription _updatedEvent = new RunnableSubscription();
    private Location _lastSentPosition;
    private int _positionsSent;
    private Date _lastPositionSentTime;
    private boolean _lastPositionSucceed;

    public void subscribeTo(SendPosition op) {
        op.failedEvent().subscribe(this::onPositionFailed);
        // A sent result counts as success only when it carries a location; one without a location
        // changes nothing.
        op.sentEvent().subscribe(r -> r.location().ifPresent(this::onPositionSent));
    }

    public void onPositionSent(Location location) {
        _lastSentPosition = location;
        _lastPositionSentTime = new Date();
        _positionsSent++;
        _lastPositionSucceed = true;
        _updatedEvent.run();
    }

    public void onPositionFailed() {
        _lastPositionSucceed = false;
        _updatedEvent.run();
    }

    public Optional<Date> lastPositionSentTime() {
        // Hands out a new Date, so callers cannot change the stored time.
        return Optional.ofNullable(_lastPositionSentTime).map(x -> new Date(x.getTime()));
    }

    public int countPositionsSent() {
        return _positionsSent;
    }

    public boolean lastPositionSucceed() {
        return _lastPositionSucceed;
    }

    public Subscription<Runnable> updatedEvent() {
        return _updatedEvent;
    }

    /**
     * Returns to the initial state and notifies listeners, the same as any recorded send.
     */
    public void reset() {
        _lastSentPosition = null;
        _lastPositionSentTime = null;
        _positionsSent = 0;
        _lastPositionSucceed = false;
        _updatedEvent.run();
    }
}
