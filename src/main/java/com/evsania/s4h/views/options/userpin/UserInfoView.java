/*
 * Screen that shows a user's PIN, user identifier, phone number and the app identifier, and
 * forwards its buttons to a UserPinViewControllerInterface. The controller supplies the PIN and
 * request state, which update() pulls each time it is called; nothing here watches for changes, so
 * the owner must call update() again after they change. Setters fill the remaining fields, and the
 * state closure carries nothing across recreation.
 */
package com.evsania.s4h.views.options.userpin;

import android.view.View;
import android.widget.TextView;

import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;
import com.evsania.s4h.dispatch.SettingsManager;

public class UserInfoView extends BasicView<UserPinViewControllerInterface> implements
    StatefulView<RestoreStateClosure<UserInfoView>> {

  private final TextView _pinCode;
  private final TextView _userId;
  private final TextView _phone;
  private final TextView _changePin;
  private final TextView _userIdTitle;
  private final TextView _deviceId;
  private final TextView _refreshPin;
  private final TextView _refreshTokenSet;

  UserInfoView(final UserPinViewControllerInterface controller) {
    super(controller, R.layout.view_user_pin);

    // Each handler calls controller() when the click happens, so a click only triggers the
    // matching controller method and changes no view state itself.
    ViewClickHandler.catchClick(view(), R.id.back_button, () -> controller().onBackPressed());
    ViewClickHandler.catchClick(view(), R.id.change_pin, () -> controller().onChangePinClick());
    ViewClickHandler.catchClick(view(), R.id.logout, () -> controller().onLogout());
    ViewClickHandler.catchClick(view(), R.id.refresh_pin, () -> controller().requestPin());
    ViewClickHandler.catchClick(view(), R.id.refresh_token_set, () -> controller().refreshTokenSet());

    _pinCode = (TextView) view().findViewById(R.id.pin);
    _userId = (TextView) view().findViewById(R.id.user_id);
    _phone = (TextView) view().findViewById(R.id.phone_nuber);
    _changePin = (TextView) view().findViewById(R.id.change_pin);
    _userIdTitle = (TextView) view().findViewById(R.id.user_id_title);
    _deviceId = (TextView) view().findViewById(R.id.device_identifier);
    _refreshPin = (TextView) view().findViewById(R.id.refresh_pin);
    _refreshTokenSet = (TextView) view().findViewById(R.id.refresh_token_set);
  }

  /**
   * Pulls fresh values on every call: the app identifier from SettingsManager, the PIN, or the
   * requesting_pin string while the Optional is empty, and whether a request is in flight. While
   * isRequestingPin() is true the refresh button is disabled, so a second request cannot be
   * started from it.
   */
  public void update() {
    _deviceId.setText(SettingsManager.instance(view().getContext()).getAppIdentifier());
    _pinCode.setText(controller().userPin().orElse(view().getContext().getString(R.string.requesting_pin)));
    _refreshPin.setEnabled(!controller().isRequestingPin());
  }

  @Override
  public RestoreStateClosure<UserInfoView> dumpState() {
    return dumpState(this);
  }

  /**
   * Сохранение состояния вью
   * @param originalView инстанс вью
   * @return замыкание
   */
  private static RestoreStateClosure<UserInfoView> dumpState(final UserInfoView originalView) {
    // The closure ignores the view it is applied to, so no field of originalView is kept.
    return view -> {};
  }

  @Override
  public void recallState(RestoreStateClosure<UserInfoView> state) {};

  public void setUserId(String userId){
    _userId.setText(userId);
  }

  /**
   * titleId is a string resource id, passed to the setText(int) overload rather than shown as a
   * number.
   */
  public void setUserTitle(int titleId){
    _userIdTitle.setText(titleId);
  }

  public void setPhone(String phone){
    _phone.setText(phone);
  }

  /**
   * show is a boxed Boolean, so passing null throws NullPointerException on unboxing; false uses
   * GONE, so the button also gives up its layout space.
   */
  public void setPinButtonVisiblity(Boolean show)
  {
    if(show){
      _changePin.setVisibility(View.VISIBLE);
    }
    else{
      _changePin.setVisibility(View.GONE);
    }
  }
}
