/*
 * Contract a help screen's view uses to reach its controller.
 */
package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

public interface NeedHelpInterface extends HaveAndroidContext {
  void onBackPressed();
}
