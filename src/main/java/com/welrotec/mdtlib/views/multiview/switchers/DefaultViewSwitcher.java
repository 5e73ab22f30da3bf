/*
 * Switches synchronously by replacing every child of the given container with the target view. The
 * switch is finished when the call returns, so the empty Optional tells MultiViewAppView that no
 * operation needs tracking.
 */
package com.welrotec.mdtlib.views.multiview.switchers;

import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.operation.Operation;

/**
 * Thin switcher with synchronous switching without animation.
 */
public class DefaultViewSwitcher implements ViewSwitcher {

    private android.view.ViewGroup _navigationFrame;

    public DefaultViewSwitcher(android.view.ViewGroup navigationFrame) {
        _navigationFrame = navigationFrame;
    }

    @Override
    public Optional<Operation> doSwitching(View to) {
        if (to == null) throw new IllegalArgumentException("Target view is null!");

        _navigationFrame.removeAllViews();

        _navigationFrame.addView(to);

        return Optional.empty();
    }
}
