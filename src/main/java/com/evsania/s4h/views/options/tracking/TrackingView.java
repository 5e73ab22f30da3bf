/*
 * Shows the tracking switch and the tracking interval picker, built in one of two modes chosen
 * once in the constructor. With forced tracking off, the switch reports changes to the controller
 * and tapping the interval opens a drop-down filled by showTrackingIntervals. With it on, the
 * interval is fixed read-only text and a disabled forced-tracking switch replaces the normal one.
 * _intervals holds the minute values behind the list rows, so a row position maps back to a value.
 */
package com.evsania.s4h.views.options.tracking;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;
import com.evsania.s4h.views.adapter.HighLightArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrackingView extends BasicView<TrackingViewControllerInterface> implements StatefulView<RestoreStateClosure<TrackingView>> {
  private ViewGroup _intervalFrame;
  private SwitchCompat _logIntervalSwitch;
  private TextView _logInterval;
  private HighLightArrayAdapter<String> _logIntervalAdapter;
  private View _listVisor;
  private View _listBackground;
  private boolean isExpanded = false;
  private String _currentMode;
  private List<Integer> _intervals;

  TrackingView(TrackingViewControllerInterface c) {
    super(c, R.layout.view_tracking);

    ViewClickHandler.catchClick(view(), R.id.back_button, () -> {
      if (isExpanded) {
        rollUpSpinner();
      }
      else {
        controller().onBackPressed();
      }
    });
    _intervalFrame = view().findViewById(R.id.interval_frame);
    _logIntervalSwitch = view().findViewById(R.id.tracking);
    _logInterval = view().findViewById(R.id.interval);

    // The drop-down views, adapter and listeners exist only in this branch. The controller calls
    // showTrackingIntervals and showGpsInterval only when forced tracking is off, so these fields
    // are set whenever those methods run.
    if (!controller().isForcedTrackingEnabled()) {
      ViewClickHandler.catchClick(view(), R.id.main_top_cl, this::rollUpSpinner);
      _logIntervalSwitch.setOnCheckedChangeListener(this::onTrackingStatusChanged);
      _logIntervalAdapter = new HighLightArrayAdapter<>(view().getContext(), R.layout.center_spinner_dropdown_item, R.id.text1, new ArrayList<>());

      _listVisor = view().findViewById(R.id.list_visor);
      _listBackground = view().findViewById(R.id.list_background);
      ListView listView = view().findViewById(R.id.list);

      listView.setAdapter(_logIntervalAdapter);
      listView.setOnItemClickListener((parent, view, position, id) -> {
        String mode = _currentMode = _logIntervalAdapter.getItem(position);
        // The row position indexes _intervals, which lines up with the adapter because
        // showTrackingIntervals builds both from the same list in the same order.
        controller().onGpsLocationIntervalChanged(_intervals.get(position));
        rollUpSpinner();
        _logInterval.setText(mode);
      });

      // Text starts empty until the controller's first refresh fills it.
      _currentMode = "";
      _logInterval.setText(_currentMode);
      _logInterval.setOnClickListener(v -> {
        if (!isExpanded) {
          _listBackground.setVisibility(View.VISIBLE);
          _listVisor.setVisibility(View.VISIBLE);
          isExpanded = true;
        }
      });

    }
    else {
      String textMinutes = getTextMinutes(controller().forcedTrackingInterval());
      _intervalFrame.setVisibility(View.VISIBLE);
      view().findViewById(R.id.arrow_down).setVisibility(View.GONE);
      _logInterval.setText(textMinutes);
      _logInterval.setEnabled(false);
      // With the arrow hidden, the right padding is set equal to the left padding so the text sits
      // evenly.
      _logInterval.setPadding(_logInterval.getPaddingLeft(), _logInterval.getPaddingTop(), _logInterval.getPaddingLeft(),
                              _logInterval.getPaddingBottom());
      _logIntervalSwitch.setVisibility(View.INVISIBLE);
      SwitchCompat forced_tracking = view().findViewById(R.id.forced_tracking);
      forced_tracking.setVisibility(View.VISIBLE);
      forced_tracking.setEnabled(false);
    }
  }

  private String getTextMinutes(int forcedTrackingInterval) {
    Resources resources = controller().androidContext().getResources();
    return resources.getQuantityString(R.plurals.numberOfMinutes, forcedTrackingInterval, forcedTrackingInterval);
  }

  /**
   * Expects currentInterval to be a valid row of trackingIntervals. That row is highlighted and
   * its text shown on the selector.
   */
  void showTrackingIntervals(final List<Integer> trackingIntervals, final int currentInterval) {
    _intervals = trackingIntervals;
    _logIntervalAdapter.clear();
    List<String> displayedIntervals = Stream.of(trackingIntervals).map(this::formatInterval).collect(Collectors.toList());
    _logIntervalAdapter.addAll(displayedIntervals);
    _logIntervalAdapter.setSelection(currentInterval);
    _logInterval.setText(_logIntervalAdapter.getItem(currentInterval));

    _intervalFrame.setVisibility(View.VISIBLE);

  }

  /**
   * Hides the interval frame while keeping its space, and leaves a single formatted GPS interval
   * row in the adapter.
   */
  void showGpsInterval(final int gpsInterval) {
    _logIntervalAdapter.clear();
    _intervalFrame.setVisibility(View.INVISIBLE);
    _logIntervalAdapter.add(formatInterval(gpsInterval));
  }

  private void onTrackingStatusChanged(View buttonView, boolean isChecked) {
    controller().onGpsStatusChanged(isChecked);
  }

  private String formatInterval(int value) {
    return String.format(getString(R.string.tracking_position_interval_value), value);
  }


  private void rollUpSpinner() {
    _listBackground.setVisibility(View.GONE);
    _listVisor.setVisibility(View.GONE);
    isExpanded = false;
  }

  @Override
  public RestoreStateClosure<TrackingView> dumpState() {
    return dumpState(this);
  }

  private static RestoreStateClosure<TrackingView> dumpState(final TrackingView originalView) {
    return targetView -> {
    };
  }

  @Override
  public void recallState(RestoreStateClosure<TrackingView> data) {
  }

  /**
   * The listener is detached while the state is set from code, so this update does not call
   * onGpsStatusChanged. That call would write the setting again and refresh the view once more.
   */
  void setTrackingStatus(boolean status) {
    _logIntervalSwitch.setOnCheckedChangeListener(null);
    _logIntervalSwitch.setChecked(status);
    _logIntervalSwitch.setOnCheckedChangeListener(this::onTrackingStatusChanged);
  }

  private String getString(final int resId) {
    return controller().androidContext().getString(resId);
  }
}
