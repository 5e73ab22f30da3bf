/*
 * Declares what the Bluetooth view needs from its controller: handlers for user actions, plus
 * queries for the current device name, the Bluetooth switch state and the filter state.
 * DeviceStateMatcher is an immutable mode entry holding a led flag, a sound flag and a display
 * name, and the view lists it by that name.
 */
package com.evsania.s4h.views.options.bluetooth;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.bluetooth.BluetoothDeviceDescription;

public interface BluetoothViewControllerInterface extends HaveAndroidContext {
	void onBackPressed();

	void onDeviceClear();

	void onDeviceClearDialog();

	void onDeviceSelected(BluetoothDeviceDescription deviceDescription);

	void onRefresh();

	void onEnableBluetoothChanged(boolean enabled);

	void onModeChanged(DeviceStateMatcher word);

	/**
	 * An empty string makes the view hide the current-device label and the disconnect button.
	 */
	String getCurrentDeviceName();

	boolean enableBluetoothStatus();

	void onFilterStatusChanged(boolean status);

	/**
	 * Read by the view on each addDevice call to decide whether to apply the name filter.
	 */
	boolean filterStatus();

	class DeviceStateMatcher {
		private final boolean _led;
		private final boolean _sound;
		private final String _name;

		DeviceStateMatcher(final boolean led, final boolean sound, final String name) {
			_led = led;
			_sound = sound;
			_name = name;
		}

		boolean led() {
			return _led;
		}

		boolean sound() {
			return _sound;
		}

		public String name() {
			return _name;
		}

		@Override
		public String toString() {
			return _name;
		}
	}

}
