/*
 * A serializable single-method callback that receives a view of the given type, so it can be kept
 * alongside serialized state.
 */
package com.welrotec.mdtlib.views;

import java.io.Serializable;

public interface RestoreStateClosure<ViewType> extends Serializable {
    void recall(ViewType view);
}
