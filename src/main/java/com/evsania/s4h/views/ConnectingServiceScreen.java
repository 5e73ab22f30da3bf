/*
 * Minimal controller that creates a ConnectingServiceView and passes it the context's Android
 * context. Activation adds nothing beyond the base class, so the view only shows its layout.
 */
package com.evsania.s4h.views;

import android.content.Context;

import com.welrotec.mdtlib.views.BasicViewController;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

public final class ConnectingServiceScreen<ContextType extends HaveAndroidContext>
    extends BasicViewController<ContextType, ConnectingServiceView>
    implements ConnectingServiceViewControllerInterface
{
    @Override
    public Context androidContext() {
        return context().androidContext();
    }

    @Override
    protected ConnectingServiceView spawnView() {
        return new ConnectingServiceView(this);
    }

    @Override
    public void onActivate(final ContextType context) {
        super.onActivate(context);
    }
}
