package com.welrotec.mdtlib.views.interfaces;

import java.io.Serializable;

/**
 * Provide posibility to save instance state of control.
 * StateType have to comform Serialisation requirenments
 */
public interface StatefulView<StateType extends Serializable> {
    void recallState(StateType state);

    StateType dumpState();
}
