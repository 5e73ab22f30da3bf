/*
 * Splash screen view: it inflates view_splash through BasicView with the given controller and lets
 * that layout extend under the system bars. Its saved state carries nothing, so restoring it
 * leaves the view unchanged.
 */
package com.evsania.s4h.views;

import android.view.View;

import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;

public class SplashView
        extends BasicView<SplashViewControllerInterface>
        implements StatefulView<RestoreStateClosure<SplashView>>
{
    public SplashView( final SplashViewControllerInterface controller )
    {
        super( controller, R.layout.view_splash );
        // Combining the new flag with OR keeps any visibility flags the view already has; setting
        // the fullscreen-layout flag alone would clear them.
        final int flags = view().getSystemUiVisibility();
        view().setSystemUiVisibility( flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
    }

    @Override
    public RestoreStateClosure<SplashView> dumpState()
    {
        return dumpState( this );
    }

    private static RestoreStateClosure<SplashView> dumpState( SplashView view )
    {
        // The closure captures no fields, so recall has nothing to restore.
        return new RestoreStateClosure<SplashView>()
        {
            @Override
            public void recall( final SplashView view )
            {

            }
        };
    }

    @Override
    public void recallState( final RestoreStateClosure<SplashView> data )
    {
        data.recall( this );
    }
}
