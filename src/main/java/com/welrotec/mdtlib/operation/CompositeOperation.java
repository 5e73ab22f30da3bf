/*
 * Ties one child operation's lifetime to this one: when the child ends, this operation terminates,
 * and when this operation ends itself, the current child is terminated.
 */
package com.welrotec.mdtlib.operation;

public class CompositeOperation extends SimpleOperation {
    private Operation _slave;

    private Runnable _slaveEndedRunnable = new Runnable() {
        @Override
        public void run() {
            _slave = null;
            terminate();
        }
    };

    public CompositeOperation() {
        selfEndedEvent().subscribe(new Runnable() {
            @Override
            public void run() {
                if (_slave != null) {
                    _slave.terminate();
                }
            }
        });
    }

    protected Operation slave() {
        return _slave;
    }

    public void setSlave(Operation operation) {
        if (_slave != null) {
            // Unsubscribing before terminate keeps the replaced child's end from terminating this
            // operation.
            _slave.endedEvent().unsubscribe(_slaveEndedRunnable);
            _slave.terminate();
        }

        _slave = operation;

        if (_slave != null) {
            _slave.endedEvent().subscribe(_slaveEndedRunnable);
        }
    }
}
