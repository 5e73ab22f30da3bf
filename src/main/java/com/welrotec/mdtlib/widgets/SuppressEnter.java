/*
 * Consumes both press and release of Enter and D-pad center by returning true, so the view does
 * not act on them. All other keys and actions pass through.
 */
package com.welrotec.mdtlib.widgets;

import android.view.KeyEvent;
import android.view.View;

public class SuppressEnter implements View.OnKeyListener {
    @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN
                || event.getAction() == KeyEvent.ACTION_UP)
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
            return true;
        }
        return false;
    }
}
