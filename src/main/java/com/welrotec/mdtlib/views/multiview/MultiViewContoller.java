package com.welrotec.mdtlib.views.multiview;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.operation.Operation;
import com.welrotec.mdtlib.views.BasicViewController;
import com.welrotec.mdtlib.views.interfaces.ViewController;

public abstract class MultiViewContoller<ContextType, SlaveContextType, ViewType extends MultiViewAppView>
        extends BasicViewController<ContextType, ViewType> {

    private ViewController _current;

    /**
     * Calls when {@link #currentViewController()} return something different.
     */
    protected final void onCurrentChanged() {
        switchToCurrent();
    }

    /**
     * Controller that returned by this method lives as long as it is returned, otherwise it will be deactivated
     *
     * @return Current view controller.
     */
    protected abstract ViewController<? super SlaveContextType> currentViewController();

    /**
     * Return value of this method will be used as context for view controller that returned by {@link #currentViewController()}
     *
     * @return Context, that passed into child view controller.
     */
    protected abstract SlaveContextType slaveContext();

    /**
     * Calls when view switching completed. Will be immediately called if switching is synchronous,
     * otherwise as soon as the switching operation ends.
     */
    protected void onSwitchCompleted() {

    }

    private void switchToCurrent() {
        ViewController<? super SlaveContextType> current = currentViewController();
        if (current == null) throw new IllegalStateException("MultiViewContoller: Current controller can not be null");

        current.onActivate(slaveContext());

        Optional<Operation> switching = view().switchTo(current.view().view());
        if (switching.isPresent()) {
            Operation op = switching.get();

            op.endedEvent().subscribe(this::onSwitchCompleted);

            terminateOnDeactivate(op);
        } else {
            onSwitchCompleted();
        }

        if (_current != null) _current.onDeactivate();

        _current = current;
    }

    @Override
    public void onActivate(ContextType contextType) {
        super.onActivate(contextType);
        switchToCurrent();
    }

    @Override
    public void onDeactivate() {
        if (_current != null) {
            _current.onDeactivate();
            _current = null;
        }
        super.onDeactivate();
    }
}
