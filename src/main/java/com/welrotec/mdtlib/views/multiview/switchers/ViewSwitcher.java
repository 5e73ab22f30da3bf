package com.welrotec.mdtlib.views.multiview.switchers;

import android.view.View;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.operation.Operation;

/**
 * Interface designed for view switching which a MultiViewAppView operates with.
 */
public interface ViewSwitcher {

    /**
     * Performs switching animation and other assistive actions.
     *
     * @param to View to switch on.
     * @return Optional of animation operation if async animation is supported.
     */
    Optional<Operation> doSwitching(View to);
}
