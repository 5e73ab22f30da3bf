/*
 * Operations TilesView needs from its controller: the two button actions, the saved mode of a tile
 * by position, and the feature states that decide which modes the drop-down offers.
 */
package com.evsania.s4h.views.options.tiles;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.dispatch.TileSettings;
import com.evsania.s4h.views.viewdata.MandownStatus;

public interface TilesViewControllerInterface extends HaveAndroidContext {
  void onConfirm();

  void onBackPressed();

  TileSettings.Modes tile(int pos);

  MandownStatus mandownStatus();

  boolean isSureCamEnabled();

  boolean isActivityScheduleEnabled();

  boolean isTravelsafeEnabled();

  boolean isWellbeingAvailable();
}
