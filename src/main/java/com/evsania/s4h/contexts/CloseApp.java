package com.evsania.s4h.contexts;

/**
 * For screens that can exit the whole app, services included.
 */
public interface CloseApp {
    void closeApp();
}
