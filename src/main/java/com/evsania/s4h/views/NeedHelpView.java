/*
 * Shows a static help-information layout and routes its back button to the controller. Its state
 * hooks save and restore nothing, so nothing on the screen survives a state dump and recall.
 */
package com.evsania.s4h.views;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;

public class NeedHelpView
  extends BasicView<NeedHelpInterface>
  implements StatefulView<RestoreStateClosure<LicenseView>> {

  @NonNull
  private final ImageView backButton = view().findViewById(R.id.back_button);

  protected NeedHelpView(@NonNull final NeedHelpInterface controller) {
    super(controller, R.layout.view_need_help_information);

    // Uses controller() rather than the constructor argument, so the click goes to whatever
    // controller the base view holds.
    backButton.setOnClickListener(v -> controller().onBackPressed());

  }

  @Nullable
  @Override
  public RestoreStateClosure<LicenseView> dumpState() {
    // Returning null means no state is saved, and recallState is left empty to match.
    return null;
  }

  @Override
  public void recallState(RestoreStateClosure<LicenseView> saved) {
  }
}
