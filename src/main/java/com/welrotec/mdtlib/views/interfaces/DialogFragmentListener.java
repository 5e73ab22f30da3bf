/*
 * Single callback that receives a HaveDialogsFragment through onViewSpawned.
 */
package com.welrotec.mdtlib.views.interfaces;

public interface DialogFragmentListener {
    void onViewSpawned(HaveDialogsFragment fragment);
}
