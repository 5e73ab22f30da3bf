/*
 * Keeps registered operations until they end, each removing itself through its ended event, so
 * terminateAll can end every tracked operation at once.
 */
package com.welrotec.mdtlib.operation;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to track operations and terminate them all at once.
 *
 */
public final class PendingOperationsSet {
    private List<Operation> _operations = new ArrayList<Operation>();

    public <OperationType extends Operation> OperationType register(final OperationType op) {
        op.endedEvent().subscribe(new Runnable() {
            @Override
            public void run() {
                _operations.remove(op);
            }
        });
        _operations.add(op);
        return op;
    }

    public void terminateAll() {
        // Looping over a copy after clearing means removals made by ended callbacks during
        // terminate cannot change the list being iterated.
        List<Operation> operations = new ArrayList<Operation>(_operations);

        _operations.clear();
        for (Operation opertation : operations) {
            opertation.terminate();
        }
    }

    public boolean isEmpty() {
        return _operations.size() == 0;
    }
}
