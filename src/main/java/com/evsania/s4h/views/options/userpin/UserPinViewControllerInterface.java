/*
 * Supplies the PIN and request state that UserInfoView displays and receives that screen's button
 * actions.
 */
package com.evsania.s4h.views.options.userpin;

import com.annimon.stream.Optional;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

public interface UserPinViewControllerInterface extends HaveAndroidContext {

  Optional<String> userPin();

  boolean isRequestingPin();

  void onBackPressed();

  void requestPin();

  void onChangePinClick();

  void onLogout();

  void refreshTokenSet();
}
