/*
 * Drives a help-information screen whose view only offers a back action. The controller builds its
 * view from itself, forwards the back action to the hosting context's closeThis, and exposes that
 * context's Android context to the view.
 */
package com.evsania.s4h.views;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welrotec.mdtlib.views.BasicViewController;
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.contexts.CloseThis;
import com.evsania.s4h.contexts.StartupNavigation;

public class NeedHelpScreen<ContextType extends HaveAndroidContext
  & StartupNavigation
  & CloseThis>
  extends BasicViewController<ContextType, NeedHelpView>
  implements NeedHelpInterface {

  @NonNull
  public Context androidContext() {
    return context().androidContext();
  }

  @NonNull
  @Override
  protected NeedHelpView spawnView() {
    return new NeedHelpView(this);
  }

  @Override
  public void onBackPressed() {
    // Back does not move to another screen here: it asks the hosting context to close this one.
    context().closeThis();
  }
}
