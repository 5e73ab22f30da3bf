/*
 * Splash view shown while the connection to the Service is being set up; beyond inflating its
 * layout through BasicView it holds nothing. Its saved state is empty: dumpState yields a closure
 * whose recall does nothing, and recallState just runs that closure on this view.
 */
package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;

/**
 * Эта View показывает заставку во время соединения с Сервисом.
 */
public class ConnectingServiceView
extends BasicView<ConnectingServiceViewControllerInterface>
implements StatefulView<RestoreStateClosure<ConnectingServiceView>>
{
    public ConnectingServiceView(final ConnectingServiceViewControllerInterface controller)
    {
        super(controller, R.layout.view_connecting_service);
    }

    @Override
    public RestoreStateClosure<ConnectingServiceView> dumpState()
    {
        return dumpState(this);
    }

    /**
     * Static, so the anonymous closure has no enclosing instance and keeps no reference to the
     * view that was dumped.
     */
    private static RestoreStateClosure<ConnectingServiceView> dumpState(
        final ConnectingServiceView view)
    {
        return new RestoreStateClosure<ConnectingServiceView>()
        {
            @Override
            public void recall(final ConnectingServiceView view)
            {
                // nothing to do here
            }
        };
    }

    @Override
    public void recallState(RestoreStateClosure<ConnectingServiceView> recallClosure)
    {
        recallClosure.recall(this);
    }
}
