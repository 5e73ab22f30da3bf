/*
 * Declares the callbacks the advanced-options view invokes: one for each navigation row and one
 * for each switch, and each switch callback receives that switch's new checked state.
 */
package com.evsania.s4h.views.options.advanced;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

public interface OptionsAdvancedViewControllerInterface extends HaveAndroidContext {

	void onBackPressed();

	void onTracking();

	void onHotkey();

	void onLoudSpeakerStatusChanged(boolean status);

	void onAutoStartStatusChanged(boolean status);

	void onNotificationsStatusChanged(boolean status);

	void onVibrationStatusChanged(boolean status);
}
