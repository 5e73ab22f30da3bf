/*
 * Wraps a Runnable so that only the first run() reaches it. Later calls return at once.
 */
package com.evsania.api;

class OneTime implements Runnable {

    private Runnable _slave;
    private boolean _fired;

    public OneTime(Runnable slave) {
        this._slave = slave;
    }

    @Override
    public void run() {
        if (_fired) {
            return;
        }
        _fired = true;
        _slave.run();
    }
}
