package com.welrotec.mdtlib.views.interfaces;

/**
 * Marker interface for an entry point to show dialogs.
 */
public interface HaveDialogsFragment {
}
