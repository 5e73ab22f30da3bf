/*
 * Attaches click listeners that run a callback but drop any click arriving within
 * ClickBlockTimeout milliseconds of the last accepted one, which filters out rapid repeated taps.
 */
package com.welrotec.mdtlib.utils;

import android.view.View;

public abstract class ViewClickHandler implements View.OnClickListener {

    /**
     * If no child under view has that id, findViewById returns null and the inner call fails on
     * it.
     */
    public static void catchClick(View view, int viewId, Runnable callback) {
        View buttonView = view.findViewById(viewId);
        catchClick(buttonView, callback);
    }

    public static void catchClick(View view, Runnable callback) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime;
            @Override
            public final void onClick(View v) {
                long now = System.currentTimeMillis();
                // Each listener has its own lastClickTime starting at 0, so the first click
                // passes, and a dropped click does not move the window. For example, after a click
                // is accepted at t=1000, a click at 1200 is dropped and one at 1201 passes.
                if (lastClickTime + ClickBlockTimeout < now) {
                    lastClickTime = now;
                    callback.run();
                }
            }
        });
    }

    private static final int ClickBlockTimeout = 200;
}
