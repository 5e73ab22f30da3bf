/*
 * Operations TrackingView needs from its controller: switch and interval changes, back navigation,
 * and the forced tracking state and interval.
 */
package com.evsania.s4h.views.options.tracking;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

public interface TrackingViewControllerInterface extends HaveAndroidContext {
  void onGpsStatusChanged(boolean newStatus);

  void onGpsLocationIntervalChanged(int intervalPosition);

  void onBackPressed();

  boolean isForcedTrackingEnabled();

  int forcedTrackingInterval();
}
