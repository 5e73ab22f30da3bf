/*
 * Contract for adding and removing listeners, with each call returning a subscription so that
 * calls can be chained.
 */
package com.welrotec.mdtlib.subscription.interfaces;

public interface Subscription<ListenerType> {
    public Subscription<ListenerType> subscribe(ListenerType listener);
    public Subscription<ListenerType> unsubscribe(ListenerType listener);
}
