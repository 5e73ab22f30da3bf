package com.welrotec.mdtlib.views.multiview;

import android.view.View;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.operation.Operation;
import com.welrotec.mdtlib.views.interfaces.AppView;
import com.welrotec.mdtlib.views.multiview.switchers.ViewSwitcher;

/**
 * View with possibility of switching between subviews with animation and without.
 */
public abstract class MultiViewAppView implements AppView {

    private boolean _switchingNow;

    /**
     * This method switching from one sub-view to another.
     * To handle switching end MDTLib Operation subscription pattern used.
     *
     * @param to View to switch on.
     * @return Optional of switching operation if async switching supports.
     * @throws IllegalStateException if switch called while already switching or if switcher implemented incorrectly.
     */
    public final Optional<Operation> switchTo(View to) {
        if (_switchingNow) throw new IllegalStateException("MultiViewAppView: called switchTo while already switching.");

        ViewSwitcher switcher = switcher();
        if (switcher == null) throw new IllegalStateException("MultiViewAppView: switcher can not be null.");

        Optional<Operation> switchingOperation = switcher.doSwitching(to);
        if (switchingOperation.isPresent()) {
            _switchingNow = true;

            switchingOperation.get().endedEvent().subscribe(new Runnable() {
                @Override
                public void run() {
                    _switchingNow = false;
                }
            });
        }

        return switchingOperation;
    }

    /**
     * To provide concrete switcher implementation through this method.
     *
     * @return Child instance of ViewSwitcher.
     */
    protected abstract ViewSwitcher switcher();
}
