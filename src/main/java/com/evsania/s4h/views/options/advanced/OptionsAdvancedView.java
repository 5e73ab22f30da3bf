/*
 * Builds the advanced-options screen from its layout and forwards what the user does to the
 * controller. Three clickable rows call navigation callbacks, and four switches report their new
 * checked state. The controller pushes stored values back in through the package-private setters.
 * A dumped state is a closure that does nothing, so recalling it leaves the view unchanged.
 */
package com.evsania.s4h.views.options.advanced;

import androidx.appcompat.widget.SwitchCompat;

import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;

public class OptionsAdvancedView extends BasicView<OptionsAdvancedViewControllerInterface> implements StatefulView<RestoreStateClosure<OptionsAdvancedView>> {
	private SwitchCompat _loudspeaker;
	private SwitchCompat _stat_up;
	private SwitchCompat _notifications;
	private SwitchCompat _vibrations;

	OptionsAdvancedView(final OptionsAdvancedViewControllerInterface controller) {
		super(controller, R.layout.view_advanced_options_list);

		ViewClickHandler.catchClick(view(), R.id.back_button, () -> controller().onBackPressed());
		ViewClickHandler.catchClick(view(), R.id.tracking, () ->  controller().onTracking());
		ViewClickHandler.catchClick(view(), R.id.hotkey, () ->  controller().onHotkey());

		_loudspeaker = view().findViewById(R.id.loudspeaker);
		_stat_up = view().findViewById(R.id.stat_up);
		_notifications = view().findViewById(R.id.notifications);
		_vibrations = view().findViewById(R.id.vibrations);

		// Each switch reports its new state as soon as it changes, and that includes changes made
		// through the setters below.
		_loudspeaker.setOnCheckedChangeListener((button, status)-> controller().onLoudSpeakerStatusChanged(status));
		_stat_up.setOnCheckedChangeListener((button, status)-> controller().onAutoStartStatusChanged(status));
		_notifications.setOnCheckedChangeListener((button, status)-> controller().onNotificationsStatusChanged(status));
		_vibrations.setOnCheckedChangeListener((button, status)-> controller().onVibrationStatusChanged(status));
	}

	/**
	 * setChecked with a different value fires the listener set in the constructor, so the
	 * controller gets back the value it just supplied.
	 */
	void setLoudspeakerStatus(boolean status) {
		_loudspeaker.setChecked(status);
	}

	void setAutostartStatus(boolean status) {
		_stat_up.setChecked(status);
	}

	void setNotificationsStatus(boolean status) {
		_notifications.setChecked(status);
	}

	void setVibrationStatus(boolean status) {
		_vibrations.setChecked(status);
	}

	@Override
	public RestoreStateClosure<OptionsAdvancedView> dumpState() {
		return dumpState(this);
	}

	/**
	 * The returned closure ignores the view it is given, so no switch state is carried across a
	 * dump and recall.
	 */
	private static RestoreStateClosure<OptionsAdvancedView> dumpState(final OptionsAdvancedView originalView) {
		return view -> {};
	}

	/**
	 * Runs the closure on this view; with closures from dumpState this changes nothing.
	 */
	@Override
	public void recallState(final RestoreStateClosure<OptionsAdvancedView> state) {
		state.recall(this);
	}
}
