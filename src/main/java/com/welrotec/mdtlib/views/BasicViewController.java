/*
 * Base controller that owns a view only between onActivate and onDeactivate. Activation creates a
 * lifecycle registry in the CREATED state, stores the context and builds the view with spawnView.
 * It then restores state saved at an earlier deactivation if the view is stateful, and tells the
 * host activity's dialog fragment listeners about a view that has dialogs. Deactivation marks the
 * lifecycle DESTROYED, saves the view state, runs every recorded unsubscribe action, terminates
 * registered operations, and drops the view and context. Subscriptions and operations may only be
 * registered while the controller is active.
 */
package com.welrotec.mdtlib.views;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.welrotec.mdtlib.operation.Operation;
import com.welrotec.mdtlib.operation.PendingOperationsSet;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;
import com.welrotec.mdtlib.views.interfaces.AppView;
import com.welrotec.mdtlib.views.interfaces.DialogFragmentListener;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.welrotec.mdtlib.views.interfaces.HaveDialogsFragment;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.welrotec.mdtlib.views.interfaces.ViewController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BasicViewController<
        ContextType, ViewType extends AppView
    > implements ViewController<ContextType>, LifecycleOwner {
    private transient ContextType _context;
    private ViewType _view;
    private Serializable _viewState;
    private transient LifecycleRegistry lifecycleRegistry;
    private transient PendingOperationsSet _operationsInProgress;
    private transient boolean _active;
    private List<Runnable> _unSubscribeActions = new ArrayList<>();

    @Override
    public void onActivate(ContextType context) {
        // Activating twice without a deactivation in between is rejected.
        if (_active) {
            throw new IllegalStateException("Activity was already set - activating already active controller.");
        }
        _active = true;
        // A new registry is created on each activation, so observers see this activation start
        // from CREATED after the previous one ended in DESTROYED.
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        this._context = context;
        this._view = spawnView();
        if (_view instanceof  StatefulView) {
            StatefulView statefulView = (StatefulView)_view;
            // _viewState survives deactivation, so a reactivated controller hands the previous
            // view's dumped state to the new view. It is null on the first activation.
            if (_viewState != null) {
                statefulView.recallState(_viewState);
            }
        }
        if (_view instanceof HaveDialogsFragment) {
            // This requires the context to implement HaveAndroidContext and its Android context to
            // be a FragmentActivity; otherwise the casts throw ClassCastException.
            Context realContext = ((HaveAndroidContext)_context).androidContext();
            FragmentActivity fragmentActivity = (FragmentActivity) realContext;
            // Only fragments currently held by the activity's support fragment manager are told
            // about the new view.
            List<Fragment> fragments = fragmentActivity.getSupportFragmentManager().getFragments();
            if (!fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof DialogFragmentListener) {
                        ((DialogFragmentListener) fragment)
                                .onViewSpawned((HaveDialogsFragment) _view);
                    }
                }
            }
        }
    }

    public ContextType context() {
        return this._context;
    }

    protected abstract ViewType spawnView();

    @Override
    public void onDeactivate() {
        // onDeactivate must follow onActivate, because lifecycleRegistry is created there and is
        // null before the first activation.
        _active = false;
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);

        // The state is dumped before the view is dropped below, so the next onActivate can recall
        // it.
        if (_view instanceof StatefulView) {
            StatefulView statefulView = (StatefulView)_view;
            this._viewState = statefulView.dumpState();
        }

        // Listeners recorded by keepSubscribedWhileActive are detached first, and then every
        // registered operation is terminated.
        unSubscribeAll();
        operationsInProgress().terminateAll();
        // terminateAll is expected to empty the set. If a termination handler registers a new
        // operation, the set stays non-empty, and deactivation throws before the view and context
        // are cleared.
        if (!operationsInProgress().isEmpty()) {
            throw new RuntimeException(
                    "Operations in progress is not empty after cleanup this is likely " +
                    "because termination handler of some operation " +
                    "started new operation");
        }
        _view = null;
        _context = null;
    }

    public boolean isActive() {
        return _active;
    }

    public ViewType view() {
        return _view;
    }

    /**
     * The listener is subscribed now and an undo action is recorded, so onDeactivate removes it.
     * Calling this while inactive throws.
     */
    protected <ListenerType> void keepSubscribedWhileActive(Subscription<ListenerType> event, ListenerType listener) {
        if (!isActive()) {
            throw new IllegalStateException("Don't start operation on inactive controller");
        }
        event.subscribe(listener);
        _unSubscribeActions.add(() -> event.unsubscribe(listener));
    }

    /**
     * The operation joins the pending set that onDeactivate terminates. This method returns
     * whatever register returns.
     */
    protected Operation terminateOnDeactivate(Operation operation) {
        if (!isActive()) {
            throw new IllegalStateException("Don't start operation on inactive controller");
        }
        return operationsInProgress().register(operation);
    }

    private void unSubscribeAll() {
        // The actions run in registration order, and then the list is cleared so that a later
        // activation starts with none.
        for (Runnable runnable : _unSubscribeActions) {
            runnable.run();
        }

        _unSubscribeActions.clear();
    }

    @Override
    public Lifecycle getLifecycle() {
        // This is null before the first onActivate.
        return lifecycleRegistry;
    }

    @Override
    public boolean isSameAs(ViewController that) {
        if (that == null) {
            return false;
        }
        return this.getClass().equals(that.getClass());
    }

    /**
     * A null-tolerant equality helper: two nulls are equal, a null first argument with a non-null
     * second is not, and otherwise a.equals(b) decides.
     */
    protected static boolean isSameAs(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null) {
            return false;
        }
        return a.equals(b);
    }

    /**
     * The set is created lazily on first use, so a null transient field is replaced by an empty
     * set instead of failing.
     */
    private PendingOperationsSet operationsInProgress() {
        if (_operationsInProgress == null) {
            _operationsInProgress = new PendingOperationsSet();
        }
        return _operationsInProgress;
    }
}
