/*
 * Builds the new-customer form and gives the controller the entered values. Two text views act as
 * drop-down pickers for sector and industry. They share one list, drawn with a background and a
 * visor that are pinned under whichever picker was tapped. The chosen text for each picker is kept
 * in _currentMode by picker index, and while the list is open the back button, submit and a tap on
 * the top layout all close it first. It also turns the support phone inside the info text into a
 * bold, coloured tel: link. State is saved as a closure over the field texts and picker choices,
 * and recalling it writes them into a fresh view.
 */
package com.evsania.s4h.views;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;
import com.evsania.s4h.views.adapter.CommonRecyclerViewAdapter;
import com.evsania.s4h.views.adapter.RecyclerViewClickListener;
import com.evsania.s4h.views.dialogs.Dialogs;

import java.util.ArrayList;
import java.util.Collections;

public class NewCustomerView
  extends BasicView<NewCustomerViewControllerInterface>
  implements
  StatefulView<RestoreStateClosure<NewCustomerView>>,
  RecyclerViewClickListener {

  /**
   * Index into _spinner and _currentMode of the picker whose list is open or was opened last; a
   * list click stores its item at this index.
   */
  private int _currentSpinner = 0;
  /**
   * True while the shared picker list is visible; it stops a second picker from opening over the
   * first.
   */
  private boolean isExpanded = false;
  private TextView _firstName;
  private TextView _lastName;
  private TextView _companyName;
  private TextView _phoneNumber;
  private TextView _email;
  private TextView _message;
  /**
   * Index 0 is the sector picker and index 1 the industry picker, matching the entries in
   * _currentMode.
   */
  private TextView[] _spinner;
  private CommonRecyclerViewAdapter _adapter;
  /**
   * Holds one selected string per picker, starting as "" for each, and is read by sector() and
   * industry().
   */
  private ArrayList<String> _currentMode;
  private View _listVisor;
  private View _listBackground;
  private RecyclerView _list;

  NewCustomerView(@NonNull final NewCustomerViewControllerInterface controller) {
    super(controller, R.layout.view_new_customer);

    // The list is closed before submitting so that no picker stays open under the validation or
    // result dialogs.
    ViewClickHandler.catchClick(view(), R.id.submit_button, () ->{
            rollUpSpinner();
      controller().onSubmit();
    });

    // While a list is open, back only closes it; a second back then leaves the screen.
    ViewClickHandler.catchClick(view(), R.id.back_button, () ->
    {
      if (isExpanded) rollUpSpinner();
      else controller().onBackPressed();
    });

    // A tap on the top layout outside the list closes any open list.
    ViewClickHandler.catchClick(view(), R.id.main_top_cl, this::rollUpSpinner);

    _firstName = view().findViewById(R.id.first_name);
    _lastName = view().findViewById(R.id.last_name);
    _companyName = view().findViewById(R.id.company_name);
    _phoneNumber = view().findViewById(R.id.phone_number);
    _email = view().findViewById(R.id.email);
    _message = view().findViewById(R.id.description);
    _adapter  = new CommonRecyclerViewAdapter(new ArrayList<>(), this);
    _listVisor = view().findViewById(R.id.list_visor);
    _listBackground = view().findViewById(R.id.list_background);
    _list = view().findViewById(R.id.list);
    _list.setAdapter(_adapter);

    _spinner = new TextView[]{
      view().findViewById(R.id.sector_spinner),
      view().findViewById(R.id.industry_spinner)};

    _currentMode = new ArrayList<>();

    for (int i = 0; i < _spinner.length; i++) {
      _currentMode.add("");
      _spinner[i].setOnClickListener(spinnerClick(i));
      _spinner[i].setText("");
    }

    TextView info = view().findViewById(R.id.info);
    // Puts the support phone text into the info format string, so the phone must appear verbatim
    // in the result for the span range below.
    String text = controller().androidContext().getString(R.string.new_customer_info_call, controller().androidContext().getString(R.string.new_customer_support_phone));
    // Spaces are removed only for the link target: "12 34" would become "tel:1234" while the shown
    // text keeps its space.
    String phone =  controller().androidContext().getString(R.string.new_customer_support_phone).replace(" ", "");
    // The format must contain the phone text; otherwise start is -1 and gives an invalid span
    // range.
    int start = text.indexOf(controller().androidContext().getString(R.string.new_customer_support_phone));
    int end = start + controller().androidContext().getString(R.string.new_customer_support_phone).length();

    Spannable spannable = new SpannableString(text);
    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(controller().androidContext(), R.color.textColorLink)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    // The three spans cover the same [start, end) range, so exactly the phone text becomes
    // coloured, bold and a tel: link. LinkMovementMethod below makes that link clickable.
    spannable.setSpan(new URLSpan("tel:" + phone), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    info.setText(spannable);
    info.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void rollUpSpinner() {
    _listBackground.setVisibility(View.GONE);
    _listVisor.setVisibility(View.GONE);
    isExpanded = false;
  }

  /**
   * Each picker gets its own listener holding its index. A tap while any list is open is ignored;
   * otherwise it refills the shared adapter and opens the list under this picker.
   */
  private View.OnClickListener spinnerClick(int index) {
    return new View.OnClickListener() {
      final int _index = index;
      @Override
      public void onClick(View view) {
        if (!isExpanded){
          _currentSpinner = _index;
          _adapter.clear();
          String[] sector = controller().androidContext().getResources().getStringArray(R.array.sector);
          ArrayList<String> result = new ArrayList<>();
          // Index 0 lists the sector array and any other index lists the industry array.
          if (_index == 0) {
            Collections.addAll(result, sector);
          } else {
            Collections.addAll(result, controller().androidContext().getResources().getStringArray(R.array.industry));
          }
          _adapter.addAll(result);
          // Preselects the current choice. When none is made yet, "" is not in the array, so
          // indexOf gives -1 and the first row is selected.
          int position = result.indexOf(_currentMode.get(_index));
          if (position < 0) position = 0;
          _adapter.setSelection(position);
          _adapter.notifyDataSetChanged();
          // A new layout manager and the adapter are set again on each open before the list is
          // shown.
          LinearLayoutManager manager = new LinearLayoutManager(view().getContext());
          _list.setLayoutManager(manager);
          _list.setAdapter(_adapter);
          updateLayout(_index);
          _listBackground.setVisibility(View.VISIBLE);
          _listVisor.setVisibility(View.VISIBLE);
          isExpanded = true;
        }
      }
    };
  }

  /**
   * Pins the list background's top to the picker's bottom edge and the visor's bottom to the
   * picker's bottom, then asks for layout so the list moves under the tapped picker.
   */
  private void updateLayout(int index) {
    ((ConstraintLayout.LayoutParams)_listBackground.getLayoutParams()).topToBottom = _spinner[index].getId();
    ((ConstraintLayout.LayoutParams) _listVisor.getLayoutParams()).bottomToBottom = _spinner[index].getId();
    view().requestLayout();
  }

  String firstName(){
    return _firstName.getText().toString();
  }

  String lastName(){
    return _lastName.getText().toString();
  }

  String companyName(){
    return _companyName.getText().toString();
  }

  String phoneNumber(){
    return _phoneNumber.getText().toString();
  }

  String email(){
    return _email.getText().toString();
  }

  String message(){
    return _message.getText().toString();
  }

  /**
   * Returns "" until a sector is picked from the list.
   */
  String sector(){
    return _currentMode.get(0);
  }

  String industry(){
    return _currentMode.get(1);
  }

  public void showError(@StringRes final int text) {
    new AlertDialog.Builder(view().getContext(), R.style.AppCompatAlertDialogStyle)
      .setTitle(R.string.new_customer_error_title)
      .setMessage(text)
      .setPositiveButton(R.string.new_customer_message_button, (dialog1, which) -> {
      })
      .show();
  }

  /**
   * The dialog's only button leaves the screen through the controller's back action.
   */
  void showSuccess() {
    new AlertDialog.Builder(view().getContext(), R.style.AppCompatAlertDialogStyle)
      .setTitle(R.string.new_customer_success_title)
      .setMessage(R.string.new_customer_success_message)
      .setPositiveButton(R.string.new_customer_message_button, (dialog1, which) ->
        controller().onBackPressed())
      .show();
  }

    /**
     * Returns the Runnable from Dialogs.showProgressSpinnerSending; the controller subscribes it
     * to the request's ended event.
     */
    public Runnable showSending() {
        return Dialogs.showProgressSpinnerSending(view().getContext());
    }


  @Nullable
  @Override
  public RestoreStateClosure<NewCustomerView> dumpState() {
    return dumpState(this);
  }

  /**
   * Static so the closure holds only values taken now and no reference to this view instance. The
   * texts are copied as strings when the state is dumped.
   */
  private static RestoreStateClosure<NewCustomerView> dumpState(NewCustomerView view){
    // The list itself is captured rather than a copy, so the recalled view shares it with the
    // dumped one.
    ArrayList<String> currentMode = view._currentMode;
    String firstName = view.firstName();
    String lastName = view.lastName();
    String companyName = view.companyName();
    String phoneNumber = view.phoneNumber();
    String email = view.email();
    String message = view.message();

    // Recall sets a picker's text for each saved choice and every input field. It assumes the list
    // has no more entries than _spinner, which holds two.
    return naiveView -> {
      naiveView._currentMode = currentMode;
            for (int i = 0; i < currentMode.size(); i++){
              naiveView._spinner[i].setText(currentMode.get(i));
            }
            naiveView._firstName.setText(firstName);
            naiveView._lastName.setText(lastName);
            naiveView._companyName.setText(companyName);
            naiveView._phoneNumber.setText(phoneNumber);
            naiveView._email.setText(email);
            naiveView._message.setText(message);
    };
  }

  @Override
  public void recallState(@NonNull RestoreStateClosure<NewCustomerView> saved) {
    saved.recall(this);
  }

    /**
     * Stores the tapped row's text as the open picker's choice, closes the list and shows the text
     * on that picker.
     */
    @Override
    public void recyclerViewListClicked(View v, int position) {
        String item = _adapter.getItem(position);
        _currentMode.set(_currentSpinner, item);
        rollUpSpinner();
        _spinner[_currentSpinner].setText(item);
    }
}
