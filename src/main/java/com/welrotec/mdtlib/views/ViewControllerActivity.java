/*
 * Activity base that hosts a ViewController passed in its launch intent. Static helpers build or
 * start an intent for an activity class and put an optional controller into it through
 * ViewControllerLifecycle.putController. In onCreate, ViewControllerLifecycle.spawnVC gets a
 * controller from the factory, the intent and the saved state, and any result is wrapped in a
 * ViewControllerLifecycle. The resume, stop, back, options menu and save-state callbacks are then
 * forwarded to that wrapper when it is present, and fall back to default behavior when it is
 * absent.
 */
package com.welrotec.mdtlib.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.FragmentActivity;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;
import com.welrotec.mdtlib.functional.Factory;
import com.welrotec.mdtlib.views.interfaces.ViewController;

public abstract class ViewControllerActivity<ContextType> extends FragmentActivity {
    /**
     * Called on every onResume to build a fresh context object, which is handed to the controller
     * lifecycle.
     */
    protected abstract ContextType createContext();

    public static <ContextType> void startWithController(
            Context context,
            Class<?> activityClass,
            Optional<ViewController<ContextType>> viewController,
            boolean clearTop) {
        Intent intent = new Intent(context, activityClass);
        if (viewController.isPresent()) {
            ViewControllerLifecycle.putController(intent, viewController.get());
        }
        // A non-activity caller has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // With clearTop, an existing instance of the target activity is brought to the front, and
        // the activities above it are finished.
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * An instance shortcut that uses this activity as the launching context. Unlike
     * startWithController, it adds no flags and only builds the intent.
     */
    public <ContextType> Intent intent(
            Class<? extends ViewControllerActivity<? extends ContextType>> activityClass,
            Optional<ViewController<? super ContextType>> viewController) {
        return ViewControllerActivity.intent(this, activityClass, viewController);
    }

    public static <ContextType> Intent intent(
            Context context,
            Class<? extends ViewControllerActivity<? extends ContextType>> activityClass,
            Optional<? extends ViewController<? super ContextType>> viewController) {
        Intent intent = new Intent(context, activityClass);
        viewController.ifPresent(vc -> {
            ViewControllerLifecycle.putController(intent, vc);
        });
        return intent;
    }

    /**
     * By default no factory is supplied, so spawnVC receives null unless a subclass overrides
     * this.
     */
    public Factory<? extends ViewController<? super ContextType>> viewControllerFactory() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // controllerLifecycle must be set here, before the later callbacks read it, because they
        // use it without a null check.
        controllerLifecycle = ViewControllerLifecycle
                .spawnVC(viewControllerFactory(), getIntent(), savedInstanceState)
                .map(ViewControllerLifecycle::new);
    }

    @Override
    public void onResume() {
        super.onResume();
        controllerLifecycle.ifPresent(lifecycle -> {
            // Each resume hands over a new context from createContext.
            lifecycle.handleOnResume(this, createContext());
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        controllerLifecycle.ifPresent(new Consumer<ViewControllerLifecycle>() {
                @Override
                public void accept(ViewControllerLifecycle lifecycle) {
                    lifecycle.handleOnStop();
                }
        });

    }

    @Override
    public void onBackPressed() {
        // With no controller, back handling is not suppressed and the default behavior runs; with
        // a controller, suppresBackHandling decides.
        boolean suppresBackHandling = controllerLifecycle.map(new Function<ViewControllerLifecycle, Boolean>() {
            @Override
            public Boolean apply(ViewControllerLifecycle viewControllerLifecycle) {
                return viewControllerLifecycle.suppresBackHandling();
            }
        }).orElse(false);
        if (!suppresBackHandling) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With no controller this returns false, so no menu is shown.
        return controllerLifecycle.map(new Function<ViewControllerLifecycle, Boolean>() {
            @Override
            public Boolean apply(ViewControllerLifecycle viewControllerLifecycle) {
                return viewControllerLifecycle.onPrepareOptionsMenu(menu);
            }
        }).orElse(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu creation reuses the preparation logic, so the controller fills the menu in both
        // callbacks.
        return onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // super runs first, so the framework's own state is already in outState when
        // handleOnSaveInstanceState receives the bundle.
        super.onSaveInstanceState(outState);
        controllerLifecycle.ifPresent(new Consumer<ViewControllerLifecycle>() {
            @Override
            public void accept(ViewControllerLifecycle lifecycle) {
                lifecycle.handleOnSaveInstanceState(ViewControllerActivity.this, outState);
            }
        });
    }

    /**
     * Empty when spawnVC produced no controller; each forwarding callback handles that case with
     * ifPresent, or with map and orElse.
     */
    private Optional<ViewControllerLifecycle<ContextType>> controllerLifecycle;
}
