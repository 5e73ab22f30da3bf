package com.welrotec.mdtlib.operation;

import com.welrotec.mdtlib.subscription.RunnableSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;

/**
 * Operation that ends once, on the first terminate(). Later calls do nothing. On ending, the
 * subclass's own selfEndedEvent listeners run first, then the endedEvent listeners of the callers.
 */
public class SimpleOperation implements Operation {
    private final RunnableSubscription _selfEndedEvent = new RunnableSubscription();
    private final RunnableSubscription _endedEvent = new RunnableSubscription();
    private boolean _ended;

    @Override
    public Subscription<Runnable> endedEvent() {
        return _endedEvent;
    }

    /**
     * For the operation's own cleanup; fires before endedEvent.
     */
    protected Subscription<Runnable> selfEndedEvent() {
        return _selfEndedEvent;
    }

    public boolean isEnded() {
        return _ended;
    }

    /**
     * The flag is set before any listener runs, so a listener that terminates again returns at once.
     */
    @Override
    public void terminate() {
        if (_ended) {
            return;
        }
        _ended = true;
        _selfEndedEvent.run();
        _endedEvent.run();
    }
}
