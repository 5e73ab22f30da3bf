package com.evsania.s4h.contexts;

/**
 * For screens that can close the screen that hosts them.
 */
public interface CloseThis {
    void closeThis();
}
