/*
 * Keeps an ordered list of listeners and notifies them by running a caller-supplied action on each
 * one. run works on a snapshot of the list, so a listener added during a notification waits for
 * the next run. Every active snapshot is tracked, so unsubscribing during a run also drops the
 * listener from the part of each snapshot not yet notified. Listeners are matched by identity, and
 * the same listener may be subscribed more than once.
 */
package com.welrotec.mdtlib.subscription;

import com.welrotec.mdtlib.subscription.interfaces.Subscription;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class BaseSubscription<ListenerType> implements Subscription<ListenerType> {

    public enum Run {
        Completed,
        WasStoppedByListener
    }

    public interface Action<ListenerType> {
        public void doIt(ListenerType listener);
    }

    /**
     * Null is rejected here, and run also skips null entries. The subscription is returned so that
     * calls can be chained.
     */
    public final Subscription<ListenerType> subscribe(ListenerType listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }
        return addListenerReference(listener);
    }

    public final Subscription<ListenerType> unsubscribe(ListenerType listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }
        // Every occurrence is removed, because subscribe does not prevent duplicates.
        removeFrom(mListeners, listener);
        for (List<ListenerType> listeners : mListenersReceivingEventsNow) {
            removeFrom(listeners, listener);
        }
        return this;
    }

    public final Run run(Action<ListenerType> action) {
        // The LinkedList copy makes removing from the head cheap and keeps later subscribe calls
        // from changing who is notified in this pass. A nested run started from an action pushes
        // its own snapshot.
        List<ListenerType> listeners = new LinkedList<>(mListeners);
        mListenersReceivingEventsNow.add(listeners);
        try {
            // Listeners are taken off the snapshot one at a time rather than iterated, so
            // unsubscribe can delete not-yet-notified entries from it in the middle of a run.
            while (listeners.size() > 0) {
                ListenerType listener = listeners.remove(0);
                if (listener != null) {
                    action.doIt(listener);
                }
            }
        } catch (StopNotifyingException e) {
            return Run.WasStoppedByListener;
        } finally {
            mListenersReceivingEventsNow.remove(listeners);
        }
        return Run.Completed;
    }

    private Subscription<ListenerType> addListenerReference(ListenerType listener) {
        mListeners.add(listener);
        return this;
    }

    private void removeFrom(List<ListenerType> listeners, ListenerType listener) {
        if (listeners == null) {
            return;
        }
        for (ListIterator<ListenerType> it = listeners.listIterator(); it.hasNext(); ) {
            // This compares references, not equals.
            if (listener == it.next()) {
                it.remove();
            }
        }
    }

    private static final class StopNotifyingException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public StopNotifyingException() {
            super("Stop notifying");
        }
    }

    private final List<ListenerType> mListeners = new ArrayList<>();
    private final List<List<ListenerType>> mListenersReceivingEventsNow = new ArrayList<>();
}
