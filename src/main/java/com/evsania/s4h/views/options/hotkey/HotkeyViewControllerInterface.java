/*
 * Callbacks for HotkeyView's back and confirm buttons, with access to an Android context.
 */
package com.evsania.s4h.views.options.hotkey;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

public interface HotkeyViewControllerInterface extends HaveAndroidContext {
    void onBackPressed();
    void onSaveButtonPressed();
}
