/*
 * Inflates the about layout, forwards the close and back buttons to the controller, and hosts the
 * web content in a frame. Its saved state captures nothing, so restoring it is a no-op.
 */
package com.evsania.s4h.views;

import android.view.View;
import android.view.ViewGroup;

import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;

public class AboutView extends BasicView<AboutViewControllerInterface>
    implements StatefulView<RestoreStateClosure<AboutView>> {

    AboutView(AboutViewControllerInterface controller) {
        super(controller, R.layout.view_about);

        ViewClickHandler.catchClick(view(), R.id.close_button,
                () -> controller().onClose());
        ViewClickHandler.catchClick(view(), R.id.back_button,
                () -> controller().onBackPressed());
    }

    /**
     * Adds the given view as a child of the frame. Android refuses a child that already has a
     * parent, so the view must be detached.
     */
    void setWeb(View view) {
        ((ViewGroup) view().findViewById(R.id.web_view_frame)).addView(view);
    }

    @Override
    public RestoreStateClosure<AboutView> dumpState() {
        return dumpState(this);
    }

    /**
     * Returns an empty closure that reads no field of the view, so recall leaves the new view
     * unchanged.
     */
    private static RestoreStateClosure<AboutView> dumpState(AboutView view) {
        return (AboutView v) -> {
        };
    }

    @Override
    public void recallState(RestoreStateClosure<AboutView> state) {
        state.recall(this);
    }
}
