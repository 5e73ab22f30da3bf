/*
 * Controller for the advanced-options screen. It creates the view, fills the view's four switches
 * from the context's settings on activation, and writes each switch change straight back to those
 * settings. Navigation clicks go to the context, whose type bound requires Android context access,
 * options navigation, closing and settings.
 */
package com.evsania.s4h.views.options.advanced;

import android.content.Context;

import com.welrotec.mdtlib.views.BasicViewController;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.contexts.CloseThis;
import com.evsania.s4h.contexts.HaveSettings;
import com.evsania.s4h.contexts.OptionsNavigation;

public class OptionsScreenAdvanced<ContextType extends HaveAndroidContext & OptionsNavigation & CloseThis & HaveSettings>
	extends BasicViewController<ContextType, OptionsAdvancedView> implements OptionsAdvancedViewControllerInterface {
	@Override
	protected OptionsAdvancedView spawnView() {
		return new OptionsAdvancedView(this);
	}

	@Override
	public Context androidContext() {
		return context().androidContext();
	}

	/**
	 * The base activation runs first, and then each switch is set from settings. A setter that
	 * changes a switch fires its listener, which writes the same value back through the handlers
	 * below.
	 */
	@Override
	public void onActivate(final ContextType context) {
		super.onActivate(context);
		view().setLoudspeakerStatus(context().settings().loudspeakerEnabled());
		view().setAutostartStatus(context().settings().isAutostartEnabled());
		view().setNotificationsStatus(context().settings().notificationsEnabled());
		view().setVibrationStatus(context().settings().vibrationEnabled());
	}

	@Override
	public void onTracking() {
		context().goToGps();
	}

	@Override
	public void onHotkey() {
		context().goToHotkey();
	}

	/**
	 * Back closes this screen through the context rather than navigating to a named screen.
	 */
	@Override
	public void onBackPressed() {
		context().closeThis();
	}

	/**
	 * The value is written to settings on every change, with no check against the stored value.
	 */
	@Override
	public void onLoudSpeakerStatusChanged(boolean status) {
		context().settings().setLoudspeakerEnabled(status);
	}

	@Override
	public void onAutoStartStatusChanged(boolean status) {
		context().settings().setAutostartEnabled(status);
	}

	@Override
	public void onNotificationsStatusChanged(boolean status) {
		context().settings().setNotificationsEnabled(status);
	}

	@Override
	public void onVibrationStatusChanged(boolean status) {
		context().settings().setVibrationEnabled(status);
	}
}
