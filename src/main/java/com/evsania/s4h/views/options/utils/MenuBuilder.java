/*
 * Builds an options menu by inflating row layouts and appending them, in call order, to the given
 * ViewGroup. Each row wires its click, switch or spinner change to a Runnable, and most add
 * methods return a handle for later changes to that row. The switch and spinner handles keep
 * programmatic changes from running the action, so the action reacts to the user. All spinners
 * made by one builder share the _isUserSelect flag.
 */
package com.evsania.s4h.views.options.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.welrotec.mdtlib.utils.LayoutUtils;
import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.evsania.s4h.R;

import java.util.List;

public class MenuBuilder {

  private final ViewGroup _frame;
  private final Context _context;

  public MenuBuilder(final ViewGroup frame, final Context context) {
    _frame = frame;
    _context = context;
  }

  public void addTitle(final int titleStringId) {
    _frame.addView(spawnTitle(titleStringId));
  }

  /**
   * The returned ItemProperty keeps a reference to this row, so it can later hide the row or
   * change its texts after it has been added.
   */
  public ItemProperty addItem(final int primaryTextId, final int secondaryTextId, final Runnable action) {
    View item = spawnItem(primaryTextId, secondaryTextId, action);
    _frame.addView(item);
    return new ItemProperty() {
      @Override
      public boolean isVisible() {
        return item.getVisibility() == View.VISIBLE;
      }

      @Override
      public void setVisibility(final boolean visibility) {
        // Hiding uses GONE rather than INVISIBLE, so a hidden row takes no space and later rows
        // move up.
        int i = visibility ? View.VISIBLE : View.GONE;
        item.setVisibility(i);
      }

      @Override
      public void setPrimaryTextId(int primaryTextId) {
        ((TextView)item.findViewById(R.id.primary)).setText(primaryTextId);
      }

      @Override
      public void setSecondaryTextId(int secondaryTextId) {
        ((TextView)item.findViewById(R.id.secondary)).setText(secondaryTextId);
      }
    };
  }

  /**
   * Unlike addItem this returns nothing, so the row cannot be hidden or relabelled later; a false
   * imageVisibility uses GONE, so the image takes no space.
   */
  public void addItemWithImage(final int primaryTextId, final int secondaryTextId, final int imageId, final boolean imageVisibility, final Runnable action) {
    View view = LayoutUtils.inflateLayout(_context, R.layout.item_options_with_image);

    ImageView imageView = (ImageView) view.findViewById(R.id.image);
    imageView.setImageResource(imageId);

    if (imageVisibility) {
      imageView.setVisibility(View.VISIBLE);
    } else {
      imageView.setVisibility(View.GONE);
    }

    initTitleAndSubtitleIn(view, primaryTextId, secondaryTextId);
    ViewClickHandler.catchClick(view, action);

    _frame.addView(view);
  }

  public SwitchHandle addSwitch(final int primaryTextId, final int secondaryTextId, final Runnable action) {
    View view = LayoutUtils.inflateLayout(_context, R.layout.item_options_switch);
    SwitchCompat switchControl = (SwitchCompat) view.findViewById(R.id.switch_status);
    // Local class, so setOn can reach its enabled field and switch the callback off.
    class Listener
      implements CompoundButton.OnCheckedChangeListener {

      /**
       * While false, checked changes are ignored; only setOn clears it, and it starts true so user
       * toggles run the action.
       */
      boolean enabled = true;

      @Override
      public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        if (!enabled) {
          return;
        }
        action.run();
      }
    };

    Listener listener = new Listener();

    switchControl.setOnCheckedChangeListener(listener);

    initTitleAndSubtitleIn(view, primaryTextId, secondaryTextId);

    _frame.addView(view);

    return new SwitchHandle() {
      @Override
      public boolean isOn() {
        return switchControl.isChecked();
      }

      @Override
      public void setOn(final boolean newStatus) {
        // For example setOn(true) on an unchecked switch fires onCheckedChanged, which returns
        // early because enabled is false, so the action does not run; the flag is restored right
        // after.
        listener.enabled = false;
        switchControl.setChecked(newStatus);
        listener.enabled = true;
      }
    };
  }

  /**
   * Set by a touch on any spinner from this builder and cleared when a selection callback arrives,
   * so the action runs only for the first selection after a touch.
   */
  private boolean _isUserSelect;
  public SpinnerHandle addSpinner(final int primaryTextId, final int secondaryTextId, final Runnable action) {
    View view = LayoutUtils.inflateLayout(_context, R.layout.item_options_spinner);
    Spinner spinnerControl = (Spinner) view.findViewById(R.id.spinner_status);

    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(_context, R.layout.spinner_item);
    spinnerControl.setAdapter(spinnerAdapter);

    class Listener implements AdapterView.OnItemSelectedListener
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        if (_isUserSelect){
          _isUserSelect = false;
          action.run();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
        _isUserSelect = false;
      }
    };
    Listener listener = new Listener();

    // Returning false leaves the touch to the spinner's own handling, so it still opens its list.
    spinnerControl.setOnTouchListener((view1, motionEvent) -> { _isUserSelect = true; return false; });
    spinnerControl.setOnItemSelectedListener(listener);

    initTitleAndSubtitleIn(view, primaryTextId, secondaryTextId);

    _frame.addView(view);

    return new SpinnerHandle() {
      @Override
      public int getPosition()
      {
        return  spinnerControl.getSelectedItemPosition();
      }

      @Override
      public void setSpinner(List<String> descriptions, int currentPosition)
      {
        // The listener is removed while the adapter is refilled and the selection set; once
        // reattached, a callback still runs the action only if a touch set _isUserSelect.
        spinnerControl.setOnItemSelectedListener(null);
        spinnerAdapter.clear();
        spinnerAdapter.addAll(descriptions);

        // currentPosition indexes the new descriptions list; the spinner is then enabled whatever
        // setEnabled set before.
        spinnerControl.setSelection(currentPosition);
        spinnerControl.setEnabled(true);
        spinnerControl.setOnItemSelectedListener(listener);
      }

      @Override
      public void setEnabled(boolean enabled)
      {
        spinnerControl.setEnabled(enabled);
      }
    };
  }

  public interface ItemProperty {

    boolean isVisible();

    void setVisibility(boolean visibility);

    void setPrimaryTextId(final int primaryTextId);

    void setSecondaryTextId(final int secondaryTextId);
  }

  private View spawnItem(final int primaryTextId, final int secondaryTextId, final Runnable action) {
    View view = LayoutUtils.inflateLayout(_context, R.layout.item_options_two_texts);

    initTitleAndSubtitleIn(view, primaryTextId, secondaryTextId);

    ViewClickHandler.catchClick(view, action);

    return view;
  }

  /**
   * The title layout must hold a TextView with id text.
   */
  private View spawnTitle(final int titleId) {
    View view = LayoutUtils.inflateLayout(_context, R.layout.item_options_title);
    ((TextView) view.findViewById(R.id.text)).setText(titleId);
    return view;
  }

  /**
   * Every row layout passed here must hold TextViews with ids primary and secondary, or
   * findViewById returns null and setText throws.
   */
  private void initTitleAndSubtitleIn(final View itemRoot,
                                      final int primaryTextId,
                                      final int secondaryTextId) {
    ((TextView) itemRoot.findViewById(R.id.primary)).setText(primaryTextId);
    ((TextView) itemRoot.findViewById(R.id.secondary)).setText(secondaryTextId);
  }

  public interface SwitchHandle {

    boolean isOn();

    void setOn(final boolean status);
  }

  public interface SpinnerHandle{
    int getPosition();
    void setEnabled(boolean enabled);
    void setSpinner(final List<String> descriptions, final int currentPosition);
  }
}
