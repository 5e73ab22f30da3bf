/*
 * Controller for the position tracking options screen. On activation and after each tracking
 * switch change it refreshes its TrackingView from the position sender settings, showing either
 * the list of tracking intervals or the plain GPS interval. When forced tracking is enabled it
 * pushes nothing, and the view shows the forced interval it fetched itself.
 */
package com.evsania.s4h.views.options.tracking;

import android.content.Context;

import com.welrotec.mdtlib.views.BasicViewController;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.configuration.ValueLimitedBySet;
import com.evsania.s4h.contexts.CloseThis;
import com.evsania.s4h.contexts.HaveSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackingScreen<ContextType extends HaveAndroidContext & CloseThis & HaveSettings> extends BasicViewController<ContextType, TrackingView> implements TrackingViewControllerInterface {

  @Override
  protected TrackingView spawnView() {
    return new TrackingView(this);
  }

  @Override
  public void onActivate(ContextType context) {
    super.onActivate(context);
    showAppropriateData();
  }

  @Override
  public Context androidContext() {
    return context().androidContext();
  }

  @Override
  public void onGpsStatusChanged(boolean on) {
    context().settings().positionSenderSettings().setSend(on);
    // Refreshed so the view switches between the interval list and the GPS interval as tracking
    // turns on or off.
    showAppropriateData();
  }

  @Override
  public void onGpsLocationIntervalChanged(int interval) {
    // Receives the minutes value taken from the sorted list the view shows, not a position, and
    // hands it to the set-limited setting through setClosestElement.
    context()
        .settings()
        .positionSenderSettings()
        .trackingMinutesInterval()
        .setClosestElement(interval);
  }

  @Override
  public void onBackPressed() {
    context().closeThis();
  }

  @Override
  public boolean isForcedTrackingEnabled() {
    return context().settings().positionSenderSettings().isForcedTrackingEnabled();
  }

  @Override
  public int forcedTrackingInterval() {
    return context().settings().positionSenderSettings().getTrackingMinInterval();
  }

  private void showAppropriateData() {
    if (!isForcedTrackingEnabled()) {
      boolean currentTracking = currentTracking();
      view().setTrackingStatus(currentTracking);

      if (currentTracking) {
        ValueLimitedBySet<Integer, Integer> trackingIntervals = context()
            .settings()
            .positionSenderSettings()
            .trackingMinutesInterval();
        // Intervals are copied and sorted so the row order and the index match what the view
        // shows. Example: allowed values 15, 5, 30 with 15 selected become 5, 15, 30 and index 1.
        List<Integer> template = new ArrayList<>(trackingIntervals.elements());
        Collections.sort(template);
        int index = template.indexOf(trackingIntervals.value());
        view().showTrackingIntervals(template, index);
      }
      else {
        Integer minutesInterval = context().settings().positionSenderSettings().gpsMinutesInterval();
        view().showGpsInterval(minutesInterval);
      }
    }

  }

  private boolean currentTracking() {
    return context().settings().positionSenderSettings().isSending();
  }
}
