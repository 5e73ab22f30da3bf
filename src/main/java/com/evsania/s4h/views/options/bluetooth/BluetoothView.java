/*
 * Builds the Bluetooth options screen: a device picker, a mode picker, a battery label and a
 * switch for enabling Bluetooth, all reporting to the controller. Both pickers are overlay lists
 * opened by tapping their text fields and closed together by rollUpSpinner. The shared isExpanded
 * flag lets only one list open at a time and makes back close an open list instead of leaving. The
 * device list starts with a "none" entry that clears the selection, and _currentSelected lets a
 * repeated pick of the same device skip the controller. The controller fills the lists through
 * clearDevices, addDevice, setSelectedDevice and setModes.
 */
package com.evsania.s4h.views.options.bluetooth;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;
import com.evsania.s4h.bluetooth.BluetoothDeviceDescription;
import com.evsania.s4h.views.adapter.BluetoothArrayAdapter;
import com.evsania.s4h.views.adapter.HighLightArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BluetoothView extends BasicView<BluetoothViewControllerInterface> implements StatefulView<RestoreStateClosure<BluetoothView>> {
	/**
	 * True while either overlay list is showing; read by the back button and both text fields,
	 * cleared only by rollUpSpinner.
	 */
	private boolean isExpanded = false;
	Runnable onCancel = () -> {};

	/**
	 * Device picked from the list or set by the controller; empty means nothing is chosen.
	 */
	private Optional<BluetoothDeviceDescription> _currentSelected;
	/**
	 * Entry labelled "none" with no device, added first in the constructor and in clearDevices.
	 */
	private final BluetoothSpinnerItem EMPTY;

	private BluetoothArrayAdapter<BluetoothSpinnerItem> _devicesAdapter;
	/**
	 * Each list uses a visor and background pair that is shown and hidden together.
	 */
	private View _listDeviceVisor;
	private View _listDeviceBackground;
	private TextView _devices;

	/**
	 * Holds the modes supplied by setModes; picking one passes the DeviceStateMatcher itself to
	 * the controller.
	 */
	private HighLightArrayAdapter<BluetoothViewControllerInterface.DeviceStateMatcher> _modesAdapter;
	private View _listModeVisor;
	private View _listModeBackground;
	private TextView _modes;

	private TextView _batteryLevel;
	private SwitchCompat _enableBluetoothStatus;

	BluetoothView(BluetoothViewControllerInterface controller) {
		super(controller, R.layout.view_bluetooth);

		// With a list open, back only closes it; the controller hears back only when no list is
		// showing.
		ViewClickHandler.catchClick(view(), R.id.back_button, () -> {
			if (isExpanded) rollUpSpinner();
			else controller().onBackPressed();
		});

		// Tapping the top area closes any open list.
		ViewClickHandler.catchClick(view(), R.id.main_top_cl, () -> rollUpSpinner());
		ViewClickHandler.catchClick(view(), R.id.bluetooth_refresh, () -> controller.onRefresh());
		ViewClickHandler.catchClick(view(), R.id.bluetooth_disconnect, () -> controller.onDeviceClearDialog());

		_currentSelected = Optional.empty();
		EMPTY = new BluetoothSpinnerItem(getString(R.string.bluetooth_device_none), Optional.empty());
		_devicesAdapter = new BluetoothArrayAdapter<>(view().getContext(), R.layout.left_spinner_dropdown_item, R.id.text1, new ArrayList<>());

		// The "none" entry goes in before any device, so the text field below can read item 0 as
		// its first label.
		_devicesAdapter.add(EMPTY);
		_listDeviceVisor = view().findViewById(R.id.list_device_visor);
		_listDeviceBackground = view().findViewById(R.id.list_device_background);

		ListView listView = view().findViewById(R.id.list_device);
		listView.setAdapter(_devicesAdapter);

		// A tap on "none" clears the selection and returns early, so the list closes there only if
		// removeSelection finds fewer than two entries. A tap on a device closes the list in every
		// case.
		listView.setOnItemClickListener((parent, clickedView, position, id) -> {
			BluetoothSpinnerItem item = _devicesAdapter.getItem(position);
			if (!item.device().isPresent()) {
				removeSelection();
				return;
			}
			item.device().ifPresent(device -> {
				// Optional equality compares the wrapped devices, so picking the current device
				// again neither notifies the controller nor relabels the field.
				if (!_currentSelected.equals(item.device())) {
					_currentSelected = item.device();
					controller().onDeviceSelected(device);
					_devicesAdapter.setSelection(position);
					_devices.setText(Objects.requireNonNull(_devicesAdapter.getItem(position)).toString());
				}
			});
			rollUpSpinner();
		});

		_devices = view().findViewById(R.id.device);
		_devices.setText(Objects.requireNonNull(_devicesAdapter.getItem(0)).toString());
		// Example: with only "none" listed, the count is 1 and the tap does nothing.
		_devices.setOnClickListener(view -> {
			// The device list opens only when there is something besides the "none" entry
			if (!isExpanded && _devicesAdapter.getCount() > 1) {
				_listDeviceBackground.setVisibility(View.VISIBLE);
				_listDeviceVisor.setVisibility(View.VISIBLE);
				isExpanded = true;
			}
		});

		_modesAdapter = new HighLightArrayAdapter<>(view().getContext(), R.layout.center_full_spinner_dropdown_item, R.id.text1);
		_listModeVisor = view().findViewById(R.id.list_mode_visor);
		_listModeBackground = view().findViewById(R.id.list_mode_background);
		ListView listViewModes = view().findViewById(R.id.list_mode);

		listViewModes.setAdapter(_modesAdapter);
		// A mode pick is always reported, even if it is already selected, then highlighted, shown
		// and the list closed.
		listViewModes.setOnItemClickListener((parent, currentView, pos, id) -> {
			controller().onModeChanged(_modesAdapter.getItem(pos));
			_modesAdapter.setSelection(pos);
			_modes.setText(Objects.requireNonNull(_modesAdapter.getItem(pos)).toString());
			rollUpSpinner();
		});

		_modes = view().findViewById(R.id.modes);
		// The mode field opens its list even when the list has no modes, unlike the device field.
		_modes.setOnClickListener(clicked -> {
			if (!isExpanded) {
				_listModeBackground.setVisibility(View.VISIBLE);
				_listModeVisor.setVisibility(View.VISIBLE);
				isExpanded = true;
			}
		});

		_batteryLevel = view().findViewById(R.id.battery_level_text);

		showCurrentDevice();

		// The listener is attached before the initial setChecked, so if the stored status differs
		// from the layout's default the controller receives it at once.
		_enableBluetoothStatus = view().findViewById(R.id.enable_bluetooth_status);
		_enableBluetoothStatus.setOnCheckedChangeListener((button, status) -> controller().onEnableBluetoothChanged(status));
		updateEnabledStatus(controller().enableBluetoothStatus());

	}

	/**
	 * Keeps the switch and the pairing controls in step: turning Bluetooth off also hides the
	 * device picker.
	 */
	void updateEnabledStatus(boolean bluetoothEnabled) {
		_enableBluetoothStatus.setChecked(bluetoothEnabled);
		showPairingUI(bluetoothEnabled);
	}

	private void onFilterStatusChanged(View view, boolean status) {
		rollUpSpinner();
		controller().onFilterStatusChanged(status);
	}

	/**
	 * When hiding, the device label and check mark are hidden too, but only showCurrentDevice
	 * makes them visible again.
	 */
	void showPairingUI(boolean show) {
		int visible = show ? View.VISIBLE : View.GONE;

		_devices.setVisibility(visible);
		view().findViewById(R.id.arrow_down_device).setVisibility(visible);
		view().findViewById(R.id.bluetooth_refresh).setVisibility(visible);
		if (!show) {
			view().findViewById(R.id.device_info).setVisibility(View.GONE);
			view().findViewById(R.id.checkImageView).setVisibility(View.GONE);
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the description's space in the layout while hidden.
	 */
	void deviceSettingsShow(boolean status) {
		if (status) {
			view().findViewById(R.id.device_description).setVisibility(View.VISIBLE);
		}
		else view().findViewById(R.id.device_description).setVisibility(View.INVISIBLE);
	}

	@Override
	public RestoreStateClosure<BluetoothView> dumpState() {
		return dumpState(this);
	}

	private static RestoreStateClosure<BluetoothView> dumpState(final BluetoothView originalView) {
		return view -> {};
	}

	/**
	 * An empty name from the controller hides the name label, check mark and disconnect button;
	 * otherwise all three show, with the name as the label.
	 */
	void showCurrentDevice() {
		TextView deviceInfoTextView = view().findViewById(R.id.device_info);
		if(controller().getCurrentDeviceName().isEmpty()) {
			deviceInfoTextView.setVisibility(View.GONE);
			view().findViewById(R.id.checkImageView).setVisibility(View.GONE);
			view().findViewById(R.id.bluetooth_disconnect).setVisibility(View.GONE);
		}
		else {
			deviceInfoTextView.setVisibility(View.VISIBLE);
			view().findViewById(R.id.checkImageView).setVisibility(View.VISIBLE);
			view().findViewById(R.id.bluetooth_disconnect).setVisibility(View.VISIBLE);
			deviceInfoTextView.setText(controller().getCurrentDeviceName());
		}
	}

	/**
	 * Re-adding EMPTY keeps "none" as the first entry; _currentSelected is left as it was.
	 */
	void clearDevices() {
		_devicesAdapter.clear();
		_devicesAdapter.add(EMPTY);
	}

	/**
	 * The filter status and filter text are read on every call, and the match ignores case; for
	 * example, with a filter text of "ab", a device named "ABC1" is listed and "XAB" is not.
	 */
	void addDevice(BluetoothDeviceDescription device) {
		// With the filter on, only devices whose name starts with the filter text are listed
		if(!controller().filterStatus() || device.name().toUpperCase().startsWith(controller().androidContext().getString(R.string.text_filter).toUpperCase()))
			_devicesAdapter.add(BluetoothSpinnerItem.from(device));
	}

	/**
	 * Items compare by device only, so a device already listed is found whatever its label;
	 * otherwise it is appended first. The controller is not notified.
	 */
	void setSelectedDevice(BluetoothDeviceDescription device) {
		BluetoothSpinnerItem item = BluetoothSpinnerItem.from(device);

		if (_devicesAdapter.getPosition(item) < 0) {
			_devicesAdapter.add(item);
		}

		_currentSelected = Optional.of(device);
		_devicesAdapter.setSelection(_devicesAdapter.getPosition(item));

		_devices.setText(item.toString());
		// Both overlay lists close when the device list has fewer than two entries.
		if (_devicesAdapter.getCount() < 2) {
			rollUpSpinner();
		}
	}

	/**
	 * Selects and shows the first entry without notifying the controller.
	 */
	void removeSelection() {
		_currentSelected = Optional.empty();
		_devicesAdapter.setSelection(0);
		_devices.setText(Objects.requireNonNull(_devicesAdapter.getItem(0)).toString());
		if (_devicesAdapter.getCount() < 2) {
			rollUpSpinner();
		}
	}

	/**
	 * pos must be a valid index into modes, because its label is read back from the adapter right
	 * away.
	 */
	void setModes(final List<BluetoothViewControllerInterface.DeviceStateMatcher> modes, final int pos) {
		_modesAdapter.clear();
		_modesAdapter.addAll(modes);
		_modesAdapter.setSelection(pos);
		_modes.setText(Objects.requireNonNull(_modesAdapter.getItem(pos)).toString());
	}

	/**
	 * The string resource is a format pattern that receives level as its one argument.
	 */
	void setBatteryLevel(int level) {
		_batteryLevel.setText(String.format(getString(R.string.bluetooth_battery_status), level));
	}

	private String getString(final int resId) {
		return controller().androidContext().getString(resId);
	}

	/**
	 * Closes both lists at once, whichever was open, so callers need not know which one is
	 * showing.
	 */
	private void rollUpSpinner() {
		_listDeviceBackground.setVisibility(View.GONE);
		_listDeviceVisor.setVisibility(View.GONE);
		_listModeBackground.setVisibility(View.GONE);
		_listModeVisor.setVisibility(View.GONE);
		isExpanded = false;
	}

	void showMessage(String s) {
		Toast.makeText(view().getContext(), s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The OK button has no listener, so it only dismisses the dialog.
	 */
	void showAlertDialog(CharSequence message) {
		new AlertDialog.Builder(view().getContext(), R.style.AppCompatAlertDialogStyle)
				.setTitle(R.string.attention)
				.setMessage(message)
				.setPositiveButton(R.string.bluetooth_device_check_button_ok,null)
				.show();
	}

	void setEnableBluetoothStatus(boolean status) {
		_enableBluetoothStatus.setChecked(status);
	}

	/**
	 * Ignores the given state, so recalling leaves the view as it is.
	 */
	@Override
	public void recallState(RestoreStateClosure<BluetoothView> state) {

	}

	/**
	 * List entry pairing a label with an optional device. equals and hashCode use only the device,
	 * so two entries for one device match even with different labels, and "none" matches any other
	 * deviceless entry.
	 */
	private static class BluetoothSpinnerItem {
		private final String _name;
		private final Optional<BluetoothDeviceDescription> _device;

		BluetoothSpinnerItem(final String name, final Optional<BluetoothDeviceDescription> device) {
			_name = name;
			_device = device;
		}

		Optional<BluetoothDeviceDescription> device() {
			return _device;
		}

		/**
		 * The label is the device's own toString, so the list shows whatever text the description
		 * gives.
		 */
		public static BluetoothSpinnerItem from(BluetoothDeviceDescription device) {
			return new BluetoothSpinnerItem(device.toString(), Optional.of(device));
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof BluetoothSpinnerItem)) return false;
			return Objects.equals(_device, ((BluetoothSpinnerItem) o)._device);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(_device);
		}

		@Override
		public String toString() {
			return _name;
		}
	}
}
