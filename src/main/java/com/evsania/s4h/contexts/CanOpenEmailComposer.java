package com.evsania.s4h.contexts;

/**
 * For screens that can start an email to the given address.
 */
public interface CanOpenEmailComposer {
    void openEmailComposer(String address);
}
