/*
 * Inflates view_license, forwards the confirm and decline buttons to the controller, and provides
 * a frame into which the controller places the web content.
 */
package com.evsania.s4h.views;

import android.view.View;
import android.view.ViewGroup;

import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;

public class LicenseView extends BasicView<LicenseViewControllerInterface>
        implements StatefulView<RestoreStateClosure<LicenseView>>
{
    public LicenseView(LicenseViewControllerInterface controller)
    {
        super(controller, R.layout.view_license);

        // Confirm goes to onAcceptButtonClicked rather than to onConfirm directly; the controller
        // decides what that does.
        ViewClickHandler.catchClick(view(), R.id.confirm_button, () -> controller().onAcceptButtonClicked());
        ViewClickHandler.catchClick(view(), R.id.decline_button, () -> controller().onDecline());
    }

    public void setWeb(View web)
    {
        // Each call adds one more child to the frame; nothing here removes an earlier one.
        ViewGroup frame = view().findViewById(R.id.web_view_frame);

        frame.addView(web);
    }

    @Override
    public RestoreStateClosure<LicenseView> dumpState()
    {
        return dumpState(this);
    }

    private static RestoreStateClosure<LicenseView> dumpState(LicenseView v)
    {
        // recall has an empty body, so recallState restores nothing and the view keeps whatever it
        // already shows.
        return new RestoreStateClosure<LicenseView>()
        {
            @Override
            public void recall(LicenseView v)
            {
            }
        };
    }

    @Override
    public void recallState(RestoreStateClosure<LicenseView> closure)
    {
        closure.recall(this);
    }
}
