/*
 * Controls a new-customer contact form. On submit it reads every field from its view, validates
 * the required ones in a fixed order, and only when all pass sends them as a prospect request
 * through the shared ApiProxy instance. A server failure goes to a connection-error handler, and a
 * success makes the view show its success dialog. Back closes the screen through the hosting
 * context.
 */
package com.evsania.s4h.views;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welrotec.mdtlib.views.BasicViewController;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.R;
import com.evsania.s4h.contexts.CanOpenPhoneDialer;
import com.evsania.s4h.contexts.CloseThis;
import com.evsania.s4h.contexts.StartupNavigation;
import com.evsania.s4h.service.verification.ApiProxy;
import com.evsania.s4h.utils.StringUtils;
import com.evsania.s4h.utils.UtilsKt;

public class NewCustomerScreen<ContextType extends HaveAndroidContext
  & CloseThis
  & StartupNavigation
  & CanOpenPhoneDialer>
  extends BasicViewController<ContextType, NewCustomerView>
  implements NewCustomerViewControllerInterface {

  @NonNull
  @Override
  protected NewCustomerView spawnView() {
    return new NewCustomerView(this);
  }

  /**
   * Returns true only when every required field passes; otherwise it shows exactly one error and
   * returns false. Company name, sector and industry are not checked. Checks run top to bottom, so
   * the first failing field decides the message. For example, first name "  " with the rest filled
   * trims to length 0 and gives the first-name error. Only when all five fields are blank is the
   * single general message shown instead.
   */
  private boolean doCheck(String firstName,
                          String lastName,
                          String phoneNumber,
                          String email,
                          String description) {

    if (firstName.trim().length() == 0 &&
      lastName.trim().length() == 0 &&
      phoneNumber.trim().length() == 0 &&
      email.trim().length() == 0 &&
      description.trim().length() == 0) {
      view().showError(R.string.new_customer_error_message);
    } else if (firstName.trim().length() == 0) {
      view().showError(R.string.new_customer_error_message_first_name);
    } else if (lastName.trim().length() == 0) {
      view().showError(R.string.new_customer_error_message_last_name);
    } else if (phoneNumber.trim().length() == 0) {
      view().showError(R.string.new_customer_error_message_phone_empty);
    } else if (phoneNumber.trim().length() != 0 && (!StringUtils.checkPhoneNumber(phoneNumber) ||
      StringUtils.getPhoneNumberLength(phoneNumber) < 11)) {
      view().showError(R.string.new_customer_error_message_phone);
    } else if (email.trim().length() == 0) {
      view().showError(R.string.new_customer_error_message_email_empty);
    } else if (email.trim().length() != 0 && UtilsKt.checkEmail(email)) {
      view().showError(R.string.new_customer_error_message_email);
    } else if (description.trim().length() == 0) {
      view().showError((R.string.new_customer_error_message_message));
    } else {
      return true;
    }
    return false;
  }

  @Override
  public void onSubmit() {
    String firstName = view().firstName();
    String lastName = view().lastName();
    String companyName = view().companyName();
    String phoneNumber = view().phoneNumber();
    String email = view().email();
    String description = view().message();
    String sector = view().sector();
    String industry = view().industry();
    // The request is only sent after doCheck succeeds, so an invalid form never reaches the
    // server.
    if (doCheck(firstName, lastName, phoneNumber, email, description)) {
      // The request handle from prospectQuery goes through terminateOnDeactivate. showSending() is
      // evaluated when this line runs, and the Runnable it returns is subscribed to the request's
      // ended event.
      terminateOnDeactivate(ApiProxy.instance().prospectQuery(
        firstName,
        lastName,
        companyName,
        phoneNumber,
        email,
        description,
        sector,
        industry,
        result -> result.apply(
          ServerErrorDialog.handle(R.string.need_connection_during_prospect_request, androidContext()),
                o -> view().showSuccess()
        ))).endedEvent().subscribe(view().showSending());
    }
  }

  @Override
  public void onBackPressed() {
    context().closeThis();
  }

  @NonNull
  public Context androidContext() {
    return context().androidContext();
  }

  @Override
  public void onActivate(@NonNull final ContextType context) {
    super.onActivate(context);
  }

  @Override
  public void onDeactivate() {
    super.onDeactivate();
  }
}
