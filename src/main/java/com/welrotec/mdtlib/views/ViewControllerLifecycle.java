package com.welrotec.mdtlib.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.functional.Factory;
import com.welrotec.mdtlib.utils.SerializationUtils;
import com.welrotec.mdtlib.views.interfaces.AppView;
import com.welrotec.mdtlib.views.interfaces.ViewController;
import com.welrotec.mdtlib.views.menu.MenuItem;
import com.welrotec.mdtlib.views.menu.MenuProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to decompose lifecicle-related code from activity.
 * Activity must work with lifecycle of view controller.
 * ContextType is Context type of current view controller.
 */
public class ViewControllerLifecycle<ContextType> {

    private ViewController<ContextType> _controller;
    private boolean _controllerActivated;

    private static final String CONTROLLER_KEY = "written_view_controller";

    /**
     * Put controller to intent extras. spawnVC can deserialize and spawn this controller
     * @param intent Intent to put serialized ViewController
     * @param controller ViewController to put.
     */
    public static void putController(Intent intent, ViewController controller) {
        intent.putExtra(CONTROLLER_KEY, SerializationUtils.serialize(controller));
    }

    /**
     * Function helper to spawn ViewController from serialized data (from Bundl or Intent) or spawn first controller in lifecycle.
     * Note: return value must be cast to correct type depending on concrete ViewController
     * @param firstVC Factory to spawn first ViewController. If null, and if saved controller does not exists - return Empty.
     * @param intent Intent to deserialize ViewController. It is used when load activity via Intent. Can be null
     * @param savedState State from onSaveInstanceState bundle.  It is used when app reload activity. Can be null
     */
    public static <ContextType> Optional<ViewController> spawnVC(Factory<? extends ViewController<? super ContextType>> firstVC,
                                                                     Intent intent,
                                                                     Bundle savedState) {
        ViewController controller = null;
        if (savedState != null) {
            controller = (ViewController) SerializationUtils.deserialize(savedState.getByteArray(CONTROLLER_KEY));
        }

        if (controller == null && intent != null) {
            controller = (ViewController) SerializationUtils.deserialize(intent.getByteArrayExtra(CONTROLLER_KEY));
        }

        if (controller == null && firstVC != null) {
            controller = firstVC.create();
        }
        return Optional.ofNullable(controller);
    }

    /**
     * Constructor for lifecycle manager.
     *
     */
    public ViewControllerLifecycle(ViewController<ContextType> firstVC) {
        if (firstVC == null) throw new NullPointerException("controller");
        _controller = firstVC;
    }

    /**
     * Have to call this function from onStop in activity
     */
    public void handleOnStop() {
        if (_controllerActivated) {
            _controllerActivated = false;
            _controller.onDeactivate();
        }
    }

    /**
     * Have to call this function from onResume in activity
     */
    public void handleOnResume(Activity activity, ContextType context) {
        if (_controllerActivated) {
            // Already activated
            return;
        }
        _controllerActivated = true;
        _controller.onActivate(context);
        if (_controller instanceof MenuProvider) {
            try {
                activity.invalidateOptionsMenu();
            } catch (NoSuchMethodError ignored) {
            }
        }
        AppView view = _controller.view();
        if (view == null) throw new IllegalStateException("App view can not be null here.");
        View viewGroup = view.view();
        if (viewGroup == null) throw new IllegalStateException("View can not be null here.");
        activity.setContentView(viewGroup);
    }

    private void addToMenu(Menu menu, List<MenuItem> menuItems) {
        for (MenuItem item : menuItems) {
            if (item.isSubmenu()) {
                android.view.SubMenu subMenu = menu.addSubMenu(item.text());

                if (item.image() != MenuItem.NO_IMAGE) subMenu.setIcon(item.image());

                addToMenu(subMenu, item.subItems());
                continue;
            }

            android.view.MenuItem platformItem = menu.add(item.text());

            if (item.image() != MenuItem.NO_IMAGE) platformItem.setIcon(item.image());

            if (item.checkable()) {
                platformItem.setCheckable(true);
                platformItem.setChecked(item.checked());
            }

            Runnable action = item.action();
            if (action != null) {
                platformItem.setOnMenuItemClickListener(new android.view.MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(android.view.MenuItem i) {
                        action.run();
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Have to call this function from onCreateOptionsMenu in activity
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return onPrepareOptionsMenu(menu);
    }

    /**
     * Have to call this function from onPrepareOptionsMenu in activity
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (!(_controller instanceof MenuProvider)) return false;
        List<MenuItem> items = new ArrayList<>();
        if (!((MenuProvider) _controller).initMenu(items::add)) return false;
        if (items.size() == 0) return false;
        addToMenu(menu, items);
        return true;
    }

    /**
     * Call this function before onBackPressed and do not handle it, if return value is 'true'
     */
    public boolean suppresBackHandling() {
        if (_controller instanceof BackHandler) {
            BackHandler backHandler = (BackHandler) _controller;
            return backHandler.handleBack() == BackHandler.BackResult.FullyHandled;
        }
        return false;
    }

    /**
     * Have to be called from onSaveInstanceState
     */
    public void handleOnSaveInstanceState(Activity activity, Bundle outState) {
        handleOnStop();

        outState.putByteArray(CONTROLLER_KEY, SerializationUtils.serialize(_controller));
    }

    /**
     * Get current controller
     */
    public ViewController controller() {
        return _controller;
    }
}
