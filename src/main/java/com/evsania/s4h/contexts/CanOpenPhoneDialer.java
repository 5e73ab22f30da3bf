/*
 * A single capability: open the phone dialer with the given number.
 */
package com.evsania.s4h.contexts;

public interface CanOpenPhoneDialer {
    void openPhoneDialer(String number);
}
