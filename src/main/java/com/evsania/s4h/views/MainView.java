/*
 * Main layout that shows one child view at a time inside a slot. The layout is inflated once, in
 * the constructor, using the controller's Android context. Child views are swapped into the
 * view_slot container through a DefaultViewSwitcher. The saved state is an empty closure, so
 * restoring does nothing.
 */
package com.evsania.s4h.views;

import android.view.View;
import android.view.ViewGroup;

import com.welrotec.mdtlib.utils.LayoutUtils;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.welrotec.mdtlib.views.multiview.MultiViewAppView;
import com.welrotec.mdtlib.views.multiview.switchers.DefaultViewSwitcher;
import com.welrotec.mdtlib.views.multiview.switchers.ViewSwitcher;
import com.evsania.s4h.R;

public class MainView extends MultiViewAppView implements StatefulView<RestoreStateClosure<MainView>> {

    private final MainViewControllerInterface _controller;
    private final View _view;

    public MainView(final MainViewControllerInterface controller) {
        _controller = controller;
        // The controller must already have an Android context when this view is created, because
        // inflation happens here and not lazily.
        _view = LayoutUtils.inflateLayout(controller.androidContext(), R.layout.view_main);
    }

    @Override
    public RestoreStateClosure<MainView> dumpState() {
        return dumpState(this);
    }

    private static RestoreStateClosure<MainView> dumpState(final MainView view) {
        // The closure captures nothing, so recall makes no changes to the view.
        return new RestoreStateClosure<MainView>() {
            @Override
            public void recall(MainView view) {
            }
        };
    }

    @Override
    public void recallState(final RestoreStateClosure<MainView> state) {
        state.recall(this);
    }

    @Override
    protected ViewSwitcher switcher() {
        // Every call builds a new switcher, but each one wraps the same slot of the single
        // inflated layout.
        return new DefaultViewSwitcher((ViewGroup) _view.findViewById(R.id.view_slot));
    }

    @Override
    public View view() {
        return _view;
    }
}
