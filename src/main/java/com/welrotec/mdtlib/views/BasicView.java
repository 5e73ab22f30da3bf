/*
 * Base view that inflates its layout once, at construction, using the controller's Android
 * context. It keeps both the controller and the inflated root for the view's whole lifetime.
 */
package com.welrotec.mdtlib.views;

import android.view.View;

import com.welrotec.mdtlib.utils.LayoutUtils;
import com.welrotec.mdtlib.views.interfaces.AppView;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

public class BasicView<ControllerType extends HaveAndroidContext> implements AppView {
    /**
     * The controller must already supply an Android context when the view is built, because
     * inflation happens here.
     */
    protected BasicView (ControllerType controller, int layoutId) {
        this._controller = controller;
        this._view = LayoutUtils.inflateLayout(controller.androidContext(), layoutId);;
    }

    public final ControllerType controller() {
        return _controller;
    }

    @Override
    public View view() {
        return _view;
    }

    private ControllerType _controller;
    private View _view;
}
