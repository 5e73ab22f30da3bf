/*
 * Actions the new-customer view calls on its controller: submit and back.
 */
package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

public interface NewCustomerViewControllerInterface extends HaveAndroidContext {
  void onSubmit();
  void onBackPressed();
}
