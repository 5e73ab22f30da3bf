/*
 * Shows four tile selectors sharing one drop-down list that picks a mode for whichever selector
 * was tapped. The chosen mode names live in _currentMode, indexed like _spinner, and stay in the
 * view until the controller reads them through tileMode() on confirm. Opening the list fills it
 * with the modes still allowed for that tile and anchors it under the selector, and rollUpSpinner
 * hides it. State saving passes _currentMode to a new view.
 */
package com.evsania.s4h.views.options.tiles;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;
import com.evsania.s4h.dispatch.TileSettings;
import com.evsania.s4h.views.adapter.HighLightArrayAdapter;
import com.evsania.s4h.views.viewdata.MandownStatus;

import java.util.ArrayList;

public class TilesView extends BasicView<TilesViewControllerInterface> implements StatefulView<RestoreStateClosure<TilesView>> {


  private HighLightArrayAdapter<String> _adapter;
  private ListView _list;

  private View _listVisor;
  private View _listBackground;
  /**
   * True while the list is shown. Selector taps are ignored then, and back closes the list instead
   * of leaving the screen.
   */
  private boolean isExpanded;
  private TextView[] _spinner;
  private ArrayList<String> _currentMode;
  /**
   * Index of the selector that opened the list, read by the item click to know which tile to
   * update.
   */
  private int _currentTail = 0;

  TilesView(TilesViewControllerInterface c) {
    super(c, R.layout.view_tiles);

    // Closes any open list before the controller validates and saves the choices.
    ViewClickHandler.catchClick(view(), R.id.confirm_button, () -> {
      rollUpSpinner();
      controller().onConfirm();

    });
    ViewClickHandler.catchClick(view(), R.id.back_button, () -> {
      if (isExpanded) {
        rollUpSpinner();
      } else {
        controller().onBackPressed();
      }

    });
    isExpanded = false;
    ViewClickHandler.catchClick(view(), R.id.main_top_cl, this::rollUpSpinner);

    _adapter = new HighLightArrayAdapter<>(view().getContext(), R.layout.center_spinner_dropdown_item, R.id.text1, new ArrayList<>());
    _listVisor = view().findViewById(R.id.list_visor);
    _listBackground = view().findViewById(R.id.list_background);
    _list = view().findViewById(R.id.list);
    _list.setAdapter(_adapter);
    _list.setOnItemClickListener((parent, view, position, id) -> {
      String mode = _adapter.getItem(position);
      _currentMode.set(_currentTail, mode);
      rollUpSpinner();
      _spinner[_currentTail].setText(mode);
    });


    _spinner = new TextView[]{view().findViewById(R.id.spinner_t1), view().findViewById(R.id.spinner_t2),
                                 view().findViewById(R.id.spinner_t3), view().findViewById(R.id.spinner_t4)};

    _currentMode = new ArrayList<>();
    for (int i = 0; i < _spinner.length; i++) {
      // Initial choices are the saved modes as names, the same strings the list offers and the
      // duplicate check compares.
      String mode = controller().tile(i).toString();
      _currentMode.add(mode);
      _spinner[i].setOnClickListener(spinnerClick(i));
      _spinner[i].setText(mode);

    }
  }

  private void rollUpSpinner() {
    _listBackground.setVisibility(View.GONE);
    _listVisor.setVisibility(View.GONE);
    isExpanded = false;
  }

  private View.OnClickListener spinnerClick(final int idx) {
    return new View.OnClickListener() {

      final int index = idx;

      @Override
      public void onClick(View v) {
        if (!isExpanded) {
          _currentTail = index;
          _adapter.clear();
          ArrayList<String> tiles = new ArrayList<>(TileSettings.TILE_MODE_DESCRIPTION_ARRAY);
          // Tiles at even positions can't be disabled
          if (index % 2 == 0) {
            tiles.remove(TileSettings.Modes.Disabled.toString());
          }
          if (controller().mandownStatus() == MandownStatus.Disabled) {
            tiles.remove(TileSettings.Modes.FallDetection.toString());
          }
          if (!controller().isSureCamEnabled()) {
            tiles.remove(TileSettings.Modes.SureCam.toString());
          }
          if (!controller().isWellbeingAvailable()) {
            tiles.remove(TileSettings.Modes.Wellbeing.toString());
          }
          if (!controller().isActivityScheduleEnabled()) {
            tiles.remove(TileSettings.Modes.ActivitySchedule.toString());
          }
          if (!controller().isTravelsafeEnabled()) {
            tiles.remove(TileSettings.Modes.Travelsafe.toString());
          }
          // Modes held by other enabled tiles are removed, so each enabled mode can be chosen by
          // at most one tile. Example: opening tile 1 while tile 0 is A, tile 2 is Disabled and
          // tile 3 is B leaves neither A nor B in the list, but Disabled stays.
          for (int i = 0; i < _spinner.length; ++i){
            if (i != index) {
              if (!_currentMode.get(i).equals(TileSettings.Modes.Disabled.toString())) {
                tiles.remove(_currentMode.get(i));
              }
            }
          }

          _adapter.addAll(tiles);
          // If the tile's current mode is not among the offered ones, the first entry is
          // highlighted instead.
          int idx = tiles.indexOf(_currentMode.get(index));
          if (idx < 0) {
            idx = 0;
          }
          _adapter.setSelection(idx);
          _adapter.notifyDataSetChanged();
          _list.setAdapter(_adapter);

          _list.setSelection(idx);
          updateLayout(index);
          _listBackground.setVisibility(View.VISIBLE);
          _listVisor.setVisibility(View.VISIBLE);
          isExpanded = true;
        }
      }
    };
  }

  /**
   * Re-anchors the shared list to the tapped selector: the background's top follows the selector's
   * bottom, the visor's bottom lines up with it, and requestLayout applies the changed parameters.
   */
  private void updateLayout(int index) {
    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) _listBackground.getLayoutParams();
    params.topToBottom = _spinner[index].getId();
    params = (ConstraintLayout.LayoutParams) _listVisor.getLayoutParams();
    params.bottomToBottom = _spinner[index].getId();
    view().requestLayout();
  }

  /**
   * Returns the mode name shown for tile i, which may differ from the saved setting until
   * onConfirm stores it.
   */
  String tileMode(int i) {
    return _currentMode.get(i);
  }

  void showError() {
    new AlertDialog.Builder(view().getContext(), R.style.AppCompatAlertDialogStyle)
        .setTitle(R.string.tile_selection_error_title)
        .setMessage(R.string.tile_selection_error_text)
        .show();
  }

  @Override
  public RestoreStateClosure<TilesView> dumpState() {
    return dumpState(this);
  }

  /**
   * The closure keeps the same _currentMode list object rather than a copy. On recall the target
   * view takes that list and each selector shows its entry, carrying unsaved choices over.
   */
  private static RestoreStateClosure<TilesView> dumpState(TilesView originalView) {
    final ArrayList<String> _visMode = originalView._currentMode;
    return targetView -> {
      targetView._currentMode = _visMode;
      for (int i = 0; i < _visMode.size(); ++i) {
        targetView._spinner[i].setText(_visMode.get(i));
      }
    };
  }

  @Override
  public void recallState(RestoreStateClosure<TilesView> data) {
    data.recall(this);
  }
}
