/*
 * Controller for a screen where the user picks a mode for each of four tiles. It builds a
 * TilesView, which reads the saved modes through tile() and asks the feature checks below which
 * modes to offer. On confirm it reads the view's four choices back, rejects duplicates among
 * enabled tiles, saves all four into the tile settings and closes the screen. All settings reads
 * and writes go through the context.
 */
package com.evsania.s4h.views.options.tiles;

import android.content.Context;

import com.welrotec.mdtlib.views.BasicViewController;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.contexts.CloseThis;
import com.evsania.s4h.contexts.HaveSettings;
import com.evsania.s4h.dispatch.TileSettings;
import com.evsania.s4h.views.viewdata.MandownStatus;

import java.util.HashSet;

public class TilesScreen<ContextType extends HaveAndroidContext & CloseThis & HaveSettings> extends BasicViewController<ContextType, TilesView> implements TilesViewControllerInterface {



  @Override
  protected TilesView spawnView() {
    return new TilesView(this);
  }

  @Override
  public void onActivate(ContextType c) {
    super.onActivate(c);
  }

  @Override
  public Context androidContext() {
    return context().androidContext();
  }

  @Override
  public void onConfirm() {
    if (view() != null) {
      // Every enabled tile must have a distinct mode
      HashSet<String> uniqueTiles = new HashSet<>();
      int tileCount = 0;
      // Disabled tiles are not counted, so several tiles may be Disabled at once. Example: modes
      // A, B, Disabled, A give tileCount 3 but only two distinct names, so the error is shown and
      // nothing is saved.
      for (int i = 0; i < 4; i++) {
        String tileMode = view().tileMode(i);
        if (!TileSettings.Modes.Disabled.equalsName(tileMode)) {
          tileCount++;
          uniqueTiles.add(tileMode);
        }
      }
      if (uniqueTiles.size() != tileCount) {
        view().showError();
        return;
      } else {
        // Disabled modes are saved too, so positions 0 to 3 are all overwritten, not only the
        // enabled ones.
        for (int i = 0; i < 4; i++) {
          context().settings().tileSettings().setTileMode(view().tileMode(i), i);
        }
      }
    }
    context().closeThis();
  }

  @Override
  public void onBackPressed() {
    context().closeThis();
  }

  @Override
  public TileSettings.Modes tile(int number) {
    return context().settings().tileSettings().getTileMode(number);
  }

  @Override
  public MandownStatus mandownStatus() {
    return MandownStatus.fromSettings(context().settings().mandownSettings());
  }

  @Override
  public boolean isSureCamEnabled() {
    return context().settings().activitySettings().isSureCamEnabled();
  }

  @Override
  public boolean isActivityScheduleEnabled() {
    return context().settings().activitySettings().isScheduleActivityEnabled();
  }

  @Override
  public boolean isTravelsafeEnabled() {
    return context().settings().activitySettings().isTravelSafeEnabled();
  }

  @Override
  public boolean isWellbeingAvailable() {
    return context().settings().wellbeingSettings().isWellbeingEnabled();
  }
}
