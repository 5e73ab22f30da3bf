/*
 * Supplies the Android View that ViewControllerLifecycle places on screen.
 */
package com.welrotec.mdtlib.views.interfaces;

import android.view.View;

public interface AppView {
    View view();
}
